/*
 * Lists receivers for one DataType chosen at creation, with a name search and a sync menu action.
 * newInstance stores the DataType in the arguments, and onActivityCreated reads it back to build a
 * per-fragment ReceiverListViewModel through its factory. The observed list is sorted with
 * favorites first before it reaches the adapter. Search text goes straight to the view model's
 * name filter, and sync observes account info to drive the host activity's progress and error
 * display. A tap on a receiver goes to a registered callback, or else opens MessageListActivity.
 */
package com.jalvodex.message.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.FragmentReceiverListBinding;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.ui.adapter.ReceiverAdapter;
import com.jalvodex.message.ui.viewmodel.ReceiverListViewModel;

import org.apache.commons.lang3.StringUtils;

public class ReceiverListFragment extends Fragment {

    /**
     * Bundle key for the DataType, kept in the arguments so it survives the fragment being
     * recreated.
     */
    private static final String KEY_DATA_TYPE = "KEY_DATA_TYPE";

    private FragmentReceiverListBinding binding;
    private ReceiverListViewModel viewModel;
    private ReceiverAdapter mAdapter;
    /**
     * Not saved in the arguments or state, so a recreated fragment has no callback until
     * setReceiverListCallback is called again, and taps then open MessageListActivity.
     */
    private ReceiverListCallback receiverListCallback;

    public static ReceiverListFragment newInstance(ReceiverListViewModel.DataType dataType) {
        ReceiverListFragment fragment = new ReceiverListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_DATA_TYPE, dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setReceiverListCallback(ReceiverListCallback receiverListCallback) {
        this.receiverListCallback = receiverListCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentReceiverListBinding.inflate(inflater);
        mAdapter = new ReceiverAdapter(requireContext(), this::onReceiverClick);
        binding.recyclerView.setAdapter(mAdapter);

        // These listeners use viewModel, which is only assigned in onActivityCreated; they fire on
        // user input, after that has run.
        initSearchView();
        return binding.getRoot();
    }

    private void initSearchView() {
        // A tap anywhere on the collapsed search view expands it, not only a tap on the search
        // icon.
        binding.searchView.setOnClickListener(view -> binding.searchView.setIconified(false));
        binding.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering already happened as the text changed, so a submit only drops focus
                // from the field and returns true to mark it handled.
                binding.searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Null or empty text becomes an empty string, so the filter is never null;
                // returning false leaves the SearchView's default handling in place.
                viewModel.setNameFilter(StringUtils.isEmpty(newText) ? "" : newText);
                return false;
            }
        });

        binding.searchView.setOnCloseListener(() -> {
            // Returning false lets the SearchView go on to close as usual after the filter is
            // cleared.
            viewModel.setNameFilter("");
            return false;
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // The fragment must be made through newInstance, otherwise getArguments() is null here and
        // this line throws.
        ReceiverListViewModel.Factory factory = new ReceiverListViewModel.Factory(
                requireActivity().getApplication(), (ReceiverListViewModel.DataType) getArguments().getSerializable(KEY_DATA_TYPE));

        // Scoped to this fragment rather than the activity, so two instances with different
        // DataTypes keep separate view models.
        viewModel = new ViewModelProvider(this, factory).get(ReceiverListViewModel.class);
        subscribeUi();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // setHasOptionsMenu(true) above is what routes menu events here; this fragment inflates no
        // menu of its own.
        if (item.getItemId() == R.id.sync) {
            sync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void subscribeUi() {
        viewModel.getReceiverListLiveData().observe(getViewLifecycleOwner(), list -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Favorites first
                list.sort((o1, o2) -> {
                    if (o1.isFavorite() == o2.isFavorite()) return 0;
                    return o1.isFavorite() ? -1 : 1;
                });
            }
            mAdapter.submitList(list);
            if (list != null && !list.isEmpty()) {
                binding.noData.setVisibility(View.GONE);
            } else {
                binding.noData.setVisibility(View.VISIBLE);
            }
        });
    }

    private void sync() {
        // Each tap observes the LiveData returned by getAccountInfo with the fragment itself as
        // owner; LOADING shows progress and each of the other four listed statuses hides it, three
        // of them also showing an error text.
        viewModel.getAccountInfo().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showProgress();
                    break;
                case SUCCESS:
                    hideProgress();
                    break;
                case AUTHORIZATION_FAILED:
                    hideProgress();
                    showErrorMessage(getString(R.string.string_authorization_error));
                    break;
                case NO_INTERNET:
                    hideProgress();
                    showErrorMessage(getString(R.string.toast_no_network));
                    break;
                case ERROR:
                    hideProgress();
                    showErrorMessage(getString(R.string.toast_error));
                    break;
            }
        });
    }

    private void onReceiverClick(Receiver receiver) {
        if (receiverListCallback != null) {
            receiverListCallback.onReceiverClick(receiver);
        } else {
            requireContext().startActivity(MessageListActivity.newInstance(requireContext(), receiver.getId(), ""));
        }
    }

    /**
     * These helpers cast the host activity, so the fragment must be hosted by a BaseAppActivity or
     * they throw ClassCastException.
     */
    private void showProgress() {
        ((BaseAppActivity)requireActivity()).showProgress();
    }

    private void hideProgress() {
        ((BaseAppActivity)requireActivity()).hideProgress();
    }

    private void showErrorMessage(String msg) {
        ((BaseAppActivity)requireActivity()).showErrorMessage(msg);
    }

    /**
     * Set through setReceiverListCallback to take over receiver taps from the default
     * MessageListActivity launch.
     */
    public interface ReceiverListCallback {
        void onReceiverClick(Receiver receiver);
    }
}
