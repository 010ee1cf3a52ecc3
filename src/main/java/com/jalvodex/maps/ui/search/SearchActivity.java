/*
 * Lets the user type an address, shows suggestions, and returns the chosen AddressItem to the
 * caller as an activity result. Typing sends requests to SearchService through startService. The
 * service answers with a broadcast, which SearchResponseReceiver turns into a refreshed list, a
 * picked place or a toast. The list field is shared with AddressAdapter, so replies clear and
 * refill it in place and then notify the adapter. Choosing a row either finishes at once or, when
 * coordinates are missing, first asks the service for details, and that reply comes back into
 * onAddressClick.
 */
package com.jalvodex.maps.ui.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.maps.R;
import com.jalvodex.maps.services.search.SearchService;
import com.jalvodex.maps.services.search.model.AddressItem;
import com.jalvodex.maps.ui.map.MapActivity;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements AddressAdapter.AddressAdapterListener, View.OnClickListener {
    private SearchResponseReceiver searchResponseReceiver;
    /**
     * Final and handed to the adapter, so it must be changed in place rather than replaced, or the
     * list on screen stops following it.
     */
    private final ArrayList<AddressItem> addressItems = new ArrayList<>();
    private AddressAdapter adapter;
    private EditText etSearch;
    private View ivClose;
    private RecyclerView rvAddresses;

    public static final String THEME_EXTRA = "theme_extra";
    /**
     * Key under which finishOk puts the chosen AddressItem in the result Intent.
     */
    public static String EXTRA_ADDRESS = "extra_string";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before setContentView so the inflated layout uses the theme that MapActivity
        // holds.
        setTheme(MapActivity.mainTheme);
        setContentView(R.layout.activity_search);

        searchResponseReceiver = new SearchResponseReceiver();
        // Not exported, so broadcasts from other apps don't reach it; it is unregistered in
        // onDestroy.
        ContextCompat.registerReceiver(this, searchResponseReceiver,
                new IntentFilter("com.jalvodex.monitor.search.notification"), ContextCompat.RECEIVER_NOT_EXPORTED);

        findViewById(R.id.ivBack).setOnClickListener(this);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        rvAddresses = findViewById(R.id.rvAddresses);
        rvAddresses.setLayoutManager(new LinearLayoutManager(this));
        rvAddresses.scrollToPosition(0);
        rvAddresses.addItemDecoration(itemDecoration);
        adapter = new AddressAdapter(this, addressItems);
        rvAddresses.setAdapter(adapter);

        etSearch = findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requests start from the third character: "ab" sends nothing, "abc" sends one
                // request, and each further change sends another.
                if (s.length() > 2) {
                    getSuggestionList(s.toString());
                }
                // Runs on every change, so clearing the field through onResetInput also hides the
                // close icon.
                ivClose.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });

        ivClose = findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);
    }


    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With nothing focused, a new View stands in so there is still a View to take a window
        // token from.
        if (view == null) view = new View(this);
        if (inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(searchResponseReceiver);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if(id == R.id.ivBack) {
            finishCanceled();
        }

        else if(id == R.id.ivClose) {
            onResetInput();
        }
    }

    private void getSuggestionList(String input) {
        // Any answer arrives later through SearchResponseReceiver, not as a return value.
        Intent intent = new Intent(this, SearchService.class);
        intent.setAction("get_suggestion_list");
        intent.putExtra("extra_text_input", input);
        startService(intent);
    }

    private void getAddressDetail(AddressItem addressItem) {
        Intent intent = new Intent(this, SearchService.class);
        intent.setAction("get_address_detail");
        intent.putExtra("extra_address_item", addressItem);
        startService(intent);
    }


    private void onResetInput() {

        // Clears the text first, which fires the watcher with length zero and so sends no request,
        // then empties the list on screen.
        etSearch.setText("");
        addressItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddressClick(AddressItem addressItem) {

        // A zero latitude or longitude counts as missing. For example, 0 and 27.5 trigger a detail
        // request, while two non-zero values finish right away.
        if (addressItem.latitude == 0 || addressItem.longitude == 0) {
            getAddressDetail(addressItem);
        } else {
            finishOk(addressItem);
        }
    }

    //--------------------------------------------------------------------------------------------
    // Result
    //--------------------------------------------------------------------------------------------

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
        // Called after finish so the screen closes with a fade instead of the default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void finishOk(AddressItem addressItem) {
        Intent returnIntent = new Intent();
        // Stored under EXTRA_ADDRESS with RESULT_OK; finishCanceled sets no data.
        returnIntent.putExtra(EXTRA_ADDRESS, addressItem);
        setResult(RESULT_OK, returnIntent);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    //--------------------------------------------------------------------------------------------
    // BroadcastReceiver
    //--------------------------------------------------------------------------------------------

    private class SearchResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("com.jalvodex.monitor.search.notification")) {
                SearchService.AlertType alertType = (SearchService.AlertType) intent.getSerializableExtra("com.jalvodex.monitor.search.notification.type");
                // An intent without a known type is ignored.
                if (alertType == null) return;

                switch (alertType) {

                    case successGetPlace:
                        AddressItem addressItem = intent.getParcelableExtra("address_item");
                        // Routed back through onAddressClick, which finishes if the detailed item
                        // now has both coordinates and otherwise requests details again.
                        onAddressClick(addressItem);
                        break;

                    case successAutocomplete:
                        // Replaces the previous suggestions instead of appending to them.
                        addressItems.clear();

                        ArrayList<AddressItem> addressItemArrayList = intent.getParcelableArrayListExtra("address_items");
                        addressItems.addAll(addressItemArrayList);

                        // The adapter is normally set in onCreate; the else branch rebuilds it
                        // around the same list if it is ever null.
                        if(adapter != null){
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new AddressAdapter(SearchActivity.this, addressItems);
                            rvAddresses.setAdapter(adapter);
                        }
                        break;

                    case error:
                        Toast.makeText(SearchActivity.this, getString(R.string.toast_error), Toast.LENGTH_SHORT).show();
                        break;

                    case errorNoConnection:
                        Toast.makeText(SearchActivity.this, getString(R.string.string_network_off), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
