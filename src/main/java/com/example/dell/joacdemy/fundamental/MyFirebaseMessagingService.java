/*
 * Each message with a click action passes its title, body, action and "android" data value to the
 * six-argument NotificationsManager path, along with the extra name "android". A notification
 * without a click action uses the two-argument overload. A new NotificationsManager is built on
 * the application context for each message, and the service itself goes in as an argument.
 */
package com.example.dell.joacdemy.fundamental;

import com.example.dell.joacdemy.uitil.NotificationsManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Turns every incoming push message that has a notification part into a local notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    String LoginAction = "LoginAction";
    String SignUpAction = "SignUpAction";
    String HomeAction = "HomeAction";
    String ComingSoonAction = "ComingSoonAction";
    String ClassesAction = "ClassesAction";
    String ListCoursesAction = "ListCoursesAction";
    String ConfirmCourseAction = "ConfirmCourseAction";
    String SuccessRegisterAction = "SuccessRegisterAction";
    String MyCoursesAction = "MyCoursesAction";
    String ListNewsAction = "ListNewsAction";
    String DetailsNewsAction = "DetailsNewsAction";
    String ListPaperAction = "ListPaperAction";
    String SearchPaperAction = "SearchPaperAction";
    String UserInfoAction = "UserInfoAction";
    String NotificationAction = "NotificationAction";
    String ListCategoryClassesAction = "ListCategoryClassesAction";
    String ListMyCoursesAction = "ListMyCoursesAction";
    String BuyFreeCoursesAction = "BuyFreeCoursesAction";
    String ClassVideoAction = "ClassVideoAction";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // getClickAction is read only after getNotification is known to be non-null.
        if (remoteMessage.getNotification()!=null&&remoteMessage.getNotification().getClickAction()!=null) {
            // A missing "android" entry is replaced by an empty string rather than null, so a
            // message with a click action but no data still carries the extra.
            if (remoteMessage.getData().containsKey("android"))
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getClickAction(), remoteMessage.getData().get("android"), "android");
            else showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getClickAction(),"", "android");

        }else if (remoteMessage.getNotification()!=null){
            // Without a click action, the notification opens SplashActivity. A data-only message
            // has nothing to show.
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }


    }


    /**
     * Always targets SplashActivity, whatever the message holds.
     */
    private void showNotification(String title, String message) {
        NotificationsManager manager = new NotificationsManager(getApplicationContext());
        manager.showNotificationDefault(title, message, SplashActivity.class,MyFirebaseMessagingService.this);
    }

    /**
     * The action is passed through unchanged. Every shown caller sets extraName to "android".
     */
    private void showNotification(String title, String message, String action,String data, String extraName) {
        NotificationsManager manager = new NotificationsManager(getApplicationContext());
        manager.showNotificationDefault(title, message, action,MyFirebaseMessagingService.this, data, extraName);
    }
}
