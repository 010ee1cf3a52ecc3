/*
 * Shows a route on one screen. On first creation it displays a list of route points, read from a
 * file whose path and message id arrive as intent extras. Tapping a point swaps in a detail
 * fragment, and the toolbar's Up button acts like Back.
 */
package com.jalvodex.message.route;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalvodex.message.R;
import com.jalvodex.message.route.model.RoutePoint;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.util.Tools;

public class RouteActivity extends BaseAppActivity implements RoutePointsListFragment.OnRouteItemClickListener, RoutePointInfoFragment.OnRoutePointInteractionListener {

    public static final String KEY_MESSAGE_ID = "key_message_id";
    public static final String KEY_ROUTE_PATH = "key_route_path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_route);

        // On recreation the fragment manager restores the fragment that was shown, so adding the
        // list only when there is no saved state avoids stacking a second list over it.
        if (savedInstanceState == null) {
            RoutePointsListFragment fragment = RoutePointsListFragment.newInstance(
                    getIntent().getStringExtra(KEY_ROUTE_PATH), getIntent().getStringExtra(KEY_MESSAGE_ID)
            );
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentRoute, fragment).commit();
        }
    }

    @Override
    public void onRouteItemClick(RoutePoint rp) {
        // The detail is put on the back stack, so Back or Up pops it and returns to the list.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fragmentRoute, RoutePointInfoFragment.newInstance(rp)).commit();
    }

    @Override
    public void onRoutePointItemClick(int index, RoutePoint rp) {
        // Row 0 of the detail list is always the coordinates row, so only that row opens a map.
        // For example, comment "Gate 3" and address "Main St 1" give a label of "Gate 3", a
        // newline, then "Main St 1". Non-numeric coordinates open nothing.
        if (index == 0) {
            try {
                String comment = rp.comment == null ? "" : rp.comment + "\n";
                String address = rp.address == null ? "" : rp.address;
                Tools.openLocation(this, Double.parseDouble(rp.latitude), Double.parseDouble(rp.longitude), comment + address);

            } catch (NumberFormatException e) {
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
