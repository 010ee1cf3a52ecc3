/*
 * Shows the fields of a template as rows of a RecyclerView, with one layout and view holder per
 * field type, and lets the user narrow the rows by title. The constructor copies the given items
 * into a shown list. TemplateFilter matches titles and refills that shown list. Each holder reads
 * its item by shown position and maps it back to the item's index in the full list, both to look
 * up attached files and to report clicks. Holders show results, defaults, attached files and a
 * required-field marker, and some write defaults or typed text back into the items. Edit clicks
 * pass the original index to the listener, and photo and signature rows can also open or delete
 * attached files.
 */
package com.jalvodex.btsplanner.view.adapters.recyclerview;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Template.Json;
import com.jalvodex.btsplanner.okHttp.entities.Template.Params;
import com.jalvodex.btsplanner.okHttp.entities.Template.Result;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.entity.File;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The same Json objects sit in two lists. jsonList is the caller's full list and filteredJsonList
 * is the list that RecyclerView positions index, so any position must go through originalIndex
 * before it is used with jsonList or filesMap.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.AbstractViewHolder> implements Filterable {

    /**
     * The value passed is an index into jsonList, not a shown position. It can be -1 when the
     * clicked holder has no adapter position, because originalIndex passes negative values through
     * unchanged.
     */
    public interface OnTemplateItemClickListener {
        void onTemplateItemClick(int position);
    }

    private final Context context;
    /**
     * Held by reference, and holders change the results of its items in place (RandomItem and
     * MatrixItem assign json.result), so the caller sees those edits.
     */
    private final List<Json> jsonList;
    /**
     * Backed by an ArrayList so that get(position) in every bind runs in constant time. Only
     * TemplateFilter.publishResults clears and refills it.
     */
    private final List<Json> filteredJsonList;
    private final OnTemplateItemClickListener templateItemClickListener;
    /**
     * Built on the first getFilter call and reused after that, so the filter's copy of jsonList is
     * taken only once.
     */
    private TemplateFilter templateFilter;
    /**
     * Enables or disables the edit buttons, checkboxes, text fields and containers, and is also
     * handed on to PhotosAdapter for the photo grid.
     */
    private final boolean isEditable;
    /**
     * Maps an index in jsonList to the files attached to that item. A key with no entry reads back
     * as null, and every reader treats that the same as an empty list.
     */
    ArrayMap<Integer, ArrayList<File>> filesMap;

    public TemplateAdapter(@NonNull Context context,
                           @NonNull List<Json> jsonList,
                           @Nullable ArrayMap<Integer, ArrayList<File>> filesMap,
                           boolean isEditable,
                           @NonNull OnTemplateItemClickListener listener) {
        this.context = context;
        this.jsonList = jsonList;
        // Without a files map no row has files.
        this.filesMap = filesMap != null ? filesMap : new ArrayMap<>();
        this.isEditable = isEditable;
        templateItemClickListener = listener;
        // The shown list is the adapter's own copy, so filtering never rewrites the caller's list.
        // jsonList keeps the original order that filesMap keys and listener positions refer to.
        filteredJsonList = new ArrayList<>(jsonList);
    }

    // Index in jsonList of the item shown at position; NO_POSITION is passed through.
    private int originalIndex(int position) {
        // indexOf returns the first jsonList entry equal to the shown item, so two equal items
        // both map to the first one's index, and an item missing from jsonList gives -1. Example:
        // jsonList [A,B,C] with the filter showing [C] gives originalIndex(0) = 2.
        return position < 0 ? position : jsonList.indexOf(filteredJsonList.get(position));
    }

    /**
     * Redraws the row of the item at index in jsonList. Nothing happens while the filter hides it.
     */
    public void notifyOriginalItemChanged(int index) {
        // No reverse mapping is stored, so every shown row is checked, which costs one indexOf per
        // row. Example: jsonList [A,B,C], shown [A,C], index 2 notifies position 1.
        for (int position = 0; position < filteredJsonList.size(); position++) {
            if (originalIndex(position) == index)
                notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Lazy creation means the filter's snapshot reflects jsonList as it was on the first call.
        if (templateFilter == null) {
            templateFilter = new TemplateFilter(this, jsonList);
        }
        return templateFilter;
    }

    @NonNull
    @Override
    public AbstractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        try {
            // viewType is the ordinal of Json.Type produced by getItemViewType, and
            // values()[viewType] turns it back into the type. A value of -1 throws
            // ArrayIndexOutOfBoundsException, which the catch below handles. Types with no
            // dedicated layout reach the default branch.
            switch (Json.Type.values()[viewType]) {
                case random:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_random, parent, false);
                    return new RandomItem(v);
                case flag:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_flag, parent, false);
                    return new FlagItem(v);
                case list:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_list, parent, false);
                    return new ListItem(v);
                case photo:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_photo, parent, false);
                    return new PhotoItem(v);
                case datetime:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_datetime, parent, false);
                    return new DateTimeItem(v);
                case link:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_link, parent, false);
                    return new LinkItem(v);
                case signature:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_signature, parent, false);
                    return new SignatureItem(v);
                case code:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_code, parent, false);
                    return new CodeItem(v);
                case matrix:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_matrix, parent, false);
                    return new MatrixItem(v);
                default:
                    v = LayoutInflater.from(context).inflate(R.layout.item_template_empty, parent, false);
                    return new EmptyItem(v);
            }
        } catch (Exception e) {
            // unknown view type (e.g. -1) falls back to an empty item
            v = LayoutInflater.from(context).inflate(R.layout.item_template_empty, parent, false);
            return new EmptyItem(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractViewHolder vh, int position) {
        // Holders read their own item from filteredJsonList by position instead of being handed it
        // here.
        vh.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return filteredJsonList.size();
    }

    @Override
    public int getItemViewType(int pos) {
        try {
            // Any exception becomes -1, whether from a null item, a null type or a position out of
            // range, and onCreateViewHolder then builds an EmptyItem for it.
            return filteredJsonList.get(pos).type.ordinal();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * required and title are looked up by id in every layout and stay null when a layout lacks
     * them. The base onClick does nothing, so each subclass that registers itself as a listener
     * overrides it.
     */
    abstract class AbstractViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView required;
        TextView title;

        AbstractViewHolder(@NonNull View itemView) {
            super(itemView);
            required = itemView.findViewById(R.id.required);
            title = itemView.findViewById(R.id.title);
        }

        /**
         * Each subclass fetches filteredJsonList.get(position) itself and normally calls the
         * two-argument version for the title and the marker.
         */
        abstract void bindItem(final int position);

        void bindItem(final int position, Json json) {
            // When json or its params are null, neither the title nor the required marker is
            // updated on this view.
            if (json != null && json.params != null) {
                if (title != null && json.params.title != null)
                    title.setText(json.params.title);
                setRequiredIcon(position);
            }
        }

        /**
         * This reads the item shown at position and its files under that item's index in jsonList.
         */
        void setRequiredIcon(int position) {
            // The item is looked up again here rather than passed in, so that RandomItem's text
            // watcher can refresh the marker with only a position.
            Json json = filteredJsonList.get(position);
            // filesMap is keyed by the item's index in jsonList, not by the shown position.
            ArrayList<File> fileList = filesMap.get(originalIndex(position));

            // A layout without the marker view skips all marker display; the lookups above have no
            // side effects.
            if (required == null)
                return;

            // A necessarily value of exactly "1" shows the marker, and any other value or null
            // hides it. The marker is grey once isRequiredFilled accepts the field and red while
            // the field is still missing.
            if (json.params.necessarily != null && json.params.necessarily.equals("1")) {
                required.setVisibility(View.VISIBLE);
                required.setImageResource(isRequiredFilled(json, fileList) ? R.drawable.ic_asterisk_grey :
                                R.drawable.ic_asterisk_red);
            } else required.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Used for the -1 fallback and for field types without their own layout, and it binds nothing.
     */
    class EmptyItem extends AbstractViewHolder {
        EmptyItem(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindItem(final int position) {
        }
    }

    // A field counts as filled by a non-empty value or attached files; an untouched random field also by its default value
    public static boolean isRequiredFilled(Json json, ArrayList<File> fileList) {
        // Any non-empty file list is enough on its own. Otherwise the field needs a non-empty
        // result.value, or it is a random field with no value and a non-empty defaultValue.
        // Example: a random field with result null, defaultValue "5" and no files is filled. The
        // same field with result.value "" is not filled, because the default clause needs the
        // value to be null.
        return json.result != null && (
                (json.result.value != null && !json.result.value.isEmpty()) ||
                        (fileList != null && fileList.size() > 0)) ||
                (fileList != null && fileList.size() > 0) ||
                ((json.result == null || json.result.value == null) &&
                        json.type == Json.Type.random && json.params.defaultValue != null && !json.params.defaultValue.isEmpty());
    }

    /**
     * Shows the files attached to the item in a collapsible grid. The photosAdapter field holds
     * the grid adapter created by the latest bind that had files.
     */
    class PhotoItem extends AbstractViewHolder {
        MaterialButton btnExpand, btnEdit;
        private final RecyclerView rvPhotos;
        private PhotosAdapter photosAdapter;
        /**
         * Only deletion is handled here; the click, download and cancel-download callbacks do
         * nothing.
         */
        private final PhotosAdapter.OnItemClickListener onItemClickListener = new PhotosAdapter.OnItemClickListener() {
            @Override
            public void onPhotoClick(int position) {
            }

            @Override
            public void onPhotoDeleteClick(int position) {
                // This position is the index in the photo grid, not a template row position.
                showDeleteFileDialog(position);
            }

            @Override
            public void onPhotoDownloadClick(int position) {
            }

            @Override
            public void onPhotoCancelDownloadClick(int position) {
            }
        };

        PhotoItem(@NonNull View itemView) {
            super(itemView);
            rvPhotos = itemView.findViewById(R.id.rv_photos);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            btnEdit = itemView.findViewById(R.id.btnEdit);

            btnExpand.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);
            // Files are looked up by the item's index in jsonList, not by the shown position.
            ArrayList<File> fileList = filesMap.get(originalIndex(position));

            super.bindItem(position, json);
            // Without files the grid is hidden and no new adapter is created.
            if (fileList != null && fileList.size() > 0) {
                // A new layout manager and adapter are built on each bind. The column count comes
                // from PhotosAdapter.calculateNoOfColumns for this context.
                rvPhotos.setLayoutManager(new GridLayoutManager(
                        context, PhotosAdapter.calculateNoOfColumns(context)));
                photosAdapter = new PhotosAdapter(context, fileList, onItemClickListener, isEditable);
                rvPhotos.setAdapter(photosAdapter);
                // The inner grid does not scroll on its own inside the outer list.
                rvPhotos.setNestedScrollingEnabled(false);
                // Each bind expands the grid again, so a collapse lasts only until the row is
                // rebound.
                setContentVisibility(View.VISIBLE);
            } else setContentVisibility(View.GONE);
            if (json.type != Json.Type.link)
                btnEdit.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            if (v == btnExpand) {
                if (rvPhotos.getVisibility() == View.GONE)
                    setContentVisibility(View.VISIBLE);
                else
                    setContentVisibility(View.GONE);
            } else if (v == btnEdit)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }

        private void showDeleteFileDialog(final int position) {
            final File file;
            try {
                // A null photosAdapter or an index out of range ends up here, and the tap is
                // ignored.
                file = photosAdapter.getFileList().get(position);
            } catch (Exception e) {
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage(R.string.string_delete_file)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The file is deleted from disk first and its record from the
                            // repository second. filesMap and the grid are not changed here, so
                            // the row changes only when the data is supplied again and rebound.
                            FileUtils.deleteFile(file.getPath());
                            DataRepository.getInstance(context).deleteFile(file);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create().show();
        }

        /**
         * Only VISIBLE and GONE are handled, and any other value changes nothing. The button label
         * names the action the next tap will take.
         */
        private void setContentVisibility(int visibility) {
            switch (visibility) {
                case View.VISIBLE:
                    btnExpand.setText(R.string.string_collapse);
                    rvPhotos.setVisibility(View.VISIBLE);
                    break;
                case View.GONE:
                    btnExpand.setText(R.string.string_expand);
                    rvPhotos.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Shows the item's matrix rows in an inner list. The list is always expanded on bind, and
     * editing goes through the listener.
     */
    class MatrixItem extends AbstractViewHolder {
        MaterialButton btnExpand, btnEdit;
        RecyclerView rvMatrix;

        MatrixItem(@NonNull View itemView) {
            super(itemView);
            rvMatrix = itemView.findViewById(R.id.rvMatrix);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            btnEdit = itemView.findViewById(R.id.btnEdit);

            btnExpand.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);

            // When no matrix is present, a Result is built from defaultMatrixValue, or from an
            // empty list, and stored on the shared Json. Later binds and readers of jsonList then
            // see that result. The entity class is written out in full because this holder's name
            // shadows it.
            if (json.result == null || json.result.matrixValue == null || json.result.matrixValue.isEmpty()) {
                if (json.params.defaultMatrixValue != null)
                    json.result = new Result(json.params.defaultMatrixValue);
                else
                    json.result = new Result(new ArrayList<com.jalvodex.btsplanner.okHttp.entities.Template.MatrixItem>());
            }
            setContentVisibility(View.VISIBLE);
            rvMatrix.setLayoutManager(new LinearLayoutManager(context));
            // A new MatrixAdapter is created on each bind from the result's matrix list.
            MatrixAdapter adapter = new MatrixAdapter(json.result.matrixValue);
            rvMatrix.setAdapter(adapter);

            if (json.type != Json.Type.link)
                btnEdit.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            // The expand toggle reads the inner list's current visibility to decide whether to
            // show or hide it.
            if (v == btnExpand) {
                if (rvMatrix.getVisibility() == View.GONE)
                    setContentVisibility(View.VISIBLE);
                else
                    setContentVisibility(View.GONE);
            } else if (v == btnEdit)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }

        private void setContentVisibility(int visibility) {
            switch (visibility) {
                case View.VISIBLE:
                    btnExpand.setText(R.string.string_collapse);
                    rvMatrix.setVisibility(View.VISIBLE);
                    break;
                case View.GONE:
                    btnExpand.setText(R.string.string_expand);
                    rvMatrix.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class LinkItem extends AbstractViewHolder {
        TextView link;
        View container;

        LinkItem(@NonNull View itemView) {
            super(itemView);
            link = itemView.findViewById(R.id.link);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);
            // Shows params.defaultValue rather than a result. The container is never disabled in
            // this holder, so link rows react to taps even when the adapter is not editable.
            link.setText(json.params.defaultValue);

        }

        @Override
        public void onClick(View v) {
            if (v == container)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }
    }

    class FlagItem extends AbstractViewHolder {
        CheckBox checkbox;
        View container;

        FlagItem(@NonNull View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(this);
        }


        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);
            // An empty result falls back to defaultCheckboxValue, with "1" meaning checked. Unlike
            // RandomItem, the default is not written back into the result. Example: result null
            // with default "1" is checked, while result "0" is unchecked whatever the default is.
            if (json.result == null || json.result.value == null || json.result.value.isEmpty())
                checkbox.setChecked(json.params.defaultCheckboxValue != null && json.params.defaultCheckboxValue.equals("1"));
            else
                checkbox.setChecked(json.result.value.equals("1"));

            // This adapter sets no listener on the checkbox itself, so a change to the stored
            // value has to go through the container click and the listener.
            if (json.type != Json.Type.link) {
                checkbox.setEnabled(isEditable);
                container.setEnabled(isEditable);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == container) {
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
            }
        }
    }

    class ListItem extends AbstractViewHolder {
        MaterialButton btnExpand, btnEdit;
        TextView selectedItem;

        ListItem(@NonNull View itemView) {
            super(itemView);
            selectedItem = itemView.findViewById(R.id.selectedItem);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            btnEdit = itemView.findViewById(R.id.btnEdit);

            btnExpand.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
        }
        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);

            // An empty result collapses the row and shows the placeholder text. A set value
            // expands the row and shows that value.
            if (json.result == null || json.result.value == null || json.result.value.isEmpty()) {
                setContentVisibility(View.GONE);
                selectedItem.setText(R.string.pr_no_item_selected);
            } else {
                setContentVisibility(View.VISIBLE);
                selectedItem.setText(json.result.value);
            }
            if (json.type != Json.Type.link)
                btnEdit.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            if (v == btnExpand) {
                if (selectedItem.getVisibility() == View.GONE)
                    setContentVisibility(View.VISIBLE);
                else
                    setContentVisibility(View.GONE);
            } else if (v == btnEdit)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }

        private void setContentVisibility(int visibility) {
            switch (visibility) {
                case View.VISIBLE:
                    btnExpand.setText(R.string.string_collapse);
                    selectedItem.setVisibility(View.VISIBLE);
                    break;
                case View.GONE:
                    btnExpand.setText(R.string.string_expand);
                    selectedItem.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * An editable text field that writes each change straight into the item's result while the
     * user types.
     */
    class RandomItem extends AbstractViewHolder {
        EditText etRandom;
        // watcher of the currently bound item, removed on rebind
        private TextWatcher textWatcher;

        RandomItem(@NonNull View itemView) {
            super(itemView);
            etRandom = itemView.findViewById(R.id.etRandom);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);

            // The old watcher has to be removed before setText. Otherwise setText would fire the
            // watcher from the previous bind and write this item's text into the previous item's
            // result, and the watchers would pile up on a recycled view.
            if (textWatcher != null)
                etRandom.removeTextChangedListener(textWatcher);

            etRandom.setEnabled(isEditable);
            // An empty result is replaced by one holding the default, so isRequiredFilled and
            // readers of jsonList see the default even if the user never edits. With a null
            // default the new value is null.
            if (json.result == null || json.result.value == null || json.result.value.isEmpty()) {
                etRandom.setText(json.params.defaultValue);
                json.result = new Result();
                json.result.value = json.params.defaultValue;
            } else
                etRandom.setText(json.result.value);

            if (json.type != Json.Type.link)
                etRandom.setEnabled(isEditable);

            // The number data type allows decimal digits, and every other type gets multi-line
            // text.
            etRandom.setInputType(json.params.dataType == Params.DataType.number ?
                    InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL :
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            // The watcher captures this bind's json and position. It is added after setText, so
            // the text set during bind does not trigger it.
            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence value, int i, int i1, int i2) {
                    // Every keystroke stores the text and refreshes only the marker. The adapter
                    // is not notified, so the row is not rebound while the user is typing.
                    Result result = json.result == null ? new Result() : json.result;
                    result.value = value.toString();
                    json.result = result;
                    setRequiredIcon(position);
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            etRandom.addTextChangedListener(textWatcher);
        }
    }

    class CodeItem extends AbstractViewHolder {
        TextView scannedValue;
        View container;

        CodeItem(@NonNull View itemView) {
            super(itemView);
            scannedValue = itemView.findViewById(R.id.scannedValue);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);

            // The scanned value is hidden while the result is empty and shown with its text
            // otherwise, and editing goes through the container click.
            if (json.result == null || json.result.value == null || json.result.value.isEmpty())
                scannedValue.setVisibility(View.GONE);
            else {
                scannedValue.setVisibility(View.VISIBLE);
                scannedValue.setText(json.result.value);
            }
            if (json.type != Json.Type.link)
                container.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            if (v == container)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }
    }

    class DateTimeItem extends AbstractViewHolder {
        TextView datetimeValue;
        ImageView ivIcon;
        View container;

        DateTimeItem(@NonNull View itemView) {
            super(itemView);
            datetimeValue = itemView.findViewById(R.id.datetimeValue);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);

            super.bindItem(position, json);

            // The values "0", "1" and "2" each select one drawable. Any other value leaves the
            // icon the view already had.
            switch (json.params.dateType) {
                case "0":
                    ivIcon.setImageResource(R.drawable.ic_calendar);
                    break;
                case "1":
                    ivIcon.setImageResource(R.drawable.ic_time);
                    break;
                case "2":
                    ivIcon.setImageResource(R.drawable.ic_calendar_time);
                    break;
            }

            // An empty result hides the value line.
            if (json.result == null || json.result.value == null || json.result.value.isEmpty())
                datetimeValue.setVisibility(View.GONE);
            else {
                datetimeValue.setVisibility(View.VISIBLE);
                datetimeValue.setText(json.result.value);
            }
            if (json.type != Json.Type.link)
                container.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            if (v == container)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
        }
    }

    /**
     * Shows the item's first attached file as an image. A tap opens the file, a long press offers
     * to delete it, and the buttons edit or toggle the image.
     */
    class SignatureItem extends AbstractViewHolder implements View.OnLongClickListener {
        private final ImageView ivPhoto;
        private final MaterialButton btnEdit;
        private final MaterialButton btnExpand;

        SignatureItem(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnEdit.setOnClickListener(this);
            btnExpand = itemView.findViewById(R.id.btnExpand);
            btnExpand.setOnClickListener(this);
            ivPhoto.setOnClickListener(this);
            ivPhoto.setOnLongClickListener(this);
        }

        @Override
        public void bindItem(final int position) {
            Json json = filteredJsonList.get(position);
            super.bindItem(position, json);
            // getFile uses getAdapterPosition rather than the position argument.
            File file = getFile();
            if (file != null) {
                setContentVisibility(View.VISIBLE);
                // Both of Glide's caches are skipped, so the image is decoded from the file each
                // time and a new signature saved to the same path shows up.
                Glide.with(context)
                        .load(file.getPath())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .into(ivPhoto);
            } else setContentVisibility(View.GONE);
            if (json.type != Json.Type.link)
                btnEdit.setEnabled(isEditable);
        }

        @Override
        public void onClick(View v) {
            if (v == btnEdit)
                templateItemClickListener.onTemplateItemClick(originalIndex(getAdapterPosition()));
            else if (v == ivPhoto) {
                File file = getFile();
                // The file is opened by its path through FileUtils.
                if (file != null)
                    FileUtils.openFile(context, file.getPath());
            } else if (v == btnExpand) {
                if (ivPhoto.getVisibility() == View.GONE)
                    setContentVisibility(View.VISIBLE);
                else
                    setContentVisibility(View.GONE);
            }
        }

        private void setContentVisibility(int visibility) {
            switch (visibility) {
                case View.VISIBLE:
                    btnExpand.setText(R.string.string_collapse);
                    ivPhoto.setVisibility(View.VISIBLE);
                    break;
                case View.GONE:
                    btnExpand.setText(R.string.string_expand);
                    ivPhoto.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v == ivPhoto) {
                showDeleteFileDialog();
                // Returning true consumes the long press, so no click follows it.
                return true;
            } else return false;
        }

        private File getFile() {
            // NO_POSITION maps to -1, which has no filesMap entry, so the lookup gives null and
            // the callers do nothing.
            ArrayList<File> files = filesMap.get(originalIndex(getAdapterPosition()));
            if (files != null && files.size() > 0)
                return files.get(0);
            else
                return null;
        }

        private void showDeleteFileDialog() {
            final File file = getFile();

            // Nothing is attached, so there is nothing to delete.
            if (file == null)
                return;

            new AlertDialog.Builder(context)
                    .setMessage(R.string.string_delete_file)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Deletes from disk, then from the repository, as the photo row does,
                            // without changing filesMap.
                            FileUtils.deleteFile(file.getPath());
                            DataRepository.getInstance(context).deleteFile(file);
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, null)
                    .create().show();
        }
    }

    /**
     * Static, so it reaches the adapter only through the reference passed in.
     */
    private static class TemplateFilter extends Filter {

        private final TemplateAdapter adapter;
        private final List<Json> originalList;
        private final List<Json> filteredList;

        private TemplateFilter(TemplateAdapter adapter, List<Json> originalList) {
            super();
            this.adapter = adapter;
            // A copy of jsonList taken once. Later changes to jsonList are not seen by this
            // filter.
            this.originalList = new LinkedList<>(originalList);
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // One list is reused for each run, and results.values points at that same object.
            filteredList.clear();
            final FilterResults results = new FilterResults();

            // An empty query restores every item in snapshot order.
            if (charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The query is lowercased and trimmed, and titles are lowercased but not trimmed,
                // then matched as substrings. Example: the query " Pump " becomes "pump" and
                // matches the title "Water Pump Check".
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                for (Json item : originalList) {
                    // Items without params or a title never match a non-empty query.
                    if (item.params != null && item.params.title != null
                            && item.params.title.toLowerCase().contains(filterPattern.toLowerCase())) {
                        filteredList.add(item);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Only the adapter's own shown list is refilled. jsonList keeps every item in its
            // original order, which filesMap keys still refer to.
            adapter.filteredJsonList.clear();
            // The cast holds because values is always the ArrayList filteredList.
            adapter.filteredJsonList.addAll((ArrayList<Json>) filterResults.values);
            // A full refresh, because rows can move to any position when the filter changes.
            adapter.notifyDataSetChanged();
        }
    }
}
