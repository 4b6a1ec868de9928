// Stand-in for Firebase Cloud Messaging (a push service): a message read from the extras of its
// intent. Keys "gcm.notification.title", ".body" and ".click_action" make the notification part;
// every other string extra is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String PREFIX = "gcm.notification.";
    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (key.startsWith(PREFIX)) {
                if (notification == null) notification = new Notification(extras);
            } else if (value instanceof String) {
                data.put(key, (String) value);
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body, clickAction;

        Notification(Bundle extras) {
            title = extras.getString(PREFIX + "title");
            body = extras.getString(PREFIX + "body");
            clickAction = extras.getString(PREFIX + "click_action");
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
