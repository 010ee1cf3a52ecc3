package com.jalvodex.message.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.paging.LimitOffsetDataSource;

import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.db.dao.MessageDao;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Small helpers of the messenger screens' tests. */
public class UiTestSupport {

    /** Lays the list out and returns its rows. */
    public static List<View> rows(RecyclerView list) {
        // The exact 1080×4000 size forces a layout under Robolectric. Only rows that fit in that
        // height are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts of the visible TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The first row that shows this text. */
    public static View rowWith(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (texts(row).contains(text)) return row;
        }
        // Null when no laid-out row shows the text.
        return null;
    }

    /** The newest message of the conversation with this receiver (or the office), or null. */
    public static MessageWithFiles lastMessage(DataRepository repository, String receiverId) {
        List<MessageWithFiles> last = new ArrayList<>();
        try {
            onDisk(() -> {
                MessageDao dao = repository.getDatabase().messageDao();
                // The office conversation is looked up by sender type, any other by receiver id.
                // The paging factory's source is cast so it can be read synchronously, and
                // loadRange(0, 1) takes its first row only.
                last.addAll(((LimitOffsetDataSource<MessageWithFiles>) (receiverId.equals(UserType.OFFICE.getId())
                        ? dao.getMessageFileListBySenderType(receiverId)
                        : dao.getMessageFileListByReceiverId(receiverId)).create()).loadRange(0, 1));
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return last.isEmpty() ? null : last.get(0);
    }

    /** Runs the main looper until the condition holds (about 10 s of real time at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each idle. 500 rounds of 20 ms sleep give the ~10 s
        // limit, plus the time spent idling.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 500) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs database work off the main thread (Room refuses the main thread) and waits for it. */
    public static void onDisk(Runnable work) throws Exception {
        // get() blocks until the work ends and rethrows its failure wrapped in ExecutionException.
        Executors.newSingleThreadExecutor().submit(work).get();
    }
}
