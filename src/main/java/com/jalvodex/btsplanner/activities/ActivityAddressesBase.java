/*
 * Picks the list or map fragment from the intent, then keeps the local address table loaded
 * through a CursorLoader and gives each new snapshot to the fragment found under the current tag.
 * That fragment calls back through AddressesBaseCallback to refresh, delete, add or pick a point.
 * Refresh and delete are sent through RequestService, and their results arrive as broadcasts that
 * are only received while the activity is resumed. The rows shown always come from the loader; a
 * successful delete only starts a new list request.
 */
package com.jalvodex.btsplanner.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.database.contracts.AddressContract;
import com.jalvodex.btsplanner.fragments.FragmentAddressAdd;
import com.jalvodex.btsplanner.fragments.FragmentAddressList;
import com.jalvodex.btsplanner.fragments.FragmentAddressMap;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.util.CustomToast;

import java.util.ArrayList;

/**
 * The admin's points, as a list (extra extra_fragment = tag_list) or on a map (tag_map). The
 * points come from the local address table; refresh and delete go to the server through
 * RequestService. With action action_pick_address a tapped point is returned under
 * extra_address.
 */
public class ActivityAddressesBase extends AppCompatActivity
        implements AddressesBaseCallback, LoaderManager.LoaderCallbacks<Cursor> {

    public static final String EXTRA_FRAGMENT = "extra_fragment";
    public static final String EXTRA_ADDRESS = "extra_address";
    public static final String ACTION_PICK_ADDRESS = "action_pick_address";
    public static final String TAG_LIST = "tag_list";
    public static final String TAG_MAP = "tag_map";
    private static final String TAG_ADDRESS_ADD = "tag_address_add";
    /**
     * This is the id of the single loader, and initLoader reuses it across recreation.
     */
    private static final int LOADER_ADDRESSES = 1;

    /**
     * Holds the last cursor's rows, rebuilt from scratch on every load and cleared when the loader
     * resets, so no stale rows remain.
     */
    private final ArrayList<Address> addressList = new ArrayList<>();
    /**
     * Tag of the main fragment, used to find it for data and progress updates. The add form has
     * its own tag and is never returned by getAddressFragment.
     */
    private String tag;
    private ServerResponseReceiver responseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_host);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Any value other than TAG_MAP, including a missing extra, gives the list. For example,
        // "tag_map" gives the map and null gives the list.
        tag = TAG_MAP.equals(getIntent().getStringExtra(EXTRA_FRAGMENT)) ? TAG_MAP : TAG_LIST;
        // After a recreation the fragment manager restores the fragment under the same tag, so
        // only the first creation adds one.
        if (savedInstanceState == null) {
            Fragment fragment = TAG_MAP.equals(tag) ? FragmentAddressMap.newInstance() : FragmentAddressList.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.planner_fragment_container, fragment, tag)
                    .commit();
        }
        responseReceiver = new ServerResponseReceiver();
        // After a recreation initLoader reattaches to the existing loader and delivers its last
        // cursor again, so onLoadFinished can run without a new query.
        LoaderManager.getInstance(this).initLoader(LOADER_ADDRESSES, null, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so results that arrive while the activity
        // is paused are not shown. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app.
        ContextCompat.registerReceiver(this, responseReceiver,
                new IntentFilter(RequestService.BROADCAST_ALERT), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must pair with the registration in onResume, because unregistering a receiver that
        // is not registered throws.
        unregisterReceiver(responseReceiver);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void startNewAddressActivity() {
        // The form is laid over the list; its Back or a created point pops it again.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.planner_fragment_container, FragmentAddressAdd.newInstance(), TAG_ADDRESS_ADD)
                .addToBackStack(TAG_ADDRESS_ADD)
                .commit();
    }

    @Override
    public void updateAddressList() {
        // The progress indicator stays until a pointList broadcast arrives, whatever its result.
        showProgress(true);
        RequestService.getPointList(this);
    }

    @Override
    public void onAddressClick(Address address) {
        // Outside pick mode a tap does nothing here.
        if (ACTION_PICK_ADDRESS.equals(getIntent().getAction())) {
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ADDRESS, address));
            finish();
        }
    }

    @Override
    public void removeAddress(Address address) {
        // Nothing is removed locally. The list changes only after the success broadcast has led to
        // a refresh and the loader delivers new rows.
        RequestService.deletePoint(this, address);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new CursorLoader(this, AddressContract.CONTENT_URI, AddressContract.PROJECTION, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        addressList.clear();
        if (cursor != null) {
            // Rewinds first, because the loader may hand back the same cursor after it was already
            // read to the end.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                addressList.add(AddressContract.createAddressFromCursor(cursor));
            }
        }
        // When no fragment with the tag is found, this snapshot is not delivered; only the next
        // load tries again.
        AddressCallbackFragment fragment = getAddressFragment();
        if (fragment != null) {
            fragment.loadAddressList(addressList);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        addressList.clear();
    }

    private AddressCallbackFragment getAddressFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that does not implement AddressCallbackFragment is treated as absent.
        return fragment instanceof AddressCallbackFragment ? (AddressCallbackFragment) fragment : null;
    }

    private void showProgress(boolean show) {
        AddressCallbackFragment fragment = getAddressFragment();
        if (fragment != null) {
            fragment.showProgress(show);
        }
    }

    /**
     * Results of the point list refresh and of a delete; a deleted point is followed by a refresh.
     */
    private class ServerResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AbstractResponse.PacketType packetType = (AbstractResponse.PacketType) intent.getSerializableExtra(RequestService.BROADCAST_PACKET_TYPE);
            RequestService.ResultType resultType = (RequestService.ResultType) intent.getSerializableExtra(RequestService.BROADCAST_RESULT_TYPE);
            // A broadcast that lacks either extra is ignored.
            if (packetType == null || resultType == null) {
                return;
            }
            // Any pointList result ends the refresh, so the progress indicator is hidden before
            // the result is examined. Packet types other than pointList and pointDelete are not
            // handled here.
            if (packetType == AbstractResponse.PacketType.pointList) {
                showProgress(false);
            } else if (packetType != AbstractResponse.PacketType.pointDelete) {
                return;
            }
            switch (resultType) {
                case success:
                    // A successful pointList needs no action here, because the new rows come
                    // through the loader.
                    if (packetType == AbstractResponse.PacketType.pointDelete) {
                        updateAddressList();
                    }
                    break;
                // For both packet types, failures only show a long error toast and the list stays
                // as it was.
                case accessDenied:
                    CustomToast.showErrorToast(ActivityAddressesBase.this, getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                    break;
                case noInternet:
                    CustomToast.showErrorToast(ActivityAddressesBase.this, getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
                    break;
                case error:
                    CustomToast.showErrorToast(ActivityAddressesBase.this, getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                    break;
            }
        }
    }
}
