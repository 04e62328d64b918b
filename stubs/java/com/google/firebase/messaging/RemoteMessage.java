/*
 * Plain stand-in for RemoteMessage of Firebase Cloud Messaging, written for this project from its
 * caller (service/fcm/FcmMessageHandler): a push message carrying its data key/value pairs.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
