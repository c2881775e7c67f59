/*
 * Runs as an IntentService that, for each handled intent, requests a GCM registration token for
 * the sender id held in resources, saves it through DataCenter as the notification token, and
 * subscribes it to every topic in TOPICS. The outcome is recorded as a boolean under
 * SENT_TOKEN_TO_SERVER in the default shared preferences. A REGISTRATION_COMPLETE local broadcast
 * is then sent whether the steps succeeded or failed.
 */
package th.co.welvolix.Grobal;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.velravik.mobile.superrichthailand.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry is subscribed as /topics/ plus its name, so this list gives /topics/global.
     */
    private static final String[] TOPICS = { "global" };
    private Context mContext;

    public RegistrationIntentService(){
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Has to be set before sendRegistrationToServer, which hands mContext to DataCenter.
            mContext = this;
            InstanceID instanceID = InstanceID.getInstance(this);

            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE,
                    null);

            Log.i(TAG, "GCM Registration Token received");

            sendRegistrationToServer(token);

            subscribeTopics(token);

            sharedPreferences.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);

            // Any exception from getToken or subscribe lands here; a token that was already saved
            // stays saved while the flag reads false.
            sharedPreferences.edit().putBoolean(Constants.SENT_TOKEN_TO_SERVER, false).apply();
        }

        Intent registrationComplete = new Intent(Constants.REGISTRATION_COMPLETE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }

    private void sendRegistrationToServer(String token) {
        DataCenter.setCurrentNotifyToken(mContext, token);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
