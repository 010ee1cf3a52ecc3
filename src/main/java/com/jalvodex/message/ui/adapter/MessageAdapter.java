package com.jalvodex.message.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.R;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.databinding.ItemMessageBinding;
import com.jalvodex.message.databinding.MessageFileViewBinding;
import com.jalvodex.message.databinding.MessageLocationViewBinding;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.util.DateUtils;
import com.jalvodex.message.util.Tools;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.apache.commons.lang3.StringUtils;

/**
 * Paged chat list. Each row decides from its neighbour at position + 1 whether to show a day
 * header and the "new messages" marker. Rows for routes draw only their attached file.
 */
public class MessageAdapter extends PagedListAdapter<MessageWithFiles, MessageAdapter.MessageVh> {
    private static final DiffUtil.ItemCallback<MessageWithFiles> DIFF_CALLBACK = new DiffUtil.ItemCallback<MessageWithFiles>() {
        @Override
        public boolean areItemsTheSame(MessageWithFiles oldItem, MessageWithFiles newItem) {
            // Rows are matched by send id, so getSendId must be non-null on the old item.
            return oldItem.getSendId().equals(newItem.getSendId());
        }

        @Override
        public boolean areContentsTheSame(MessageWithFiles oldItem, MessageWithFiles newItem) {
            // Contents are compared with MessageWithFiles.equals, so a row is rebound only when
            // that reports a difference.
            return oldItem.equals(newItem);
        }
    };

    private final AppCompatActivity ctx;
    private final LayoutInflater inflater;
    private final MessageAdapterListener messageAdapterListener;
    private final String currUserId;
    private final int msgMargin;

    public MessageAdapter(AppCompatActivity context, MessageAdapterListener messageAdapterListener) {
        super(DIFF_CALLBACK);
        ctx = context;
        this.messageAdapterListener = messageAdapterListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The user id is read once here. It decides for every row whether a message is outgoing.
        currUserId = AccountUtils.getUserId(context);
        // getDimension returns pixels as a float, and the cast truncates it; for example, 24.75
        // becomes 24.
        msgMargin = (int) context.getResources().getDimension(R.dimen.msg_item_margin_side);
    }

    @NonNull
    @Override
    public MessageVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MessageVh(ItemMessageBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageVh holder, int position) {
        MessageWithFiles item = getItem(position);
        if (item != null) {
            MessageWithFiles nextItem = null;
            try {
                // The last position has no neighbour, so the exception leaves nextItem null. That
                // row then always gets a date header and never gets the new marker.
                nextItem = getItem(position + 1);
            } catch (IndexOutOfBoundsException ignored) {
            }
            holder.bind(item, needShowDate(item, nextItem), needShowNew(item, nextItem));
        }
    }

    /**
     * Нужно ли отображать дату сообщения. Дата необходима если предыдущее сообщение кеоторое было
     * отправлено на другой день или это первое сообщение в сообщениях, или нет предыдущего
     * сообщения.
     */
    private boolean needShowDate(MessageWithFiles currMessage, MessageWithFiles nextMessage) {
        // Without a neighbour the date is always shown.
        if (nextMessage == null) {
            return true;
        }
        // A header appears only where the neighbour falls on another day. For example, if this
        // message is from the 4th and the neighbour is from the 3rd, this row shows the date.
        return currMessage == null ? false :
                !DateUtils.hasSameDay(currMessage.getReceivedDateTimestamp(), nextMessage.getReceivedDateTimestamp());
    }

    /**
     * Определяет нужно ли показать что это первое новое сообщение. Это нужно чтобы пользователь,
     * когда переходит на диалог, мог просмотреть свежие сообщения, которые пришли когда он не был на диалоге.
     */
    private boolean needShowNew(MessageWithFiles currMessage, MessageWithFiles nextMessage) {
        // The marker goes on the new message whose neighbour is not new. For example, if positions
        // 0 and 1 are new and position 2 is old, only position 1 gets it.
        return currMessage == null ? false :
                nextMessage == null ? false :
                        currMessage.isNew() && !nextMessage.isNew();
    }

