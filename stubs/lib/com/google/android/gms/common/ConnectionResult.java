/*
 * Stand-in for Play services' ConnectionResult (the Play services app is not on this machine):
 * only the result code the app compares against.
 */
package com.google.android.gms.common;

/**
 * Only SUCCESS here; Play services defines many more codes.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
