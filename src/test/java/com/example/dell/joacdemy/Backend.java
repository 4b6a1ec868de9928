/*
 * Helpers shared by the Robolectric tests. They start one in-process BackendServer on demand and
 * publish its URL through the CallAPI system property. They also provide extra loopback servers
 * that refuse connections or answer on cue, a loop that drains the main looper until a condition
 * holds, and shortcuts for tapping views, reading text and finding shown SweetAlert dialogs.
 * signedInUser registers and verifies a user over OkHttp, then writes the preference keys the app
 * reads, so a test starts logged in. A test calls server(), directly or through call, lastCode or
 * signedInUser, before opening screens, so the base URL property is already set.
 */
package com.example.dell.joacdemy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.dell.joacdemy.ConncetionRetrofit.CallAPI;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import standin.backend.BackendServer;

/** Test helpers: the in-process stand-in backend, waiting for the app, reading what it shows. */
public final class Backend {
    /**
     * One server for the whole JVM, created by the first server() call and never closed here;
     * every test shares its data, which is why each sign-up uses a new random mobile.
     */
    private static BackendServer server;
    private static final Random random = new Random();

    /**
     * Synchronized so two first callers cannot both see null and start two servers; port 0 lets
     * the OS pick a free port, and the property is written only when the server is created.
     */
    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = new BackendServer(0);
            } catch (IOException e) {
                // Rethrown unchecked so server() can be called from lambdas and helpers that don't
                // declare IOException.
                throw new IllegalStateException(e);
            }
            System.setProperty(CallAPI.BASE_URL_PROPERTY, server.url());
        }
        return server;
    }

    /** Points the app at another server; its API is built again on the next request. */
    public static void useBaseUrl(String url) throws ReflectiveOperationException {
        // Clearing CallAPI's static instance field by reflection makes the next request build the
        // API again from the new property; without it the cached instance keeps calling the old
        // URL. Tests that switch URLs restore it with useBaseUrl(server().url()) in finally.
        System.setProperty(CallAPI.BASE_URL_PROPERTY, url);
        Field instance = CallAPI.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The URL of a loopback port that nothing listens on, so each request fails on the network. */
    public static String deadServer() throws IOException {
        // Binds a free loopback port, then closes the socket through try-with-resources before the
        // URL is used, so the port has no listener and connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** The URL of a loopback server that answers every request with 200 and this body once released. */
    public static String answering(String body, CountDownLatch released) throws IOException {
        // Port 0 picks a free port, and a backlog of 0 leaves the queue length to the system
        // default; this server is never stopped here.
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            try {
                // The handler blocks on the server's thread until the latch opens: a latch of
                // count 0 answers at once, while a latch of count 1 holds the reply until someone
                // calls countDown.
                released.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
            // unknown length, so an empty string is sent as a reply with no body.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        other.start();
        return "http://127.0.0.1:" + other.getAddress().getPort() + "/";
    }

    public static String newMobile() {
        // nextInt(100000000) gives 0 to 99,999,999, padded to eight digits, so 42 becomes
        // "0700000042"; every result has ten characters.
        return "07" + String.format("%08d", random.nextInt(100000000));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible
        // before returning it.
        return org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the network answers on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each pass idles the main looper first, so callbacks posted from
        // network threads run before the condition is checked. fail throws AssertionError, which
        // ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until the activity starts another one, and returns its intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent, because getNextStartedActivity
        // removes it from the queue and a second call would return the next one or null.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static boolean starts(Intent intent, Class<?> cls) {
        // False for an implicit intent with no component, such as a VIEW or DIAL intent.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName());
    }

    /** Waits for a shown SweetAlert dialog of the given type (progress dialogs skipped) and returns its text. */
    public static SweetAlertDialog dialog(int type) {
        SweetAlertDialog[] found = new SweetAlertDialog[1];
        waitFor(() -> {
            List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the newest shown dialog backwards, so the latest matching dialog wins;
            // the assignment inside the return always yields true once a match is stored.
            for (int i = shown.size() - 1; i >= 0; i--)
                if (shown.get(i) instanceof SweetAlertDialog && shown.get(i).isShowing()
                        && ((SweetAlertDialog) shown.get(i)).getAlertType() == type)
                    return (found[0] = (SweetAlertDialog) shown.get(i)) != null;
            return false;
        });
        return found[0];
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs whatever the click posted to the main thread before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the view of the row at that position. */
    public static View row(android.support.v7.widget.RecyclerView recycler, int position) {
        // The list gets no real layout on its own here, so it is measured at an exact width of 480
        // and a height of at most 4000, then laid out. A row that doesn't fit in that height has
        // no view holder, and the call below then fails with a NullPointerException.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 480, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the server's SMS log from the newest entry for this mobile and returns the last
     * space-separated word, so a matching line ending in " 4821" yields "4821".
     */
    public static String lastCode(String mobile) {
        List<String> log = server().smsLog();
        for (int i = log.size() - 1; i >= 0; i--)
            if (log.get(i).startsWith("SMS to " + mobile + ": "))
                return log.get(i).substring(log.get(i).lastIndexOf(' ') + 1);
        throw new AssertionError("no SMS to " + mobile);
    }

    /**
     * Sends a GET when json is null and a JSON POST otherwise, adding a Bearer header only when a
     * token is given. A reply that isn't a JSON object makes the parse throw.
     */
    static JsonObject call(String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url(server().url() + path);
        if (json != null) request.post(RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) request.header("Authorization", "Bearer " + token);
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Signs a new user up and verifies the phone through the server, then stores the user as the app does. */
    public static String signedInUser(Context context, String name) throws IOException {
        String mobile = newMobile();
        // The JSON is built by concatenation, so a name containing a quote would break it. The
        // email is derived from the random mobile, so it is unique too.
        JsonObject reply = call("register/app", "{\"name\":\"" + name + "\",\"email\":\"" + mobile + "@mail.example\",\"mobile\":\""
                + mobile + "\",\"password\":\"secret123\"}", null);
        // Must come after register, because lastCode reads the SMS that registration caused and
        // throws AssertionError if none exists.
        call("verify", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + lastCode(mobile) + "\"}", null);
        // The token is taken from the register reply; the verify reply is not read.
        String token = reply.getAsJsonObject("access_token").get("accessToken").getAsString();
        NSharedPreferences preferences = NSharedPreferences.getInstance(context);
        preferences.putValue("name", name);
        preferences.putValue("email", mobile + "@mail.example");
        preferences.putValue("mobile", mobile);
        preferences.putValue("token", token);
        preferences.putValue("active", 1);
        return token;
    }
}
