/*
 * Shows info messages as a tree list and lets the user open, download or cancel attached files.
 * The view is built in onCreateView. Once the activity exists, the activity-scoped view model is
 * fetched, a fetch of new messages is started, and its list is observed to refresh the tree and
 * the empty placeholder. File taps come through one listener whose callbacks branch on the
 * message's FileState to open the file, queue a download through WorkManagerHelper, or cancel one.
 * The update menu item repeats the fetch, and each pause calls resetIsNew on the view model.
 */
package com.jalvodex.message.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.databinding.FragmentInfoMessagesBinding;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.ui.ViewBinder.MessageBinder;
import com.jalvodex.message.ui.activity.BaseAppActivity;
import com.jalvodex.message.ui.adapter.InfoMessageTreeViewAdapter;
import com.jalvodex.message.ui.viewmodel.InfoMessageViewModel;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.jalvodex.message.util.Tools;
import com.jalvodex.message.worker.WorkManagerHelper;

public class InfoMessageFragment extends Fragment {

    private FragmentInfoMessagesBinding binding;
    private InfoMessageTreeViewAdapter adapter;
    private InfoMessageViewModel viewModel;

    public static InfoMessageFragment newInstance() {
        return new InfoMessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentInfoMessagesBinding.inflate(inflater);
        // The listener field is assigned at construction, so it already exists even though its
        // declaration sits further down; the third adapter argument is passed as null.
        adapter = new InfoMessageTreeViewAdapter(requireContext(), infoMessageClickListener, null);
        binding.rvInfoMessages.setAdapter(adapter);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so other fragments of the same activity that ask for
        // InfoMessageViewModel get this same instance and its list.
        viewModel = new ViewModelProvider(requireActivity()).get(InfoMessageViewModel.class);

        // Runs on every activity creation, including after a configuration change; results arrive
        // only through the LiveData observed next.
        viewModel.getNewMessages();
        subscribeUi();
    }

    private void subscribeUi() {
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so binding and adapter are not touched afterwards; a null or empty list still refreshes
        // the tree and then shows the noData placeholder.
        viewModel.getInfoMessageListLiveData().observe(getViewLifecycleOwner(), list -> {
            adapter.refresh(InfoMessageTreeViewAdapter.getTree(list, getContext()));
            if (list != null && !list.isEmpty()) {
                binding.noData.setVisibility(View.GONE);
            } else {
                binding.noData.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.update, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.update_menu) {
            viewModel.getNewMessages();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, not only when the fragment is removed.
        viewModel.resetIsNew();
    }

    /**
     * Long-press copies the message text to the clipboard helper, and a newly shown message is
     * reported to the view model.
     */
    private final MessageBinder.InfoMessageListener infoMessageClickListener = new MessageBinder.InfoMessageListener() {
        @Override
        public void onFileClick(InfoMessage infoMessage) {
            InfoMessageFragment.this.fileClick(infoMessage);
        }

        @Override
        public void onFileIconClick(InfoMessage infoMessage) {
            InfoMessageFragment.this.fileIconClick(infoMessage);
        }

        @Override
        public void onTextLongClick(InfoMessage infoMessage) {
            Tools.copyText(requireContext(), infoMessage.getText());
        }

        @Override
        public void onShowNewInfoMessage(InfoMessage infoMessage) {
            viewModel.onShowNewInfoMessage(infoMessage);
        }
    };


    private void fileClick(InfoMessage infoMessage) {
        // Files already on the device (DOWNLOADED and the three upload states) are opened, and the
        // callback given to FileUtils.openFile sets the state back to NEED_DOWNLOAD, so the next
        // tap takes the download branch; IS_DOWNLOADING has no case here, so a tap on the file
        // during a download does nothing.
        switch (infoMessage.getState()) {
            case NEED_DOWNLOAD:
                downloadFile(infoMessage);
                break;

            case DOWNLOADED:
            case NEED_UPLOAD:
            case IS_UPLOADING:
            case UPLOADED:
                FileUtils.openFile(requireContext(), infoMessage.getFilePath(),
                        () -> viewModel.updateInfoMessageFileState(infoMessage, FileState.NEED_DOWNLOAD));
                break;
        }
    }

    private void fileIconClick(InfoMessage infoMessage) {
        switch (infoMessage.getState()) {
            case NEED_DOWNLOAD:
                downloadFile(infoMessage);
                break;
            case DOWNLOADED:
            case NEED_UPLOAD:
            case IS_UPLOADING:
            case UPLOADED:
                FileUtils.openFile(requireContext(), infoMessage.getFilePath(),
                        () -> viewModel.updateInfoMessageFileState(infoMessage, FileState.NEED_DOWNLOAD));
                break;
            // Unlike fileClick, a tap on the icon during a download cancels the work and marks the
            // file NEED_DOWNLOAD again.
            case IS_DOWNLOADING:
                WorkManagerHelper.cancelInfoMessageDownload(requireActivity(), infoMessage);
                viewModel.updateInfoMessageFileState(infoMessage, FileState.NEED_DOWNLOAD);
                break;
        }
    }

    private void downloadFile(InfoMessage infoMessage) {
        // Without an active network an error is shown when the host is a BaseAppActivity; the
        // download work is queued in either case.
        if (!ConnectionUtils.isNetworkActive(requireContext())) {
            if (requireActivity() instanceof BaseAppActivity) {
                ((BaseAppActivity)requireActivity()).showErrorMessage(getString(R.string.toast_no_network));
            }
        }
        WorkManagerHelper.startInfoMessageDownload(requireContext(), infoMessage);
    }

}
