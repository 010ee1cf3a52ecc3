/*
 * Maps a map type string to a new map fragment. A missing type is read from preferences, the
 * string is matched against resource values to pick a MapType, and getMapFragmentByType creates
 * the fragment for that enum value.
 */
package com.jalvodex.maps.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.map.IMapFragment;
import com.jalvodex.maps.ui.map.MapsForgeFragment;
import com.jalvodex.maps.ui.map.MyGoogleMapFragment;
import com.jalvodex.maps.ui.map.OsmdroidOfflineFragment;

public class MapFactory {

    public static IMapFragment getMapFragment(Context ctx, String mapType) {

        // Null or empty falls back to the saved preference, which itself defaults to the normal
        // Google type.
        if (mapType == null || mapType.isEmpty()) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            mapType = preferences.getString(ctx.getString(R.string.pr_map_type), ctx.getString(R.string.pr_google_normal));
        }

        // Any string that matches none of the three values gives GOOGLE; BEL_GEO is never chosen
        // from a string.
        if (mapType.equals(ctx.getString(R.string.pr_maps_forge))) {
            return getMapFragmentByType(MapType.MAPSFORGE_OFFLINE);
        } else if (mapType.equals(ctx.getString(R.string.pr_google_normal))) {
            return getMapFragmentByType(MapType.GOOGLE);
        } else if (mapType.equals(ctx.getString(R.string.pr_osmdroid_offline))) {
            return getMapFragmentByType(MapType.OSMDROID_OFFLINE);
        } else
            return getMapFragmentByType(MapType.GOOGLE);
    }

    public static IMapFragment getMapFragmentByType(MapType mapType) {
        switch (mapType) {
            case MAPSFORGE_OFFLINE:
                return MapsForgeFragment.newInstance();
            case OSMDROID_OFFLINE:
                return OsmdroidOfflineFragment.newInstance();
            case BEL_GEO:
                // BEL_GEO reuses the Google fragment and marks itself with a MAP_TYPE argument,
                // while GOOGLE takes the default branch with no arguments.
                Bundle args = new Bundle();
                args.putSerializable("MAP_TYPE", MapType.BEL_GEO);
                return MyGoogleMapFragment.newInstance(args);
            default:
                return MyGoogleMapFragment.newInstance();
        }
    }

    public enum MapType {

        GOOGLE,
        BEL_GEO,
        MAPSFORGE_OFFLINE,
        OSMDROID_OFFLINE
    }
}
