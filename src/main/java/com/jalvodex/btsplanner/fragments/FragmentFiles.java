/*
 * Shows in a grid the files stored for one point. The point id is read from the host activity's
 * intent, and the fragment observes the repository's LiveData for that id. The adapter wraps the
 * fragment's own fileList, which the observer empties and refills on each change before notifying.
 * An empty-state view shows whenever no files remain. The photo action callbacks do nothing.
 */
package com.jalvodex.btsplanner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.view.adapters.recyclerview.PhotosAdapter;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;

import java.util.ArrayList;
import java.util.List;

public class FragmentFiles extends Fragment {
    /**
     * This same instance is handed to the adapter, so it is cleared and refilled but never
     * replaced.
     */
    protected ArrayList<File> fileList = new ArrayList<>();
    /**
     * The key is read from the activity's intent, not from fragment arguments.
     */
    public static final String EXTRA_POINT_ID = "extra_pont_id";
    private PhotosAdapter photosAdapter;
    private RecyclerView rvPhotos;
    private View vEmpty;

    public static FragmentFiles newInstance() {
        return new FragmentFiles();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout params of the XML root are not resolved against
        // a container.
        View result = inflater.inflate(R.layout.fragment_files, null);
        rvPhotos = result.findViewById(R.id.rv_photos);
        vEmpty = result.findViewById(R.id.vEmpty);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The number of grid columns comes from PhotosAdapter.calculateNoOfColumns for this
        // context.
        rvPhotos.setLayoutManager(new GridLayoutManager(getContext(), PhotosAdapter.calculateNoOfColumns(getContext())));

        photosAdapter = new PhotosAdapter(getContext(), fileList, onItemClickListener, false);
        rvPhotos.setAdapter(photosAdapter);
        // Subscribes after the adapter is attached, so the first onChanged can notify it.
        // Observing with the view's lifecycle owner stops the updates once the view is destroyed.
        subscribeUi();
    }

    private void subscribeUi() {
        String pointId = getActivity().getIntent().getStringExtra(EXTRA_POINT_ID);
        DataRepository.getInstance(requireContext()).getFileListByPointId(pointId)
                .observe(getViewLifecycleOwner(), new Observer<List<File>>() {
                    @Override
                    public void onChanged(List<File> list) {
                        // Refills the list in place, because the adapter holds this exact
                        // instance.
                        fileList.clear();
                        fileList.addAll(list);
                        photosAdapter.notifyDataSetChanged();
                        vEmpty.setVisibility(fileList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
    }

    /** photos actions listener */
    private final PhotosAdapter.OnItemClickListener onItemClickListener = new PhotosAdapter.OnItemClickListener() {

        @Override
        public void onPhotoClick(int pos) {
        }

        @Override
        public void onPhotoDownloadClick(int pos) {
        }

        @Override
        public void onPhotoCancelDownloadClick(int pos) {
        }

        @Override
        public void onPhotoDeleteClick(int pos) {
        }
    };
}
