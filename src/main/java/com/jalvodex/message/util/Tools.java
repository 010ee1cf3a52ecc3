package com.jalvodex.message.util;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalvodex.maps.utils.ServerAddress;
import com.jalvodex.message.R;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Small view and intent helpers of the messenger screens.
 */
public class Tools {

    private static final String PHOTO_URL = ServerAddress.of("http://203.0.113.10/info/messanger_api.php?type=get_file&url=");

    /**
     * The receiver's photo in a circle, or, without a photo, the initials of the name.
     */
    public static void displayRoundAvatar(Context context, ImageView imageView, TextView shortName,
                                          String photoId, String name) {
        if (StringUtils.isEmpty(photoId)) {
            imageView.setVisibility(View.GONE);
            shortName.setVisibility(View.VISIBLE);
            shortName.setText(getInitials(name));
        } else {
            shortName.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(PHOTO_URL + Uri.encode(photoId))
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView);
        }
    }

    private static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(word.charAt(0));
                }
            }
        }
        return initials.toString().toUpperCase(Locale.getDefault());
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        }
    }

    /**
     * Opens the point in a map app, with the label as the place's name.
     */
    public static void openLocation(Context context, double latitude, double longitude, String label) {
        String point = latitude + "," + longitude;
        Uri uri = Uri.parse("geo:" + point + "?q=" + Uri.encode(point + "(" + (label == null ? "" : label) + ")"));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the drawable in the view, which may have been hidden for an image preview before.
     */
    public static void setImageResource(Context context, ImageView imageView, int resId) {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageDrawable(ContextCompat.getDrawable(context, resId));
    }
}
