/*
 * Small working replacement for the FilePicker library (droidninja.filepicker), which no registry
 * serves: asks the system document picker for images or any files (several allowed), keeps at
 * most the requested count and returns their Uris under SELECTED_PHOTOS or SELECTED_DOCS.
 */
package droidninja.filepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class FilePickerActivity extends Activity {
    static final String EXTRA_TYPE = "filepicker_type";
    static final String EXTRA_MAX_COUNT = "filepicker_max_count";
    static final String EXTRA_THEME = "filepicker_theme";
    static final int TYPE_PHOTO = 1;
    static final int TYPE_DOC = 2;
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // The theme extra is never read, and picking goes to the system document picker, unlike
        // the library, whose own activity lists the files in the given theme.
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(getIntent().getIntExtra(EXTRA_TYPE, TYPE_DOC) == TYPE_PHOTO ? "image/*" : "*/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_COUNT, 1) > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null && max > 0) {
            uris.add(data.getData());
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(getIntent().getIntExtra(EXTRA_TYPE, TYPE_DOC) == TYPE_PHOTO
                ? FilePickerConst.KEY_SELECTED_MEDIA : FilePickerConst.KEY_SELECTED_DOCS, uris);
        setResult(RESULT_OK, result);
        finish();
    }
}
