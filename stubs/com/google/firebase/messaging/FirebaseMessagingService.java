/*
 * Stand-in for Firebase Cloud Messaging's service, which is not served here for the support
 * library: a delivered message, an Intent com.google.firebase.MESSAGING_EVENT carrying the body
 * in the extra "gcm.notification.body", reaches onMessageReceived as a RemoteMessage.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            // Runs on the main thread here, as onStartCommand does, while the real service hands
            // messages over on a background thread.
            onMessageReceived(new RemoteMessage(intent.getStringExtra("gcm.notification.body")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
