/*
 * Builds a form for a new address point, sends it to the server and waits for the result
 * broadcast. The location comes from MapActivity, started for a result; it is saved in instance
 * state and shown in tvSetAddress. Settings in PreferenceUtil decide which optional fields appear
 * and which hints the five text fields show. createPoint validates the form and calls
 * RequestService.addPoint. ServerResponseReceiver is registered only between onResume and onPause
 * and handles the alert broadcast; after a successful point add it refreshes the point list and
 * leaves the screen.
 */
package com.jalvodex.btsplanner.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.RequestService;
import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.util.CustomToast;
import com.jalvodex.btsplanner.util.PreferenceUtil;
import com.jalvodex.maps.ui.map.MapActivity;
import com.jalvodex.maps.ui.map.MapBaseActivity;
import com.jalvodex.maps.ui.map.mapviewmanager.IMapViewManager;
import com.google.android.material.textfield.TextInputLayout;

import java.util.UUID;

public class FragmentAddressAdd extends Fragment implements View.OnClickListener {

    /**
     * Request code for the map pick; onActivityResult reacts only to this code.
     */
    public static final int REQUEST_SET_ADDRESS = 1;
    /**
     * Bundle key under which the chosen location is saved and restored.
     */
    public static final String KEY_LOCATION = "key_location";

    /**
     * The chosen point, null until the map returns one; createPoint reads its coordinates and
     * address.
     */
    IMapViewManager.LocationCoord location;
    /**
     * Created in onActivityCreated and registered in onResume, which the lifecycle calls later, so
     * the receiver exists by the time it is registered.
     */
    private ServerResponseReceiver responseReceiver;

    EditText etName, etText1, etText2, etText3, etText4, etText5,
            etPhone, etLabel, etRadius;
    TextInputLayout tiText1, tiText2, tiText3, tiText4, tiText5;
    TextView tvSetAddress;
    View containerLabel, containerPhone, containerRadius;