    /**
     * The listeners are attached once per holder and read the message field when clicked. bind
     * must therefore set that field before anything can be clicked.
     */
    class MessageVh extends RecyclerView.ViewHolder {
        ItemMessageBinding binding;
        MessageWithFiles message;
        boolean showDate;
        boolean showNew;

        MessageVh(ItemMessageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            if (messageAdapterListener != null) {
                binding.text.setOnLongClickListener(v -> {
                    messageAdapterListener.onTextLongClick(message);
                    return true;
                });
            }
        }

        /**
         * Заранее инфлейтит скрытые view для файлов (до 5 штук), чтобы их можно было переиспользовать.
         */
        private void inflateFileViews() {
            // Children that already exist at an index are kept, so the container never exceeds
            // five of these pre-made views.
            for (int i = 0; i < 5; i++) {
                if (binding.files.getChildAt(i) == null) {
                    MessageFileViewBinding fileViewBinding = MessageFileViewBinding.inflate(inflater);
                    if (messageAdapterListener != null) {
                        // The index is captured per child, so a click reports the child's position
                        // within the message's file list.
                        final int fileIndex = i;
                        fileViewBinding.getRoot().setOnClickListener(v ->
                                messageAdapterListener.onFileClick(message, fileIndex));
                        fileViewBinding.icon.setOnClickListener(v ->
                                messageAdapterListener.onFileIconClick(message, fileIndex));
                    }
                    binding.files.addView(fileViewBinding.getRoot());
                    fileViewBinding.getRoot().setVisibility(View.GONE);
                }
            }
        }

        /**
         * Fields are stored first because every setter below reads them. If setRoute handles the
         * row, text, location and normal files are skipped, because setRoute has already drawn the
         * file and hidden text and location.
         */
        void bind(MessageWithFiles message, boolean needShowDate, boolean needShowNew) {
            this.message = message;
            this.showDate = needShowDate;
            this.showNew = needShowNew;

            setInOutStyle();
            setIsNew();
            setDate();
            setTime();
            setIsSms();
            if (!setRoute()) {
                setText();
                setLocation();
                setFiles();
            }
        }

        private void setInOutStyle() {

            // equals is called on currUserId, so it must be non-null. Messages from the current
            // user are outgoing.
            if (currUserId.equals(message.getFromUserId())) {
                binding.parent.setGravity(Gravity.END);
                binding.background.setBackgroundResource(R.drawable.msg_background_out);
                LinearLayout.LayoutParams parems = (LinearLayout.LayoutParams) binding.background.getLayoutParams();
                // Margins, gravity and background are set in both branches because holders are
                // recycled. Outgoing bubbles keep the gap on the start side, and incoming bubbles
                // keep it on the end side.
                parems.setMargins(msgMargin, 0, 0, 0);
                binding.background.setLayoutParams(parems);

                // This is reset explicitly because a recycled holder may still show an incoming
                // sender's name.
                binding.receiverName.setVisibility(View.GONE);
            } else {
                binding.parent.setGravity(Gravity.START);
                binding.background.setBackgroundResource(R.drawable.msg_background_in);
                LinearLayout.LayoutParams parems = (LinearLayout.LayoutParams) binding.background.getLayoutParams();
                parems.setMargins(0, 0, msgMargin, 0);
                binding.background.setLayoutParams(parems);
//              TODO отображаем имя отправителя на всех сообщениях пока
                setReceiver(message.getFromUserName());
            }
        }

        private void setReceiver(String receiver) {
            // An empty or null name hides the label regardless of sender type.
            if (StringUtils.isEmpty(receiver)) {
                binding.receiverName.setVisibility(View.GONE);
            } else {
                binding.receiverName.setVisibility(View.VISIBLE);
                // Office and mechanic senders get a fixed label instead of their name.
                if (UserType.OFFICE.getId().equals(message.getSenderType())) {
                    binding.receiverName.setText("ОФИС");
                } else if (UserType.MECHANIC.getId().equals(message.getSenderType())) {
                    binding.receiverName.setText("Механик");
                } else {
                    binding.receiverName.setText(receiver);
                }
            }
        }

