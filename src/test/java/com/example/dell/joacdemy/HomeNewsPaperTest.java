/*
 * Robolectric tests of the home screen, news, notifications, paper search and paper downloads
 * against the shared BackendServer. Each test signs up a fresh user, and enrolments made through
 * course/check create the notifications that the badge and the list show. Screens load on other
 * threads, so checks wait through waitFor or dialog. Spinner choices go through pick, which lays
 * the window out so the selection reaches the screen. The download tests complete or remove
 * DownloadManager requests by hand and release any held loopback reply in finally.
 */
package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dell.joacdemy.classes.Classes;
import com.example.dell.joacdemy.detailsnews.DetailsNews;
import com.example.dell.joacdemy.fundamental.ComingSoon;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.listnews.ListNews;
import com.example.dell.joacdemy.listpaper.ListPaper;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.searchpaper.FileSearchResponse;
import com.example.dell.joacdemy.searchpaper.SearchPaper;
import com.example.dell.joacdemy.uitil.NSharedPreferences;
import com.example.dell.joacdemy.userinfo.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.phone.DeviceDownloads;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceDownloads.class, DeviceDownloads.Request.class})
public class HomeNewsPaperTest {
    Application app;
    String token;

    @Before
    public void setUp() throws Exception {
        server();
        app = RuntimeEnvironment.getApplication();
        token = signedInUser(app, "Ali");
    }

    /** The badge's count, or null when no badge is bound to the notification view. */
    private static String badge(Home home) {
        // The badge is read as the second child of the notification view's parent; with only one
        // child there is no badge, and null is returned.
        ViewGroup frame = (ViewGroup) home.findViewById(R.id.notification).getParent();
        return frame.getChildCount() > 1 ? ((TextView) frame.getChildAt(1)).getText().toString() : null;
    }

