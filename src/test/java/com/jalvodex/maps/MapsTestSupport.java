/*
 * Static helpers shared by the maps tests. They return the Robolectric application, grant location
 * and storage permissions, start the stub server, and run services through their create and start
 * steps. They also find started intents by service class and drain the main looper either once or
 * until a condition holds.
 */
package com.jalvodex.maps;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.jalvodex.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared steps of the maps tests. */
public final class MapsTestSupport {

    /**
     * The private constructor prevents instances, since every member is static.
     */
    private MapsTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantLocationAndStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void startServer() {
        try {
            StubServer.startForTests();
        } catch (IOException e) {
            // The IOException is rethrown as an AssertionError so callers, including @Before
            // methods, need no throws clause.
            throw new AssertionError(e);
        }
    }

    /** Runs a service the way the system does: created, then handed the intent. */
    public static <T extends Service> T runService(Class<T> type, Intent intent) {
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** The next intent the app started for this service, or an AssertionError. */
    public static Intent nextStartedService(Class<?> type) {
        Intent intent;
        // Each call pops one queued intent, so starts of other services queued ahead of the match
        // are discarded, and a second call for the same class finds only a later start.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Intents without a component are skipped rather than causing an exception.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type.getSimpleName());
    }

    /** Lets the main looper run until the condition holds (background work included). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s from the first call.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Drain, then sleep 20 ms so background threads can post results that the next drain
            // will run.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
