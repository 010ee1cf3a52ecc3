/*
 * Lists receiver messages, with a sync menu action and a button that opens the photo screen. The
 * view model comes from the activity, so its data is shared with other fragments of that activity.
 * Its list is observed to fill the adapter and toggle the empty placeholder. Sync observes account
 * info and maps each status to the host activity's progress and error display. A tap on an item
 * opens MessageListActivity for that entry's id.
 */
package com.jalvodex.message.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.message.R;
import com.jalvodex.message.databinding.FragmentReceiverMessageListBinding;
import com.jalvodex.message.repository.db.entity.ReceiverMessage;
import com.jalvodex.message.ui.activity.ActivityNewPhotos;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.ui.activity.MessageListActivity;
import com.jalvodex.message.ui.adapter.ReceiverMessageAdapter;
import com.jalvodex.message.ui.viewmodel.ReceiverMessageListViewModel;

public class ReceiverMessageListFragment extends Fragment {

    private FragmentReceiverMessageListBinding binding;
    private ReceiverMessageListViewModel viewModel;
    private ReceiverMessageAdapter mAdapter;

    public static ReceiverMessageListFragment newInstance() {
        return new ReceiverMessageListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentReceiverMessageListBinding.inflate(inflater);
        // Opens ActivityNewPhotos directly, with no extras.
        binding.fabQuickPhoto.setOnClickListener(view -> startPhotoActivity());

        mAdapter = new ReceiverMessageAdapter(requireContext(), this::onReceiverClick);
        binding.recyclerView.setAdapter(mAdapter);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // Activity-scoped, unlike the per-fragment view model in ReceiverListFragment, so it
        // outlives this fragment's view while the activity lives.
        viewModel = new ViewModelProvider(requireActivity()).get(ReceiverMessageListViewModel.class);
        subscribeUi();

    }

    private void subscribeUi() {
        // The list is shown in the order the view model gives, with no sorting here; a null or
        // empty list shows the noData placeholder.
        viewModel.getReceiverMessageList().observe(getViewLifecycleOwner(), list -> {
            mAdapter.submitList(list);
            if (list != null && !list.isEmpty()) {
                binding.noData.setVisibility(View.GONE);
            } else {
                binding.noData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Only called because setHasOptionsMenu(true) is set above; no menu is inflated in this
        // fragment.
        if (item.getItemId() == R.id.sync) {
            sync();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sync() {
        // LOADING shows progress, and each of the other four listed statuses hides it, three of
        // them also showing an error text; each call adds an observation with the fragment as
        // owner.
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

    /**
     * The host activity is cast, so it must be a BaseAppActivity or this throws
     * ClassCastException.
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

    private void startPhotoActivity() {
        Intent intent = new Intent(getContext(), ActivityNewPhotos.class);
        startActivity(intent);
    }

    private void onReceiverClick(ReceiverMessage receiverMessage) {
        // Passes receiverMessage.getId() as the id argument and an empty second string, the same
        // call ReceiverListFragment makes for a Receiver.
        requireContext().startActivity(MessageListActivity.newInstance(requireContext(), receiverMessage.getId(), ""));
    }

}
