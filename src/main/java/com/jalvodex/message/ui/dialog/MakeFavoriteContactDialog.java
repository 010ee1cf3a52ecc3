/*
 * Activity that exists only to host a confirmation dialog for changing a receiver's favorite flag.
 * onCreate reads the isFavorite and receiverId extras, then showDialog builds the dialog. OK
 * passes both values to DataRepository and closes the activity, while cancel, a back press or an
 * outside touch just end it.
 */
package com.jalvodex.message.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.DataRepository;

public class MakeFavoriteContactDialog extends AppCompatActivity {
    private DataRepository mRepository;
    private boolean isFavorite;
    private String receiverId;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = DataRepository.getInstance(getApplicationContext());
        Bundle bundle = getIntent().getExtras();
        // Both extras must be present: a missing isFavorite extra makes the unboxing cast throw,
        // and an intent with no extras at all fails on the null bundle.
        isFavorite = (boolean) bundle.get("isFavorite");
        receiverId = (String) bundle.get("receiverId");

        showDialog();
    }


    private void showDialog(){
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_make_contact_favorite);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);
        alertDialog.setOnDismissListener(dialog -> finish());
        alertDialog.findViewById(R.id.bt_cancel).setOnClickListener(v -> {
            finish();
        });
        alertDialog.findViewById(R.id.bt_ok).setOnClickListener(v -> {
            ok();
        });
        // When the receiver is already a favorite, the title switches to the unfavorite wording;
        // otherwise the layout's own title stays.
        if(isFavorite){
            TextView textView = alertDialog.findViewById(R.id.favorite_dialog_title);
            textView.setText(getString(R.string.string_make_contact_unfavorite));
        }

        alertDialog.show();

    }
    private void ok() {

        mRepository.updateReceiverIsFavorite(isFavorite, receiverId);
        finish();
    }
}
