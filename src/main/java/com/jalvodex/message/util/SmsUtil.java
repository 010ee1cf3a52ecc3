package com.jalvodex.message.util;

import android.content.Context;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.R;

/**
 * Sends a text as SMS, split into parts when it is long. Needs the SEND_SMS permission.
 */
public class SmsUtil {

    public static void sendSms(Context context, String phone, String text) {
        try {
            SmsManager smsManager = context.getSystemService(SmsManager.class);
            if (smsManager == null) {
                smsManager = SmsManager.getDefault();
            }
            smsManager.sendMultipartTextMessage(phone, null, smsManager.divideMessage(text), null, null);
        } catch (Exception e) {
            Logger.e(SmsUtil.class.getName(), e);
            Toast.makeText(context, R.string.toast_error, Toast.LENGTH_SHORT).show();
        }
    }
}
