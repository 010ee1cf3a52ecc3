/*
 * Builds a traffic PDF in the background and delivers it either to the admin through the
 * repository or to an email app the user picks. startSendTrafficPDFWorker packs the destination
 * and date range into the work input. doWork reads them back, queries the traffic records for that
 * range, passes them to PDFUtils and routes the file by destination. Every path returns success,
 * so WorkManager never retries a skipped or failed run.
 */
package com.jalvodex.message.traffic;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalvodex.btsphotolibrary.utils.FileUtils;
import com.jalvodex.message.repository.DataRepository;
import com.jalvodex.message.repository.prefs.AccountUtils;

import java.io.File;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class SendTrafficPDFWorker extends Worker {
    private static final String SEND_TRAFFIC_PDF_WORK_NAME = "SEND_TRAFFIC_PDF_WORK_NAME";
    private static final String DEST = "DEST";
    private static final String DATE_FROM = "DATE_FROM";
    private static final String DATE_TO = "DATE_TO";


    /**
     * Destination codes; any other value, including a missing one read as 0, goes to the admin.
     */
    public static final int MAIL = 2;
    public static final int ADMIN = 1;

    private final DataRepository repository;

    public static void startSendTrafficPDFWorker(Context context, int dest, long dateFrom, long dateTo) {
        Data inputData = new Data.Builder().putInt(DEST, dest).putLong(DATE_FROM, dateFrom).putLong(DATE_TO, dateTo).build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SendTrafficPDFWorker.class).setInputData(inputData);
        // With KEEP, a request made while an earlier one is still queued or running is dropped,
        // along with its destination and dates.
        WorkManager.getInstance(context)
                .enqueueUniqueWork(SEND_TRAFFIC_PDF_WORK_NAME, ExistingWorkPolicy.KEEP, builder.build());
    }

    public SendTrafficPDFWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        repository = DataRepository.getInstance(appContext);
    }

    @NonNull
    @Override
    public Result doWork() {
        String token = AccountUtils.getToken(getApplicationContext());
        // Without a token nothing is generated or sent, yet the run still counts as done.
        if(StringUtils.isEmpty(token)) {
            return Result.success();
        }

        int dest = getInputData().getInt(DEST, 0);
        long from = getInputData().getLong(DATE_FROM, 0);
        long to = getInputData().getLong(DATE_TO, 0);

        // A null file, from an old API level or a write error, means nothing is sent.
        File file = PDFUtils.generateTrafficPDF(repository.getDatabase().trafficDao().getTrafficList(from, to), new Date(from), new Date(to));
        if(file != null) {
            if(dest == MAIL) {
                sendMail(getApplicationContext(), file);
            } else {
                sendAdmin(file);
            }
        }

        return Result.success();

    }

    private void sendAdmin(File file) {
        if(file != null) {
            repository.newMessageToAdmin("Детализация трафика", file);
            // A Toast needs a Looper thread, so it is shown on the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), "Отправлено", Toast.LENGTH_SHORT).show());
        }
    }

    private void sendMail(Context ctx, File file) {
        if(file != null) {
            // Body text is the user's name followed by the user id in parentheses.
            String fio = AccountUtils.getUserName(ctx) + "( " + AccountUtils.getUserId(ctx) + ")";

            // SENDTO with a mailto URI limits the chooser to email apps; the subject and body are
            // URI-encoded into it.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + "support@mail.example" +
                    "?subject=" + Uri.encode("Детализация трафика btsDocumentation")
                    + "&body=" + Uri.encode(fio)));
            // The file is shared through the app's FileProvider, so the receiving app gets a
            // content URI with a temporary read grant instead of a file path.
            Uri uri = FileProvider.getUriForFile(ctx, FileUtils.getFileProviderAuthority(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // ACTION_SENDTO does not move EXTRA_STREAM into the ClipData, so the read grant needs it set.
            intent.setClipData(ClipData.newRawUri(null, uri));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Intent chooser = Intent.createChooser(intent, "Отправить по почте...");
                // NEW_TASK is needed because the chooser is started from the application context
                // rather than an activity. It is added to the read grant that the chooser carries.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(chooser);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(ctx, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
