/*
 * Shows a captured photo, compresses it in the background, lets the user rotate and rename it, and
 * hands the result to the host activity through SaveImageListener. newInstance packs the FileInfo
 * and mode flag into arguments, and onCreate reads them back, with saved state taking priority.
 * onViewCreated starts one CompressImageTask unless compression already finished. onBitmapCompress
 * then swaps the file path, unlocks the screen and, in no-interaction mode, returns the image at
 * once. The host must implement SaveImageListener and be a SavePhotoActivity, because both are
 * reached through casts of getActivity().
 */
package com.jalvodex.btsphotolibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalvodex.btsphotolibrary.settings.ActivitySettingsPhoto;
import com.jalvodex.btsphotolibrary.utils.CompressionType;
import com.jalvodex.btsphotolibrary.utils.FileHelper;
import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsphotolibrary.utils.PreferenceUtilPhoto;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class SavePhotoFragment extends Fragment implements View.OnClickListener, CompressImageTask.OnBitmapCompressedListener {

    /**
     * Bundle keys shared by the newInstance arguments and onSaveInstanceState; the compressed flag
     * is written only to saved state, never to the arguments.
     */
    private static final String EXTRA_FILE_INFO = "extra_file_info";
    public static final String EXTRA_IS_WITHOUT_USER_INTERACTION = "extra_is_without_user_interaction";
    private static final String EXTRA_IS_COMPRESSED = "extra_is_compressed";

    DecimalFormat df = new DecimalFormat("#.###");
    /**
     * Watermark text format: zero-padded day and month, four-digit year, then 24-hour hour and
     * minute.
     */
    static SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");


    private Toolbar toolbar;
    private ImageView ivMessageImage;
    private FileInfo fileInfo;
    private EditText etFileName;
    private ImageButton ibSave;
    /**
     * Stays null until compression starts; the non-null value keeps onViewCreated from starting a
     * second task, lets rotateImage refuse while the task runs, and is cancelled in onDestroy.
     */
    private CompressImageTask compressImageTask;
    /**
     * Set after a successful compression and kept in saved state, so a recreated fragment does not
     * compress the same photo again.
     */
    private boolean isCompressed;
    /**
     * When true, the save button stays hidden and the photo is returned automatically once
     * compression succeeds.
     */
    private boolean isWithoutUserInteraction;
    private ProgressBar progressBar;
    private TextView tvFileSize;

    private SaveImageListener saveImageListener;


    /**
     * Callbacks to the host activity: cancelPhoto for the toolbar home button, savePhoto after the
     * file name passes validation.
     */
    public interface SaveImageListener {
        void cancelPhoto(FileInfo fileInfo);

        void savePhoto(FileInfo fileInfo);
    }

    public static SavePhotoFragment newInstance(FileInfo fileInfo, boolean isWithoutUserInteraction) {
        SavePhotoFragment fragment = new SavePhotoFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_FILE_INFO, fileInfo);
        args.putBoolean(EXTRA_IS_WITHOUT_USER_INTERACTION, isWithoutUserInteraction);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement SaveImageListener makes this cast throw
        // ClassCastException.
        saveImageListener = (SaveImageListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        // Saved state wins over the arguments because fileInfo may have changed since creation,
        // such as a swapped path after compression.
        if (savedInstanceState != null) {
            fileInfo = savedInstanceState.getParcelable(EXTRA_FILE_INFO);
            isWithoutUserInteraction = savedInstanceState.getBoolean(EXTRA_IS_WITHOUT_USER_INTERACTION);
            isCompressed = savedInstanceState.getBoolean(EXTRA_IS_COMPRESSED);
        } else if (getArguments() != null && getArguments().getParcelable(EXTRA_FILE_INFO) != null) {
            fileInfo = getArguments().getParcelable(EXTRA_FILE_INFO);
            isWithoutUserInteraction = getArguments().getBoolean(EXTRA_IS_WITHOUT_USER_INTERACTION);
        }
        // Without this call onCreateOptionsMenu is never invoked, and the rotate and settings
        // items would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks do not reach a detached activity; returnImage and the
        // home handler check for null.
        saveImageListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compressImageTask != null)
            compressImageTask.cancel(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_save_photo, null);

        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.findViewById(R.id.tvLocation).setOnClickListener(this);
        etFileName = rootView.findViewById(R.id.etFileName);
        tvFileSize = rootView.findViewById(R.id.tvFileSize);
        ivMessageImage = rootView.findViewById(R.id.ivMessageImage);
        progressBar = rootView.findViewById(R.id.progressBar);

        ibSave = rootView.findViewById(R.id.ibSaveImage);
        ibSave.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etFileName.setText(FileUtils.getFileName(fileInfo.getName()));

        updateImageView();
        //start compress
        if (compressImageTask == null && !isCompressed) {
            if (fileInfo != null && fileInfo.getImagePath() != null && !fileInfo.getImagePath().isEmpty()) {
                // The lock stays on until onBitmapCompress unlocks it after a successful
                // compression.
                lockInterface(true);
                CompressionType compressionType = CompressionType.getByName(PreferenceUtilPhoto.getCompressQuality(getContext()));
                // The output goes to the temporary file directory under a name built from the WEBP
                // name mask.
                compressImageTask = new CompressImageTask(fileInfo.getImagePath(),
                        this,
                        compressionType,
                        getWatermark(),
                        FileHelper.getFileNameInTarget(new File(FileUtils.getTmpFilePath(requireContext())), FileHelper.photoNameMaskWEBP, "").getPath()
                );
                // The thread pool lets this task run alongside other AsyncTasks instead of waiting
                // behind them on the default serial executor.
                compressImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    private String getWatermark() {
        // Returns null when the fragment is detached or the watermark preference is off; otherwise
        // it returns the current time in the sdf format.
        if (getContext() == null) return null;
        if (PreferenceUtilPhoto.isWatermarkOn(getActivity())) {
            return sdf.format(new Date());
        } else {
            return null;
        }
    }

    private void lockInterface(boolean doLock) {
        if (doLock) {
            progressBar.setVisibility(View.VISIBLE);
            ibSave.setEnabled(false);
        } else {
            progressBar.setVisibility(View.GONE);
            ibSave.setEnabled(true);
        }
        // In no-interaction mode the button is hidden after both locking and unlocking, so the
        // user never sees it.
        if (isWithoutUserInteraction)
            ibSave.setVisibility(View.GONE);
    }

    @Override
    public void onBitmapCompress(String file) {
        // Null reports a failed compression; fileInfo and isCompressed stay unchanged.
        if (file == null) {
            Toast.makeText(getActivity(), R.string.toast_cant_open_file, Toast.LENGTH_SHORT).show();
            return;
        }

        // delete oldfile
        if (fileInfo.getImagePath().contains(FileUtils.getFilePath(requireContext()))) {
            FileUtils.deleteFile(fileInfo.getImagePath());
        }

        // From here on fileInfo points at the compressed temporary file, which rotateImage and
        // returnImage both use.
        fileInfo.setPath(file);
        isCompressed = true;

        updateImageView();
        tvFileSize.setText("Размер: " + FileUtils.getFormattedSizeOfFile(new File(fileInfo.getImagePath())));
        lockInterface(false);
        // The automatic return still goes through name validation in returnImage, so an invalid
        // name stops it with a toast.
        if (isWithoutUserInteraction) returnImage();
    }

    private void updateImageView() {
        if (getContext() == null) return;
        // Caching is off because rotateImage overwrites the same path in place, and a cached copy
        // would show the old orientation.
        Glide.with(getContext())
                .load(fileInfo.getImagePath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivMessageImage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((SavePhotoActivity) getActivity()).setSupportActionBar(toolbar);
        ((SavePhotoActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((SavePhotoActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((SavePhotoActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((SavePhotoActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_clear);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(EXTRA_FILE_INFO, fileInfo);
        outState.putBoolean(EXTRA_IS_WITHOUT_USER_INTERACTION, isWithoutUserInteraction);
        outState.putBoolean(EXTRA_IS_COMPRESSED, isCompressed);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The premium flag only decides which menu resource is inflated.
        if (PreferenceUtilPhoto.isPrimum(getContext()))
            inflater.inflate(R.menu.menu_save_photo_primum, menu);
        else
            inflater.inflate(R.menu.menu_save_photo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            openSettings();
        } else if (itemId == R.id.action_rotate_right) {
            rotateImage();
        } else if (itemId == android.R.id.home) {
            // The home button shows the clear icon set in onActivityCreated and cancels the photo
            // instead of saving it.
            if (saveImageListener != null)
                saveImageListener.cancelPhoto(fileInfo);
        }
        return super.onOptionsItemSelected(item);
    }

    private void rotateImage() {
        // Rotation is refused while compression is pending or running, because both would write
        // the file at the same path.
        if (fileInfo == null || (compressImageTask != null && compressImageTask.getStatus() != AsyncTask.Status.FINISHED))
            return;

        Bitmap source = BitmapFactory.decodeFile(fileInfo.getImagePath());
        if (source == null) {
            Toast.makeText(getActivity(), R.string.toast_cant_open_file, Toast.LENGTH_SHORT).show();
            return;
        }
        Matrix matrix = new Matrix();
        // A 90-degree turn swaps width and height, so a 4000x3000 image becomes 3000x4000.
        matrix.postRotate(90);
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        try {
            // The file is overwritten in place as a quality-100 JPEG; write errors are only
            // logged, and the preview is refreshed anyway.
            FileOutputStream out = new FileOutputStream(fileInfo.getImagePath());
            result.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        updateImageView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibSaveImage) {
            returnImage();
        }
    }

    private void openSettings() {
        Intent intent = new Intent(getContext(), ActivitySettingsPhoto.class);
        startActivity(intent);
    }

    private void returnImage() {
        // Saving requires a valid name and an attached listener; otherwise nothing is sent and
        // fileInfo keeps its old name.
        if (checkInputName(etFileName.getText().toString()) && saveImageListener != null) {
            fileInfo.setName(etFileName.getText().toString());
            saveImageListener.savePhoto(fileInfo);
        }
    }

    private boolean checkInputName(String name) {
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), "Имя файла не может быть пустым", Toast.LENGTH_SHORT).show();
            return false;
        }
        //проверить на недоступные символы
        String pattern = "^[а-яА-Яa-zA-Z0-9_ =\\+\\-]+$";

        if (!Pattern.compile(pattern).matcher(name).matches()) {
            Toast.makeText(getActivity(), "Недопустимое имя файла. Возможные символы: буквы латинского алфавита и кириллицы, цифры, пробел, символы - + _ =", Toast.LENGTH_LONG).show();
            return false;
        } else
            return true;

    }

}
