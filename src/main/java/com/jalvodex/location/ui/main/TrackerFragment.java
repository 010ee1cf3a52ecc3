package com.jalvodex.location.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalvodex.location.R;
import com.jalvodex.location.data.LocationBox;
import com.jalvodex.location.data.LocationBoxDataSource;
import com.jalvodex.location.data.LocationBoxDataSourceInterface;
import com.jalvodex.location.data.TrackerDB;
import com.jalvodex.location.services.LocationUpdatesService;
import com.jalvodex.location.services.TrackingStateManager;
import com.jalvodex.location.services.TrackingStateManager.TrackingEvent;
import com.jalvodex.location.utils.LocationNotifications;
import com.jalvodex.message.repository.AppExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tracker screen: starts and stops LocationUpdatesService and shows the last record, the
 * stored one first, then each one the service posts on EventBus.
 */
public class TrackerFragment extends Fragment {

    private TextView tvTrackingState;
    private TextView tvLastRecord;
    private Button btnStart;
    private Button btnStop;

    public static Fragment newInstance() {
        return new TrackerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tracker, container, false);
        tvTrackingState = root.findViewById(R.id.tvTrackingState);
        tvLastRecord = root.findViewById(R.id.tvLastRecord);
        btnStart = root.findViewById(R.id.btnStartTracking);
        btnStop = root.findViewById(R.id.btnStopTracking);

        btnStart.setOnClickListener(v -> {
            Context context = requireContext();
            ContextCompat.startForegroundService(context, LocationUpdatesService.getStartIntent(context));
            showTrackingState(true);
        });
        btnStop.setOnClickListener(v -> {
            Context context = requireContext();
            context.startService(LocationUpdatesService.getStopIntent(context));
            showTrackingState(false);
        });

        tvLastRecord.setText(R.string.tracker_no_record);
        LocationBoxDataSource.getInstance(new AppExecutors(), TrackerDB.getInstance(requireContext()).locationBoxDao())
                .getLastLocationBox(new LocationBoxDataSourceInterface.GetLastLocationBoxCallback() {
                    @Override
                    public void onLocationBoxLoaded(LocationBox locationBox) {
                        root.post(() -> showLastRecord(locationBox));
                    }

                    @Override
                    public void onDataNotAvailable() {
                    }
                });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        showTrackingState(TrackingStateManager.requestingLocationUpdates(requireContext()));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Each record the service saves; stop, regime stop and shutdown records end the tracking.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationBox(LocationBox locationBox) {
        int type = locationBox.getLocationType();
        showTrackingState(type != TrackingEvent.TRACKING_DISABLED && type != TrackingEvent.REGIME_STOP
                && type != TrackingEvent.DEVICE_SHUTDOWN);
        showLastRecord(locationBox);
    }

    private void showTrackingState(boolean tracking) {
        tvTrackingState.setText(tracking ? R.string.tracker_running : R.string.tracker_stopped);
        btnStart.setEnabled(!tracking);
        btnStop.setEnabled(tracking);
    }

    private void showLastRecord(LocationBox locationBox) {
        if (tvLastRecord != null) {
            tvLastRecord.setText(getString(R.string.tracker_last_record, locationBox.toString(),
                    LocationNotifications.getHMSString(locationBox.getTime())));
        }
    }
}
