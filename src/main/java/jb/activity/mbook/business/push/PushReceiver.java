/*
 * Handles push broadcasts by their int "action" extra. Action 10001 opens the app through an
 * implicit intent carrying the payload bytes as an href string. Action 10002 reads the client id,
 * and other actions are ignored.
 */
package jb.activity.mbook.business.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushReceiver extends BroadcastReceiver {

    public void startApp(Context c, String href) {
        try {

            // Resolved by action string, not by class. NEW_TASK is required to start an activity
            // from a receiver's context, and a failed start is swallowed silently.
            Intent start = new Intent("jb.activity.mbook");
            start.putExtra("start_intent_href", href);
            start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(start);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle;
        bundle = intent.getExtras();
        // Broadcasts without extras are ignored.
        if (bundle == null)
            return;
        int action = bundle.getInt("action");
        switch (action) {
            case 10001:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload bytes are decoded with the platform default charset.
                    startApp(context, new String(payload));
                }

                break;

            case 10002:
                bundle.getString("clientid");
                break;

            default:
                break;
        }

    }
}
