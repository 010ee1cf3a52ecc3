/*
 * Shows per-day traffic for a chosen date range as a bar chart with the range's total in
 * kilobytes, and lets the user pick another range or send a PDF report for it. The view model
 * holds the range, and a new range from the picker dialog makes it load a new day list, whose
 * observer rebuilds the chart and the total. How many bars fit on screen is worked out from the
 * screen width when the view is inflated.
 */
package com.jalvodex.message.traffic.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.FragmentTrafficBinding;
import com.jalvodex.message.repository.db.entity.TrafficDay;
import com.jalvodex.message.traffic.DateRange;
import com.jalvodex.message.traffic.SendTrafficPDFWorker;
import com.jalvodex.message.ui.dialog.DateRangePickerDialog;
import com.jalvodex.message.util.DateUtils;
import com.google.android.material.color.MaterialColors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eazegraph.lib.models.BarModel;

public class TrafficFragment extends Fragment {
    private FragmentTrafficBinding binding;
    private TrafficViewModel viewModel;
    private int chartColor;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentTrafficBinding.inflate(getLayoutInflater());
        binding.barchart.setVisibleBars(getVisibleBars());
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Resolved before subscribeUi because the day-list observer colours every bar with it;
        // black is the fallback when the theme lacks the attribute.
        chartColor = MaterialColors.getColor(requireContext(), R.attr.colorPrimary, Color.BLACK);

        // Scoped to this fragment, so the chosen range survives the fragment's recreation.
        viewModel = new ViewModelProvider(this).get(TrafficViewModel.class);
        subscribeUi();
    }

    private void subscribeUi() {
        // Observers are tied to the view lifecycle, so they stop when the view is destroyed and
        // come back with the next one.
        viewModel.getDateRangeLiveData().observe(getViewLifecycleOwner(), dateRange -> binding.dateRange.setText(String.format("%s - %s", DateUtils.dateToDDMMMM(dateRange.getDateFrom()), DateUtils.dateToDDMMMM(dateRange.getDateTo()))));

        viewModel.getTrafficDayListLiveData().observe(getViewLifecycleOwner(), trafficDayList -> {
            List<BarModel> bars = new ArrayList<>();
            int sum = 0;
            // One bar per day row, labelled by millisecondsToD and as tall as its totalKB; rows of
            // 120 and 80 give a total of 200, and an empty list gives no bars and a total of 0.
            for (TrafficDay trafficDay : trafficDayList) {
                bars.add(new BarModel(DateUtils.millisecondsToD(trafficDay.getTime()), trafficDay.getTotalKB(), chartColor));
                sum += trafficDay.getTotalKB();
            }

            // Cleared first so bars from the previous range do not stay beside the new ones.
            binding.barchart.clearChart();
            binding.barchart.addBarList(bars);
            binding.barchart.startAnimation();
            binding.totalKBytes.setText(getString(R.string.string_kb, String.valueOf(sum)));
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.traffic_stat, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.date_range) {
            openDateDialog();
        } else if (item.getItemId() == R.id.share_admin) {
            // The ViewModel constructor always sets a range, so a value is here once the ViewModel
            // exists; ADMIN and MAIL pick the send target for the worker.
            DateRange dateRange = viewModel.getDateRangeLiveData().getValue();
            SendTrafficPDFWorker.startSendTrafficPDFWorker(requireContext(), SendTrafficPDFWorker.ADMIN, dateRange.getDateFrom().getTime(), dateRange.getDateTo().getTime());
        } else if (item.getItemId() == R.id.share_mail) {
            DateRange dateRange = viewModel.getDateRangeLiveData().getValue();
            SendTrafficPDFWorker.startSendTrafficPDFWorker(requireContext(), SendTrafficPDFWorker.MAIL, dateRange.getDateFrom().getTime(), dateRange.getDateTo().getTime());
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The picked dates come back through onDateSetListener, which stores them in the view model.
     */
    private void openDateDialog() {
        DateRangePickerDialog dialog = new DateRangePickerDialog(onDateSetListener);
        dialog.show(getChildFragmentManager(), dialog.getTag());
    }

    /**
     * A picked range is widened from the start of its first day to the end of its last, and a
     * single picked day from the start to the end of that day.
     */
    private final DateRangePickerDialog.OnDateSetListener onDateSetListener = new DateRangePickerDialog.OnDateSetListener() {
        @Override
        public void onDateRangeSet(Date dateFrom, Date dateTo) {
            viewModel.setDateRange(DateUtils.getStartDay(dateFrom), DateUtils.getEndDay(dateTo));
        }

        @Override
        public void onDateSet(Date date) {
            viewModel.setDateRange(DateUtils.getStartDay(date), DateUtils.getEndDay(date));
        }
    };

    // One bar per 34dp of screen width
    private int getVisibleBars() {
        // Worked example: 1080 px at density 3.0 is 360 dp, and 360 / 34 with integer division
        // gives 10 bars.
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) requireContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            float dpiWidth = widthPixels / density;
            int width = Math.round(dpiWidth);
            return width / 34;
        } catch (Exception e) {
            // Any failure, such as requireContext throwing while detached, falls back to 6 bars.
            return 6;
        }
    }
}