        private void setIsNew() {
            binding.isNew.setVisibility(showNew ? View.VISIBLE : View.GONE);
            // The listener fires for every new message each time it is bound, not only for the one
            // carrying the marker. Rebinding the same row fires it again.
            if (message.isNew() && messageAdapterListener != null) {
                messageAdapterListener.onShowNewMessage(message);
            }
        }

        private void setDate() {
            if (showDate) {
                binding.date.setVisibility(View.VISIBLE);
                binding.date.setText(DateUtils.getMessageDate(message.getReceivedDateTimestamp()));
            } else {
                binding.date.setVisibility(View.GONE);
            }
        }

        /**
         * Returns true only for a route message with at least one file. getFiles and
         * getDescription must be non-null here. The first file's name is changed in place.
         */
        private boolean setRoute() {
            if (message.isRoute() && !message.getFiles().isEmpty()) {
                File file = message.getFiles().get(0);
                // A description of exactly "bts_plan" (after trimming) uses the string resource.
                // Otherwise the first occurrence is removed; for example, "bts_planNorth" becomes
                // "North".
                if (message.getDescription().trim().equals("bts_plan")) {
                    file.setName(ctx.getString(R.string.string_open_route));
                } else {
                    file.setName(message.getDescription().replaceFirst("bts_plan", ""));
                }

                setFiles();
                binding.text.setVisibility(View.GONE);
                binding.location.setVisibility(View.GONE);
                return true;
            }
            return false;
        }

        private void setTime() {
            binding.time.setText(DateUtils.millisecondsToHM(message.getReceivedDateTimestamp()));
            binding.time.getCompoundDrawables();
        }

        private void setIsSms() {
            binding.isSms.setVisibility(message.isSms() ? View.VISIBLE : View.GONE);
        }

        private void setText() {
            // Null and "" hide the text, but whitespace-only descriptions are still shown.
            if (StringUtils.isEmpty(message.getDescription())) {
                binding.text.setVisibility(View.GONE);
            } else {
                binding.text.setVisibility(View.VISIBLE);
                binding.text.setText(message.getDescription());
            }
        }

        private void setLocation() {
            // A latitude of exactly 0 means no location; longitude is not checked.
            if (message.getLatitude() != 0) {
                binding.location.setVisibility(View.VISIBLE);
                // Re-use view if has, inflate if null:
                MessageLocationViewBinding locationBinding;
                // The container holds at most one child, which is reused. The click listener is
                // added only when it is first inflated and reads the message field at click time.
                View child = binding.location.getChildAt(0);
                if (child != null) {
                    locationBinding = MessageLocationViewBinding.bind(child);
                } else {
                    locationBinding = MessageLocationViewBinding.inflate(inflater);
                    if (messageAdapterListener != null) {
                        locationBinding.getRoot().setOnClickListener(v -> messageAdapterListener.onLocationClick(message));
                    }
                    binding.location.addView(locationBinding.getRoot());
                }
                locationBinding.coordinates.setText(ctx.getString(R.string.string_location_text,
                        String.valueOf(message.getLatitude()), String.valueOf(message.getLongitude())));
            } else {
                binding.location.setVisibility(View.GONE);
            }
        }

        private void setFiles() {
            if (message.getFiles() != null && !message.getFiles().isEmpty()) {
                binding.files.setVisibility(View.VISIBLE);
                for (int i = 0; i < message.getFiles().size(); i++) {
                    // Past the last child getChildAt returns null, and setFile then appends a new
                    // view. Because i rises in order, that view lands at index i.
                    View fileView = binding.files.getChildAt(i);
                    setFile(message.getFiles().get(i), i, fileView);
                }
                // Surplus children from an earlier, longer message are hidden, not removed, so
                // they can be reused later.
                if (binding.files.getChildCount() > message.getFiles().size()) {
                    for (int i = message.getFiles().size(); i < binding.files.getChildCount(); i++) {
                        View oldView = binding.files.getChildAt(i);
                        if (oldView != null) oldView.setVisibility(View.GONE);
                    }
                }
            } else {
                binding.files.setVisibility(View.GONE);
            }
        }

