/*
 * Robolectric tests for the app's push path and its helper classes. push() hands a message intent
 * carrying gcm.notification.* extras to MyFirebaseMessagingService, takes the last notification
 * the shadow NotificationManager holds and returns the intent saved in its content PendingIntent.
 * tapNotification() resolves that intent through the package manager and builds the matching
 * activity, so one test covers the manifest's intent filters and the screen's reading of the
 * "android" extra together. The remaining tests drive MyConnection.callAPI, NNotificationManager,
 * NPermissions and KeysJSONConnection.notifyMessage directly, using the same application object
 * that setUp stores in app.
 */
package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.example.dell.joacdemy.ConncetionRetrofit.KeysJSONConnection;
import com.example.dell.joacdemy.ConncetionRetrofit.MyConnection;
import com.example.dell.joacdemy.ShowClassVideo.ClassVideo;
import com.example.dell.joacdemy.classes.ListCategoryClasses;
import com.example.dell.joacdemy.detailsnews.DetailsNews;
import com.example.dell.joacdemy.fundamental.MyFirebaseInstanceIdService;
import com.example.dell.joacdemy.fundamental.MyFirebaseMessagingService;
import com.example.dell.joacdemy.fundamental.SplashActivity;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.mycourses.MyCourses;
import com.example.dell.joacdemy.uitil.NNotificationManager;
import com.example.dell.joacdemy.uitil.NPermissions;
import com.rw.videowebview.VideoWebview;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class PushHelpersTest {
    /**
     * The application of the running test, set in setUp; both helpers use it to reach system
     * services and the package manager.
     */
    Application app;

    @Before
    public void setUp() {
        // server() is called before every test body; later steps build request and video URLs from
        // server().url().
        server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers a push as the push service would, and returns the tap intent of the notification it posts. */
    private Intent push(String title, String clickAction, String android) {
        // The title and body extras use the keys of a notification message; the "android" extra
        // carries the payload that the opened screen reads.
        Intent message = new Intent().putExtra("gcm.notification.title", title).putExtra("gcm.notification.body", "body");
        // A null clickAction or payload leaves that extra off, which is how the launcher test
        // builds a push with no target screen.
        if (clickAction != null) message.putExtra("gcm.notification.click_action", clickAction);
        if (android != null) message.putExtra("android", android);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // create().startCommand() runs the service synchronously with the message intent, so any
        // notification is already posted on the next line.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<android.app.Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // If the service posted nothing, get(-1) throws and the test fails here rather than at a
        // later step.
        android.app.Notification notification = posted.get(posted.size() - 1);
        // The title check ties the notification taken to this push and not to one left from
        // earlier.
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        // getSavedIntent gives the intent wrapped by the PendingIntent, so it can be inspected or
        // launched without a real tap.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Starts the tap intent as the system would: the manifest's intent filters pick the screen. */
    @SuppressWarnings("unchecked")
    private Activity tapNotification(Intent tap) throws Exception {
        // resolveActivity matches the intent against the manifest's filters; when nothing matches
        // it returns null and the next line throws, failing the test.
        ResolveInfo info = app.getPackageManager().resolveActivity(tap, 0);
        // setup() takes the activity through create, start and resume, so onCreate has already
        // read the intent's extras when it is returned.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(info.activityInfo.name), tap).setup().get();
    }

    @Test
    public void aPushWithAClickActionOpensThatScreenWithItsData() throws Exception {
        // The payload names the "beginners" list, and the first row of the loaded list must be
        // "English for beginners".
        ListCategoryClasses classes = (ListCategoryClasses) tapNotification(push("New courses", "ListCategoryClassesAction", "{\"classes\":\"beginners\"}"));
        RecyclerView list = classes.findViewById(R.id.list_category_classes_recycler);
        // The adapter is only set once the list has loaded, so the row read waits for it rather
        // than reading an empty RecyclerView.
        waitFor(() -> list.getAdapter() != null);
        assertEquals("English for beginners", text(row(list, 0), R.id.row_category_name));

        // The course check call with this user's token comes before the MyCourses push, so course
        // 11 is the user's when its screen opens.
        String token = signedInUser(app, "Ali");
        call("course/check/11", null, token);
        MyCourses course = (MyCourses) tapNotification(push("Class added", "MyCoursesAction", "{\"courseID\":11}"));
        // The test passes once the course container is on screen; it fails if the screen never
        // shows it.
        waitFor(() -> course.findViewById(R.id.my_courses_layout_container).isShown());

        // A later push to the same screen keeps the data of the earlier one.
        Intent exams = push("News", "DetailsNewsAction", "{\"title\":\"Exams\",\"body\":\"<p>Soon</p>\"}");
        Thread.sleep(2); // notification ids come from the clock's milliseconds
        // This second push targets the same screen with other data, posted after the first tap
        // intent was saved.
        push("News", "DetailsNewsAction", "{\"title\":\"Holiday\",\"body\":\"<p>Closed</p>\"}");
        // Tapping the first push's intent after the second was posted must still open the "Exams"
        // item.
        DetailsNews news = (DetailsNews) tapNotification(exams);
        assertEquals("Exams", text(news.getWindow().getDecorView(), R.id.news_title));

        // Here the payload is a bare URL, not JSON; the video screen must hand exactly that URL to
        // its web view.
        ClassVideo video = (ClassVideo) tapNotification(push("Live", "ClassVideoAction", server().url() + "videos/live.html"));
        assertEquals(server().url() + "videos/live.html",
                shadowOf(((VideoWebview) video.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());
    }

    @Test
    public void everyActionTheServiceNamesResolvesToItsScreen() throws Exception {
        List<String> unresolved = new ArrayList<>();
        // Each String field of the service is taken as an action name, so a new action added as a
        // field is checked without changing this test.
        for (Field field : MyFirebaseMessagingService.class.getDeclaredFields()) {
            if (field.getType() != String.class) continue;
            field.setAccessible(true);
            // The value is read from a fresh instance, which works for static fields too because
            // the instance argument is then ignored.
            String action = (String) field.get(new MyFirebaseMessagingService());
            ResolveInfo info = app.getPackageManager().resolveActivity(new Intent(action), 0);
            // An action "XAction" must resolve to an activity whose class name ends in ".X"; for
            // example "MyCoursesAction" must reach a class ending in ".MyCourses".
            if (info == null || !info.activityInfo.name.endsWith("." + action.replace("Action", "")))
                unresolved.add(action);
        }
        // Comparing with an empty list puts every failing action into the assertion message at
        // once.
        assertEquals(new ArrayList<String>(), unresolved);
    }

    @Test
    public void aPushWithoutAClickActionOpensTheLauncher() {
        // With no click action and no payload, the tap intent must still point at a screen.
        Intent tap = push("Hello", null, null);
        // The intent names SplashActivity explicitly by component rather than by action.
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // A data-only message shows nothing.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("android", "{}")).create().startCommand(0, 1);
        // Only the "Hello" notification may remain: a message with an "android" payload and no
        // notification fields posts nothing.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void theTokenRefreshServiceIsRegisteredAndRuns() {
        // This is the action Firebase uses to deliver token refresh events, limited to the app's
        // own package.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        // resolveService returns null when the manifest does not declare the service, and the test
        // then fails with a NullPointerException.
        assertEquals(MyFirebaseInstanceIdService.class.getName(), app.getPackageManager().resolveService(refresh, 0).serviceInfo.name);
        // Starting the service is the whole check: the test passes if its start-up throws nothing.
        Robolectric.buildService(MyFirebaseInstanceIdService.class, refresh).create().startCommand(0, 1);
    }

    /**
     * Records each callback as a string in arrival order, so a test can check that the connection
     * report comes before the single result.
     */
    private static class Recorder implements MyConnection.ResponseHttpPostInterface {
        final List<String> events = new ArrayList<>();

        public void OnSuccess(String URl, String responseString) {
            events.add("success " + responseString);
        }

        public void OnFailure(String URl, String responseString) {
            events.add("failure " + responseString);
        }

        public void onConnectionFail(boolean isSuccess) {
            events.add("connected " + isSuccess);
        }
    }

    @Test
    public void callApiRoutesRepliesByTheirSuccessFlag() throws Exception {
        // Each row gives the method constant, the route and the expected start of the second
        // event; the DELETE row expects the same success reply as GET on that route, and an
        // unknown route's 404 body must reach OnFailure.
        Object[][] calls = {
                {KeysJSONConnection.METHOD_TYPE_GET, "sections/all", "success {\"success\":true"},
                {KeysJSONConnection.METHOD_TYPE_POST, "login/app", "failure {\"success\":false"},
                {KeysJSONConnection.METHOD_TYPE_DELETE, "sections/all", "success {\"success\":true"},
                {KeysJSONConnection.METHOD_TYPE_GET, "no/such/route", "failure {\"error\":\"Not found.\"}"},
        };
        for (Object[] call : calls) {
            Recorder recorder = new Recorder();
            new MyConnection().callAPI(app, server().url() + call[1], new JSONObject().put("login", "nobody").put("password", "x"),
                    recorder, false, (int) call[0], false);
            // callAPI answers asynchronously, so the test waits for both the connection report and
            // the result before asserting.
            waitFor(() -> recorder.events.size() == 2);
            assertEquals("connected true", recorder.events.get(0));
            // startsWith is used because the reply goes on with more fields; the first argument
            // shows the actual event if the check fails.
            assertTrue(recorder.events.get(1), recorder.events.get(1).startsWith((String) call[2]));
        }
        Recorder unreadable = new Recorder();
        new MyConnection().callAPI(app, answering("{\"count\":1}", new CountDownLatch(0)), new JSONObject(), unreadable, false, KeysJSONConnection.METHOD_TYPE_GET, false);
        waitFor(() -> unreadable.events.size() == 2);
        // A reply without a success field must reach OnFailure with its body passed on unchanged.
        assertEquals("failure {\"count\":1}", unreadable.events.get(1));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the shadow ConnectivityManager knows is marked disconnected, so the next
        // call sees the device as offline.
        for (NetworkInfo network : connectivity.getAllNetworkInfo())
            shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    network.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        Recorder offline = new Recorder();
        new MyConnection().callAPI(app, server().url() + "sections/all", new JSONObject(), offline, false, KeysJSONConnection.METHOD_TYPE_GET, false);
        // The sleep and the empty wait leave time for any late callback, so a request made despite
        // being offline would show up as a third event.
        Thread.sleep(300);
        waitFor(() -> true);
        // Offline, only the failed connection report may arrive, with no success or failure
        // callback after it.
        assertEquals(List.of("connected false"), offline.events);
    }

    @Test
    public void localNotificationsCarryTheirExtrasAndTheOneUpdatedKeepsId100() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Bundle extras = new Bundle();
        extras.putString("android", "{\"x\":1}");
        NNotificationManager local = new NNotificationManager(app);
        // The class given becomes the tap intent's target and the extras bundle is copied into
        // that intent.
        local.showNotification("One", "text", Home.class, extras, R.mipmap.new_app_icom_2_round, R.mipmap.new_app_icom_2_round, true);
        android.app.Notification one = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(one.contentIntent).getSavedIntent();
        assertEquals(Home.class.getName(), tap.getComponent().getClassName());
        assertEquals("{\"x\":1}", tap.getStringExtra("android"));
        Thread.sleep(2); // notification ids come from the clock's milliseconds
        Bundle other = new Bundle();
        other.putString("android", "{\"x\":2}");
        local.showNotification("Other", "text", Home.class, other, R.mipmap.new_app_icom_2_round, R.mipmap.new_app_icom_2_round, true);
        // The first tap intent keeps {"x":1} after a second notification with other extras was
        // posted.
        assertEquals("{\"x\":1}", tap.getStringExtra("android"));

        // Both of these calls post under id 100, so the second replaces the first rather than
        // adding a notification.
        local.showNotificationOneUpdated("Two", "text", Home.class, extras, R.mipmap.new_app_icom_2_round, R.mipmap.new_app_icom_2_round, true);
        local.showNotificationOneUpdated("Three", "text", Home.class, extras, R.mipmap.new_app_icom_2_round, R.mipmap.new_app_icom_2_round, true);
        assertEquals("Three", shadowOf(shadowOf(manager).getNotification(100)).getContentTitle().toString());
        // Three notifications: the two from showNotification with different ids plus the single
        // one at id 100.
        assertEquals(3, shadowOf(manager).size());
    }

    @Test
    public void permissionsReportDeniedAndGrantedAndRequest() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The object is built with the permissions it owns; checkAnyPermissionDeniedMine looks
        // only at these.
        NPermissions permissions = new NPermissions(NPermissions.STORAGE, NPermissions.CAMERA);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(permissions.checkPermissionIsDenied(app, NPermissions.STORAGE));
        assertTrue(permissions.checkAnyPermissionDeniedMine(app));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(permissions.checkPermissionIsDenied(app, NPermissions.STORAGE));
        // Camera is still denied, so one denied permission among its own is enough to return true.
        assertTrue(permissions.checkAnyPermissionDeniedMine(app));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertFalse(permissions.checkAnyPermissionDeniedMine(app));
        // With no permissions given, none can be denied, so the check returns false.
        assertFalse(new NPermissions().checkAnyPermissionDeniedMine(app));

        permissions.requestPermission(activity, NPermissions.CAMERA);
        // A single permission request is expected to use request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        permissions.requestPermissionMine(activity);
        // requestPermissionMine asks for all its own permissions in the order given to the
        // constructor.
        assertArrayEquals(new String[]{NPermissions.STORAGE, NPermissions.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void notifyMessageBuildsItsJsonAndLeavesNullsOut() throws Exception {
        // From the assertions, the arguments are the title, sender id, sender name, message text
        // and recipient user id; the body's "action" is always "11".
        JSONObject message = KeysJSONConnection.notifyMessage("Title", "7", "Ali", "Hello", "9");
        // Comparing whole strings also fixes the key order of the body.
        assertEquals("{\"action\":\"11\",\"fromUserId\":\"7\",\"fromUserName\":\"Ali\",\"message\":\"Hello\"}",
                message.getJSONObject("body").toString());
        assertEquals("Title", message.getString("title"));
        assertEquals("9", message.getString("userId"));
        // Null arguments leave their keys out altogether instead of writing JSON null.
        JSONObject partial = KeysJSONConnection.notifyMessage(null, "7", null, "Hello", null);
        assertFalse(partial.has("title"));
        assertFalse(partial.has("userId"));
        assertFalse(partial.getJSONObject("body").has("fromUserName"));
    }
}