    private static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        View decor = activity.getWindow().getDecorView();
        // Lays the window out at 480 by 800 and idles the looper, so the new selection reaches the
        // spinner's listener and its request is sent.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        waitFor(() -> true);
    }

    @Test
    public void homeShowsTheUnreadCountUntilTheNotificationsAreRead() throws Exception {
        // Enrolling creates one unread notification, so the badge should read "1".
        call("course/check/11", null, token);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        assertEquals("Ali", text(home.getWindow().getDecorView(), R.id.user_name));
        waitFor(() -> "1".equals(badge(home)));

        Notification notification = open(Notification.class, new Intent());
        waitFor(() -> ((RecyclerView) notification.findViewById(R.id.notification_recycler)).getAdapter() != null);
        // Pausing and resuming makes Home read the count again once the notifications have been
        // opened; the badge is then gone, and the server reports zero.
        controller.pause().resume();
        assertNull(badge(home));
        assertEquals(0, call("count/notifications/user", null, token).get("count").getAsInt());
    }

    @Test
    public void homeTilesOpenTheirScreensAndLinks() {
        // Parallel arrays: tapping the tile at index i must start the screen at the same index.
        int[] tiles = {R.id.layout_courses, R.id.layout_news, R.id.layout_paper, R.id.my_courses, R.id.user_name, R.id.notification};
        Class<?>[] screens = {Classes.class, ListNews.class, SearchPaper.class, ListMyCourses.class, UserInfo.class, Notification.class};
        Home home = open(Home.class, new Intent());
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            assertTrue(starts(shadowOf(home).getNextStartedActivity(), screens[i]));
        }
        int[] links = {R.id.layout_school, R.id.layout_ar, R.id.layout_window};
        for (int link : links) {
            tap(home, link);
            Intent view = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The three outside links open https pages and the contact tile opens the dialler with
            // a tel URI.
            assertEquals("https", view.getData().getScheme());
        }
        tap(home, R.id.contact_us);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
    }

    @Test
    public void newsListOpensAnItemInDetails() {
        ListNews news = open(ListNews.class, new Intent());
        RecyclerView list = news.findViewById(R.id.list_news_recycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Registration is open", text(row(list, 0), R.id.row_list_text));
        row(list, 0).findViewById(R.id.row_list_image).performClick();
        Intent next = shadowOf(news).getNextStartedActivity();
        assertTrue(starts(next, DetailsNews.class));

        DetailsNews details = open(DetailsNews.class, next);
        assertFalse(details.isFinishing());
        assertEquals("Registration is open", text(details.getWindow().getDecorView(), R.id.news_title));
        // Trimmed because the details text may carry surrounding whitespace from the item's body.
        assertEquals("Registration for the summer term is open.", text(details.getWindow().getDecorView(), R.id.details_news_text).trim());

        tap(news, R.id.news_user_name);
        assertTrue(starts(shadowOf(news).getNextStartedActivity(), UserInfo.class));
    }

    @Test
    public void newsDetailsCloseWithoutAUsableItem() {
        // The details screen finishes when the "android" extra is missing or is not valid JSON.
        assertTrue(open(DetailsNews.class, new Intent()).isFinishing());
        assertTrue(open(DetailsNews.class, new Intent().putExtra("android", "not json")).isFinishing());
    }

    @Test
    public void notificationsAlternateRowsAndResetTheStoredCount() throws Exception {
        call("course/check/11", null, token);
        call("course/check/51", null, token);
        // The stored count is preset to 2 so the reset to 0 after opening the list can be seen.
        NSharedPreferences.getInstance(app).putValue("count_notification", 2);
        Notification screen = open(Notification.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.notification_recycler);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0), R.id.row_notication_text).contains("English for beginners - Level 1"));
        // Rows alternate backgrounds: the first uses notifcation1 and the second notication2.
        assertEquals(R.drawable.notifcation1, shadowOf(row(list, 0).findViewById(R.id.row_notification_layout).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.notication2, shadowOf(row(list, 1).findViewById(R.id.row_notification_layout).getBackground()).getCreatedFromResId());
        assertEquals(0, NSharedPreferences.getInstance(app).getInt("count_notification", -1));
    }

    @Test
    public void paperSearchNarrowsBySectionSubjectAndTeacherAndOpensTheFiles() {
        SearchPaper search = open(SearchPaper.class, new Intent());
        Spinner sections = search.findViewById(R.id.paper_spinner_major);
        Spinner subjects = search.findViewById(R.id.paper_spinner_course);
        Spinner teachers = search.findViewById(R.id.paper_spinner_teacher);
        waitFor(() -> sections.getAdapter() != null);
        assertEquals(4, sections.getAdapter().getCount());

        tap(search, R.id.search);
        // Searching before a section is chosen shows this error instead of sending a query.
        assertEquals("يجب عليك تحديد التخصص", dialog(SweetAlertDialog.ERROR_TYPE).getContentText());

        pick(search, R.id.paper_spinner_major, 2);
        waitFor(() -> subjects.getAdapter().getCount() == 2);
        assertEquals(2, subjects.getCount());
        assertEquals("Arabic", subjects.getAdapter().getItem(1));
        // Choosing another section replaces the subject list (two entries become three), and
        // choosing another subject replaces the teacher list in the same way.
        pick(search, R.id.paper_spinner_major, 1);
        waitFor(() -> subjects.getAdapter().getCount() == 3 && "Math".equals(subjects.getAdapter().getItem(1)));
        pick(search, R.id.paper_spinner_course, 1);
        waitFor(() -> teachers.getAdapter().getCount() == 3);
        assertEquals(3, teachers.getCount());
        assertEquals("Ahmad Saleh", teachers.getAdapter().getItem(1));
        pick(search, R.id.paper_spinner_course, 2);
        waitFor(() -> teachers.getAdapter().getCount() == 2 && "Omar Nasser".equals(teachers.getAdapter().getItem(1)));
        pick(search, R.id.paper_spinner_course, 1);
        waitFor(() -> teachers.getAdapter().getCount() == 3);
        pick(search, R.id.paper_spinner_teacher, 2);

        tap(search, R.id.search);
        Intent next = nextStarted(search);
        assertTrue(starts(next, ListPaper.class));
        // The results reach ListPaper as a Serializable under "myData" inside the "bundle" extra;
        // the chosen section, subject and teacher match one file.
        FileSearchResponse.FilesBean files = (FileSearchResponse.FilesBean) next.getBundleExtra("bundle").getSerializable("myData");
        assertEquals(1, files.getData().size());
        assertEquals("Math exam 2020", files.getData().get(0).getName());

        // Section 3 offers a single subject entry, and searching it returns no files, so the
        // no-files error is shown.
        pick(search, R.id.paper_spinner_major, 3);
        waitFor(() -> subjects.getAdapter().getCount() == 1);
        tap(search, R.id.search);
        waitFor(() -> "لا توجد ملفات للخيارات المطلوبة".equals(dialog(SweetAlertDialog.ERROR_TYPE).getContentText()));
    }

    @Test
    public void aFoundPaperDownloadsAndOpens() throws Exception {
        DeviceDownloads.useDeviceStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListPaper papers = open(ListPaper.class, new Intent().putExtra("android",
                "{\"data\":[{\"name\":\"Math exam 2019\",\"file_path\":\"" + server().url() + "files/math-2019.pdf\"}]}"));
        View file = row(papers.findViewById(R.id.list_paper_recycler), 0);
        assertEquals("Math exam 2019", text(file, R.id.row_my_file_name));
        file.findViewById(R.id.row_my_file_download).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/math-2019.pdf"));
        shadowOf(request).setTotalSize(10);
        shadowOf(request).setBytesSoFar(10);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        confirm(dialog(SweetAlertDialog.NORMAL_TYPE));
        Intent view = shadowOf(papers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("math-2019.pdf"));

        // Without the "android" extra, ListPaper finishes at once.
        assertTrue(open(ListPaper.class, new Intent()).isFinishing());
    }

    @Test
    public void anEmptyOrRemovedDownloadEndsItsProgress() throws Exception {
        DeviceDownloads.useDeviceStorage();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This latch holds the slow server's reply until finally, so that download is still
        // running when it is removed.
        CountDownLatch held = new CountDownLatch(1);
        try {
            ListPaper papers = open(ListPaper.class, new Intent().putExtra("android", "{\"data\":[{\"name\":\"Empty\",\"file_path\":\""
                    + answering("", new CountDownLatch(0)) + "files/empty.pdf\"},{\"name\":\"Slow\",\"file_path\":\""
                    + answering("%PDF-1.4", held) + "files/slow.pdf\"}]}"));
            RecyclerView list = papers.findViewById(R.id.list_paper_recycler);
            row(list, 0).findViewById(R.id.row_my_file_download).performClick();
            // The progress dialog is taken right after the tap, before the completion dialog can
            // become the latest.
            ProgressDialog empty = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The empty file still completes and offers to open; by then its progress dialog must
            // be closed.
            dialog(SweetAlertDialog.NORMAL_TYPE).dismiss();
            assertFalse(empty.isShowing());

            // Removed while it runs, as when cancelled from its notification.
            row(list, 1).findViewById(R.id.row_my_file_download).performClick();
            ProgressDialog slow = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(slow.isShowing());
            DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // Removes the slow download while it runs, passing an id of the request count minus
            // one.
            manager.remove(shadowOf(manager).getRequestCount() - 1);
            waitFor(() -> !slow.isShowing());
        } finally {
            // Opens the latch in every outcome, so the held handler thread is not left blocked
            // after the test.
            held.countDown();
        }
    }

    @Test
    public void comingSoonOpens() {
        assertFalse(open(ComingSoon.class, new Intent()).isFinishing());
    }
}
