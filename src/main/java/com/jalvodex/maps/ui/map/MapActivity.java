package com.jalvodex.maps.ui.map;

import android.os.Bundle;

import com.jalvodex.maps.R;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The map screen. Callers may pass a place to show ("location_extra"), a route file whose path is
 * drawn ("file_path_extra") and a theme ("theme_extra"), which the search screen uses too.
 */
public class MapActivity extends MapBaseActivity {

    public static final String LOCATION_EXTRA = "location_extra";
    public static final String FILE_PATH_EXTRA = "file_path_extra";
    public static final String THEME_EXTRA = "theme_extra";

    public static int mainTheme = R.style.Theme_Maps;

    private final ArrayList<IMapViewManager.LocationCoord> path = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainTheme = getIntent().getIntExtra(THEME_EXTRA, R.style.Theme_Maps);
        setTheme(mainTheme);

        IMapViewManager.LocationCoord location = getIntent().getParcelableExtra(LOCATION_EXTRA);
        if (savedInstanceState == null && location != null) {
            toPosition = location;
            positionToNavigate = location;
        }
        super.onCreate(savedInstanceState);
        if (toPosition != null && toPosition.address != null) {
            address.setText(toPosition.address);
        }

        String filePath = getIntent().getStringExtra(FILE_PATH_EXTRA);
        if (filePath != null) {
            readPath(new File(filePath));
        }
    }

    /**
     * Reads the route file's path: the line after "path" holds lat;lon;lat;lon...
     */
    private void readPath(File file) {
        try (Scanner scanner = new Scanner(new FileInputStream(file))) {
            while (scanner.hasNextLine()) {
                if (scanner.nextLine().equals("path") && scanner.hasNextLine()) {
                    String[] values = scanner.nextLine().split(";");
                    for (int i = 0; i + 1 < values.length; i += 2) {
                        path.add(new IMapViewManager.LocationCoord(Double.parseDouble(values[i]), Double.parseDouble(values[i + 1])));
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            path.clear();
        }
    }

    @Override
    public void mapCreated() {
        if (!path.isEmpty()) {
            mapViewManager.addPoints(path);
        }
    }
}
