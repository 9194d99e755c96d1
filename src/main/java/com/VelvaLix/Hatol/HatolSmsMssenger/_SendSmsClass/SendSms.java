/*
 * Sends one text SMS through the default SmsManager, then shows a long Snackbar on the given
 * layout with a fixed Persian message whose action button only dismisses it. Sending asks for an
 * "SMS_SENT" broadcast as the sent-status callback; no delivery-status intent is passed.
 */
package com.VelvaLix.Hatol.HatolSmsMssenger._SendSmsClass;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;

public class SendSms {
    /**
     * Context stored by the constructor; onSend needs it to build the sent-status broadcast
     * PendingIntent.
     */
    Context _contex;
        public SendSms (Context c) {
            _contex=c;
        }

        public void onSend(String phoneNumber,String message, LinearLayout MainView ) {
            SmsManager smsManager = SmsManager.getDefault();

            Intent sendintent = new Intent("SMS_SENT");
            PendingIntent pi = PendingIntent.getBroadcast(_contex, 0, sendintent, 0);

            smsManager.sendTextMessage(phoneNumber, null, message, pi, null);
            Snackbar snkbr = Snackbar.make(MainView, "تا دریافت پاسخ از دستگاه منتظر بمانید", Snackbar.LENGTH_LONG);
            snkbr.setAction("باشه", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snkbr.dismiss();
                }

            });
            snkbr.show();


        }
    }