    public static FragmentAddressAdd newInstance() {
        return new FragmentAddressAdd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_add, null);
        tvSetAddress = view.findViewById(R.id.tvSetAddress);
        tvSetAddress.setOnClickListener(this);
        etName = view.findViewById(R.id.etName);
        etLabel = view.findViewById(R.id.etLabel);
        etPhone = view.findViewById(R.id.etPhone);
        etText1 = view.findViewById(R.id.etText1);
        etText2 = view.findViewById(R.id.etText2);
        etText3 = view.findViewById(R.id.etText3);
        etText4 = view.findViewById(R.id.etText4);
        etText5 = view.findViewById(R.id.etText5);
        etRadius = view.findViewById(R.id.etRadius);
        containerLabel = view.findViewById(R.id.containerLabel);
        containerPhone = view.findViewById(R.id.containerPhone);
        tiText1 = view.findViewById(R.id.tiText1);
        tiText2 = view.findViewById(R.id.tiText2);
        tiText3 = view.findViewById(R.id.tiText3);
        tiText4 = view.findViewById(R.id.tiText4);
        tiText5 = view.findViewById(R.id.tiText5);
        containerRadius = view.findViewById(R.id.containerRadius);


        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnCreate).setOnClickListener(this);

        ///////////////////////////////////////////////////////////////
        // включение/выключение отображения полей
        if (!PreferenceUtil.isAddressShowLabel(requireContext()))
            containerLabel.setVisibility(View.GONE);
        if (!PreferenceUtil.isAddressShowPhone(requireContext()))
            containerPhone.setVisibility(View.GONE);
        if (!PreferenceUtil.isAddressShowRadius(requireContext()))
            containerRadius.setVisibility(View.GONE);
        // включение/выключение полей и установка названий
        if (!PreferenceUtil.isAddressShowText1(requireContext())) {
            tiText1.setVisibility(View.GONE);
        } else {
            tiText1.setHint(PreferenceUtil.getAddressText1Name(requireContext()));
        }
        if (!PreferenceUtil.isAddressShowText2(requireContext())) {
            tiText2.setVisibility(View.GONE);
        } else {
            tiText2.setHint(PreferenceUtil.getAddressText2Name(requireContext()));
        }
        if (!PreferenceUtil.isAddressShowText3(requireContext())) {
            tiText3.setVisibility(View.GONE);
        } else {
            tiText3.setHint(PreferenceUtil.getAddressText3Name(requireContext()));
        }
        if (!PreferenceUtil.isAddressShowText4(requireContext())) {
            tiText4.setVisibility(View.GONE);
        } else {
            tiText4.setHint(PreferenceUtil.getAddressText4Name(requireContext()));
        }
        if (!PreferenceUtil.isAddressShowText5(requireContext())) {
            tiText5.setVisibility(View.GONE);
        } else {
            tiText5.setHint(PreferenceUtil.getAddressText5Name(requireContext()));
        }
        ///////////////////////////////////////////////////////////////
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores a location picked before recreation; on a fresh start, location keeps whatever
        // value it already held.
        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable(KEY_LOCATION);
        }
        // When there is no address, the label keeps its layout text.
        if (location != null && location.address != null) {
            tvSetAddress.setText(location.address);
        }
        responseReceiver = new ServerResponseReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered as not exported, so only broadcasts from this app reach it; because it
        // listens only while the fragment is resumed, results that arrive while paused are not
        // seen here.
        ContextCompat.registerReceiver(getActivity(), responseReceiver,
                new IntentFilter("com.jalvodex.btsplanner.broadcast.alert"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(responseReceiver);
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the three views wired to this fragment, by their ids.
        int id = view.getId();
        if (id == R.id.btnCreate) {
            createPoint();
        } else if (id == R.id.btnCancel) {
            cancelPointCreate();
        } else if (id == R.id.tvSetAddress) {
            setAddress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed map pick leaves the previous location untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_ADDRESS:
                    location = data.getParcelableExtra(MapBaseActivity.RESULT_LOCATION);
                    if (location != null) {
                        // A picked point with no address is still accepted; it gets the fixed text
                        // "Неизвестный адрес", so the label and Address.address are never null.
                        if (location.address == null)
                            location.address = "Неизвестный адрес";
                        tvSetAddress.setText(location.address);
                    }
                    break;
            }
        }
    }

    private void setAddress() {
        // Opens the map in location-picking mode and passes the current location, which may be
        // null, as "location_extra"; the result comes back in onActivityResult with
        // REQUEST_SET_ADDRESS.
        Intent intent = new Intent(getContext(), MapActivity.class);
        intent.setAction(MapBaseActivity.ACTION_GET_LOCATION);
        intent.putExtra("location_extra", location);
        startActivityForResult(intent, REQUEST_SET_ADDRESS);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the picked location so that onActivityCreated can read it back after recreation.
        outState.putParcelable(KEY_LOCATION, location);
    }

    /**
     * Checks location, then name, then radius, and stops at the first failure with an error toast;
     * nothing is sent until all three pass. Success is not handled here, because the server reply
     * arrives later through ServerResponseReceiver.
     */
    private void createPoint() {
        try {
            // A latitude or longitude of exactly 0 counts as no location. For example, lat 55.7
            // with lon 0 fails; the location is then dropped and the label reset, so the user must
            // pick again.
            if (location == null || location.mLatitude == 0 || location.mLongitude == 0) {
                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_new_address_empty_address), Toast.LENGTH_SHORT, false);
                location = null;
                tvSetAddress.setText(R.string.btn_set_address);
                return;
            }
            // Only empty text is rejected; a name made of spaces passes.
            if (etName.getText().toString().length() == 0) {
                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_new_address_empty_name), Toast.LENGTH_SHORT, false);
                return;
            }
            if (etRadius.getText().toString().length() == 0) {
                CustomToast.showErrorToast(getActivity(), getString(R.string.toast_new_address_empty_radius), Toast.LENGTH_SHORT, false);
                return;
            }

            Address address = new Address();
            // Each call gives the point a fresh random UUID as its id.
            address.id = UUID.randomUUID().toString();
            address.name = etName.getText().toString();
            address.address = location.address;
            address.label = etLabel.getText().toString();
            address.text1 = etText1.getText().toString();
            address.text2 = etText2.getText().toString();
            address.text3 = etText3.getText().toString();
            address.text4 = etText4.getText().toString();
            address.text5 = etText5.getText().toString();
            address.phoneNumbers = etPhone.getText().toString();
            // Throws NumberFormatException on text that is not a whole int, such as "12.5"; the
            // catch below turns this into the generic error toast.
            address.radius = Integer.parseInt(etRadius.getText().toString());
            address.lat = location.mLatitude;
            address.lon = location.mLongitude;

            // Sends the request; its outcome arrives later as the alert broadcast.
            RequestService.addPoint(getContext(), address);

        } catch (Exception e) {
            CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_SHORT, false);
        }
    }

    private void cancelPointCreate() {
        // Leaves the form through the activity's back handling; the typed values are not kept.
        getActivity().onBackPressed();
    }

    /**
     * Handles the app's alert broadcast, which carries the packet type and the result type as
     * serializable extras.
     */
    private class ServerResponseReceiver extends BroadcastReceiver {

        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            if (action != null && action.equals("com.jalvodex.btsplanner.broadcast.alert")) {
                AbstractResponse.PacketType packetType = (AbstractResponse.PacketType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.packet.type");
                RequestService.ResultType alertType = (RequestService.ResultType) intent.getSerializableExtra("com.jalvodex.btsplanner.broadcast.alert.type");

                // Success is acted on only for pointAdd packets. Error and noInternet toasts show
                // for any packet type, while accessDenied shows a toast only for pointAdd.
                switch (alertType) {
                    case success:
                        if (packetType.equals(AbstractResponse.PacketType.pointAdd)) {
                            CustomToast.showSuccessToast(getActivity(), getString(R.string.toast_new_address_success), Toast.LENGTH_SHORT, true);
                            // Requests a fresh point list from the server, then closes the form.
                            RequestService.getPointList(getContext());
                            getActivity().onBackPressed();
                        }
                        break;
                    case error:
                        CustomToast.showErrorToast(getActivity(), getString(R.string.toast_error), Toast.LENGTH_LONG, false);
                        break;
                    case noInternet:
                        CustomToast.showErrorToast(getActivity(), getString(R.string.toast_no_internet), Toast.LENGTH_LONG, false);
                        break;
                    case accessDenied:
                        if (packetType.equals(AbstractResponse.PacketType.pointAdd))
                            CustomToast.showErrorToast(getActivity(), getString(R.string.toast_access_denied), Toast.LENGTH_LONG, false);
                        break;
                }
            }
        }
    }

}
