/*
 * Shows addresses in a vertical list with pull-to-refresh and a floating "new" button, and sends
 * every user action to the host activity through an AddressesBaseCallback. The activity pushes
 * data in through loadAddressList and showProgress. A list may arrive before the view exists; it
 * is then kept and bound when onCreateView runs. Tapping a row opens the address through the
 * callback. The row's action button opens a popup that either starts ActivityWriteNFC with the
 * address or asks the callback to remove it. The callback is taken from the activity in
 * onActivityCreated, and actions that come before then are dropped.
 */
package com.jalvodex.btsplanner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.activities.ActivityWriteNFC;
import com.jalvodex.btsplanner.activities.AddressCallbackFragment;
import com.jalvodex.btsplanner.activities.AddressesBaseCallback;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.view.adapters.recyclerview.DividerItemDecoration;
import com.jalvodex.btsplanner.view.adapters.recyclerview.PointListAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

/** Address list fragment */
public class FragmentAddressList extends Fragment implements View.OnClickListener, AddressCallbackFragment {
    /**
     * The list the adapter shows and the click listener indexes by position. It is null until the
     * first load and is replaced as a whole by loadAddressList.
     */
    private ArrayList<Address> addressList;
    protected PointListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Set in onActivityCreated by casting the host activity, so a host that does not implement
     * AddressesBaseCallback fails there with ClassCastException.
     */
    AddressesBaseCallback baseCallback;

    private SwipeRefreshLayout swipeContainer;

    public static FragmentAddressList newInstance() {
        return new FragmentAddressList();
    }

    public FragmentAddressList() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_address_list, container, false);
        recyclerView = (RecyclerView) result.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.scrollToPosition(0);
        recyclerView.addItemDecoration(new DividerItemDecoration(1, 0, ContextCompat.getColor(getContext(), R.color.item_divider), 0));
        final FloatingActionButton fab = (FloatingActionButton) result.findViewById(R.id.fabNewAddress);
        fab.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Because && binds tighter than ||, this reads as "scrolling down, or scrolling up
                // while the button is hidden", and dy of 0 does nothing. The inner checks hide the
                // button only when it is visible and show it only when it is not. For example,
                // dy=12 with a visible button hides it, and dy=-5 with a hidden button shows it.
                if (dy > 0 || dy < 0 && fab.getVisibility() != View.VISIBLE) {
                    if (dy > 0 && fab.getVisibility() == View.VISIBLE) {
                        fab.hide();
                    } else if (dy < 0 && fab.getVisibility() != View.VISIBLE) {
                        fab.show();
                    }
                }
            }
        });

        swipeContainer = result.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeResources(R.color.colorPrimaryLight, R.color.colorPrimaryDark);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull only asks the activity to reload. The spinner keeps turning until the
                // activity calls showProgress(false).
                updateAddressList();
            }
        });

        // Binds a list that was delivered while no view existed. The new RecyclerView has no
        // adapter, so loadAddressList builds a fresh one.
        if (addressList != null) {
            loadAddressList(addressList);
        }

        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseCallback = (AddressesBaseCallback) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fabNewAddress) {
            startNewAddressActivity();
        }
    }

    @Override
    public void scrollToFirst() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Stores the list and refreshes the view if one exists. A different list instance, or a new
     * view, gets a new adapter built on the list the click handlers read.
     */
    @Override
    public void loadAddressList(ArrayList<Address> addressList) {
        // Compares by identity, not equals, so an equal but different list still gets a new
        // adapter.
        boolean sameList = this.addressList == addressList;
        this.addressList = addressList;

        // With no view, the list is only stored, and onCreateView binds it later.
        if (recyclerView == null) {
            return;
        }
        // A plain notify is enough only when the same list instance is already shown by this
        // adapter on the current RecyclerView. A recreated view or a new list needs a new adapter.
        if (adapter != null && sameList && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PointListAdapter(addressList, onItemClickListener);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Called by the activity, possibly before onCreateView has made the refresh container.
        if(swipeContainer == null) {
            return;
        }

        swipeContainer.setRefreshing(show);
    }

    private void startNewAddressActivity() {
        if (baseCallback != null) {
            baseCallback.startNewAddressActivity();
        }
    }

    private void updateAddressList() {
        if (baseCallback != null) {
            baseCallback.updateAddressList();
        }
    }

    private void onAddressClick(Address address) {
        if (baseCallback != null) {
            baseCallback.onAddressClick(address);
        }
    }

    private void removeAddress(Address address) {
        if (baseCallback != null) {
            baseCallback.removeAddress(address);
        }
    }

    /**
     * Reads the fragment's addressList when the click happens, so positions index into whichever
     * list was loaded last.
     */
    private final PointListAdapter.OnItemClickListener onItemClickListener =  new PointListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            if (addressList != null && addressList.get(pos) != null) {
                onAddressClick(addressList.get(pos));
            }
        }

        @Override
        public void onItemActionClick(int pos, View v) {
            if (addressList != null && addressList.get(pos) != null) {
                showPopupMenu(addressList.get(pos), v);
            }
        }
    };

    private void showPopupMenu(final Address address, View v) {
        PopupMenu popup = new PopupMenu(requireActivity(), v);
        popup.inflate(R.menu.address_popup_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                // Returns true for the two handled items and false for any other item, so that
                // item is left to other handlers.
                if (item.getItemId() == R.id.address_write_nfc) {
                    writeNFC(address);
                    return true;
                } else if (item.getItemId() == R.id.address_delete) {
                    removeAddress(address);
                    return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * The Address goes into the intent as an extra, so it must be Parcelable or Serializable for
     * this putExtra call to compile.
     */
    private void writeNFC(Address address) {
        Intent intent = new Intent(getContext(), ActivityWriteNFC.class);
        intent.putExtra(ActivityWriteNFC.EXTRA_ADDRESS, address);
        startActivity(intent);
    }
}
