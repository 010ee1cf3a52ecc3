/*
 * Stand-in for the SmartLocation library (io.nlopez.smartlocation), which Maven Central does not
 * serve: only the members the planner calls. How precise the wanted fix is.
 */
package io.nlopez.smartlocation.location.config;

/**
 * Only HIGH exists here; the library also has HIGHEST, MEDIUM, LOW and LOWEST.
 */
public enum LocationAccuracy {
    /** Satellite fix where the device has one; otherwise a network fix. */
    HIGH
}
