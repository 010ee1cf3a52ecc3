package com.jalvodex.btsplanner.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.nio.charset.StandardCharsets;

/**
 * Writes a point's id (extra EXTRA_ADDRESS) to the next NFC tag held to the device. The first
 * record's raw payload is the id, which is what the task board's NFC screen reads; its MIME type
 * is the one the planner's NDEF_DISCOVERED intent filter names.
 */
public class ActivityWriteNFC extends AppCompatActivity {

    public static final String EXTRA_ADDRESS = "extra_address";
    /**
     * Must equal the type in the planner's NDEF_DISCOVERED intent filter, or written tags won't
     * start its NFC screen.
     */
    public static final String MIME_TYPE = "text/plain";

    private Address address;
    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_nfc);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Without this extra every tag is ignored in onNewIntent and the labels stay empty.
        address = getIntent().getParcelableExtra(EXTRA_ADDRESS);
        if (address != null) {
            ((TextView) findViewById(R.id.tvAddressName)).setText(address.name);
            ((TextView) findViewById(R.id.tvAddressAddress)).setText(address.address);
        }
        // Null on devices without NFC. Foreground dispatch is then skipped and no tag ever
        // arrives.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, every discovered tag comes here instead of starting the
        // planner's NFC screen.
        if (nfcAdapter != null) {
            // SINGLE_TOP delivers the tag to this instance's onNewIntent instead of starting a new
            // activity.
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From Android 12 a PendingIntent must declare mutability. It must be mutable so the
            // system can add the tag extras.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            // Null filters and tech lists mean every discovered tag is dispatched here.
            nfcAdapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, flags), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            // Foreground dispatch may only be active while the activity is resumed, so it is
            // turned off here.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null || address == null) {
            return;
        }
        if (writeTag(tag, createMessage(this, address))) {
            Toast.makeText(this, R.string.toast_nfc_written, Toast.LENGTH_SHORT).show();
            // The screen closes after one successful write; a failed write keeps it open for
            // another try.
            finish();
        } else {
            Toast.makeText(this, R.string.toast_nfc_write_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The point id as the raw payload of the first record, then an application record so the tag
     * opens this app.
     */
    public static NdefMessage createMessage(Context context, Address address) {
        // The first record's type decides NDEF_DISCOVERED dispatch, so the application record must
        // stay second.
        return new NdefMessage(
                NdefRecord.createMime(MIME_TYPE, address.id.getBytes(StandardCharsets.UTF_8)),
                NdefRecord.createApplicationRecord(context.getPackageName()));
    }

    private boolean writeTag(Tag tag, NdefMessage message) {
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    // Nothing is written when the tag is read-only or the message is larger than
                    // the tag holds.
                    if (!ndef.isWritable() || ndef.getMaxSize() < message.toByteArray().length) {
                        return false;
                    }
                    ndef.writeNdefMessage(message);
                    return true;
                } finally {
                    ndef.close();
                }
            }
            // Reached only for tags without NDEF support. format writes the message while
            // formatting the tag.
            NdefFormatable formatable = NdefFormatable.get(tag);
            if (formatable != null) {
                formatable.connect();
                try {
                    formatable.format(message);
                    return true;
                } finally {
                    formatable.close();
                }
            }
        } catch (Exception e) {
            // Any failure to connect, write or format counts as not written, so the user can hold
            // the tag again.
            return false;
        }
        return false;
    }
}