        /**
         * A view is reused by index, so the file index captured in its listeners still matches on
         * later binds.
         */
        private void setFile(File file, int i, View fileView) {
            MessageFileViewBinding fileViewBinding;
            if (fileView != null) {
                fileViewBinding = MessageFileViewBinding.bind(fileView);
            } else {
                fileViewBinding = MessageFileViewBinding.inflate(inflater);
                if (messageAdapterListener != null) {
                    fileViewBinding.getRoot().setOnClickListener(v ->
                            messageAdapterListener.onFileClick(message, i));
                    fileViewBinding.icon.setOnClickListener(v ->
                            messageAdapterListener.onFileIconClick(message, i));
                }
                // Add if not re-use:
                binding.files.addView(fileViewBinding.getRoot());
            }
            fileViewBinding.getRoot().setVisibility(View.VISIBLE);
            fileViewBinding.name.setText(file.getName());
            fileViewBinding.size.setText(FileUtils.getFormattedSizeOfValue(file.getSize()));

            // File preview
            Glide
                    .with(ctx)
                    .load(file.getPath())
                    .placeholder(R.drawable.ic_file_placeholder)
                    .centerCrop()
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(fileViewBinding.iconBackground);

            // State icon
            fileViewBinding.icon.setVisibility(View.VISIBLE);
            // A recycled view may still be spinning from IS_DOWNLOADING. The animation is cleared
            // before any state is drawn.
            fileViewBinding.progress.clearAnimation();
            // The icon was made visible above, so each branch only hides it or replaces its image.
            switch (file.getState()) {
                case NEED_DOWNLOAD:
                    fileViewBinding.progress.setVisibility(View.GONE);
                    Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_download);
                    break;
                case DOWNLOADED:
                    fileViewBinding.progress.setVisibility(View.GONE);

                    // Any path containing one of these lowercase substrings counts as an image,
                    // wherever it appears. The preview is then shown without an icon.
                    if (file.getPath()!=null &&
                            (file.getPath().contains("jpg")
                            ||file.getPath().contains("jpeg")
                            ||file.getPath().contains("webp")
                            ||file.getPath().contains("png"))
                    ) {
                        fileViewBinding.icon.setVisibility(View.GONE);
                    }else {
                        if (message.isRoute()) {
                            Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_route);
                        } else {
                            Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_file);
                        }
                    }
                    break;
                case IS_DOWNLOADING:
                    fileViewBinding.progress.setVisibility(View.VISIBLE);
                    fileViewBinding.progress.startAnimation(AnimationUtils.loadAnimation(ctx, R.anim.rotate));
                    Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_cancel);
                    break;
                // All upload states are drawn exactly like a downloaded file.
                case NEED_UPLOAD:
                case IS_UPLOADING:
                case UPLOADED:
                    fileViewBinding.progress.setVisibility(View.GONE);

                    if (file.getPath()!=null &&
                            (file.getPath().contains("jpg")
                            ||file.getPath().contains("jpeg")
                            ||file.getPath().contains("webp")
                            ||file.getPath().contains("png"))
                    ) {
                        fileViewBinding.icon.setVisibility(View.GONE);
                    }else {
                        if (message.isRoute()) {
                            Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_route);
                        } else {
                            Tools.setImageResource(ctx, fileViewBinding.icon, R.drawable.ic_file);
                        }
                    }
                    break;
            }
        }
    }

    public interface MessageAdapterListener {
        void onFileClick(MessageWithFiles message, int fileIndex);

        void onFileIconClick(MessageWithFiles message, int fileIndex);

        void onLocationClick(MessageWithFiles message);

        void onTextLongClick(MessageWithFiles message);

        void onShowNewMessage(MessageWithFiles message);
    }
}
