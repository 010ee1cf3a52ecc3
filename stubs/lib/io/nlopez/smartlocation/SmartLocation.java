/*
 * Stand-in for the SmartLocation library (io.nlopez.smartlocation), which Maven Central does not
 * serve: only the members the planner calls. Location requests are served by the platform
 * LocationManager through LocationManagerProvider.
 */
package io.nlopez.smartlocation;

import android.content.Context;

import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationManagerProvider;

public class SmartLocation {

    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SmartLocation with(Context context) {
        return new Builder(context).build();
    }

    /**
     * Control of the running request, whoever started it.
     */
    public LocationControl location() {
        // location() here always reads from the platform LocationManager, unlike the library,
        // whose default provider is Google Play Services with a LocationManager fallback.
        return new LocationControl(context, null);
    }

    public LocationControl location(LocationManagerProvider provider) {
        return new LocationControl(context, provider);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SmartLocation build() {
            return new SmartLocation(context);
        }
    }

    /**
     * One request runs at a time in the app: start replaces the running one, stop ends it.
     */
    public static class LocationControl {
        private static LocationManagerProvider running;

        private final Context context;
        private final LocationManagerProvider provider;
        private LocationParams params = new LocationParams.Builder().build();

        LocationControl(Context context, LocationManagerProvider provider) {
            this.context = context;
            this.provider = provider != null ? provider : new LocationManagerProvider();
        }

        public LocationControl config(LocationParams params) {
            this.params = params;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            synchronized (LocationControl.class) {
                if (running != null) {
                    running.stop();
                }
                running = provider;
            }
            provider.start(context, params, listener);
        }

        public void stop() {
            synchronized (LocationControl.class) {
                if (running != null) {
                    running.stop();
                    running = null;
                }
            }
        }
    }
}
