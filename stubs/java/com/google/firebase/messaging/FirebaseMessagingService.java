/*
 * Plain stand-in for FirebaseMessagingService of Firebase Cloud Messaging, written for this project
 * from its caller (service/fcm/FcmMessageHandler). Receiving pushes needs Google Play services and
 * Google's push servers, which are not available here, so nothing calls these hooks by itself: the
 * push host's part is played by calling onNewToken and onMessageReceived on the subclass.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /**
     * Called with each data message; does nothing unless overridden.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    /**
     * Called with a new registration token; does nothing unless overridden.
     */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
