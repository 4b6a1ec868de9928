package com.example.dell.joacdemy.notifcation;

import java.util.List;

/**
 * Reply of notifications/user: one HTML string per notification.
 */
public class ResponseNotification {
    private List<String> user_notification;

    public List<String> getUser_notification() {
        return user_notification;
    }
}
