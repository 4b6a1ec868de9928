/*
 * Robolectric tests of course browsing, enrolment, course content, file download and class video
 * screens against the shared BackendServer. setUp signs up a new user for each test, so that
 * user's enrolments, made through course/check, start empty. Replies arrive on other threads, so
 * assertions come after waitFor, dialog or loaded, which idle the main looper until the screen
 * shows the reply. Tests that point the app at another URL restore the server URL in finally, so
 * later tests reach it again. DeviceDownloads is registered as the shadow for DownloadManager and
 * its Request, and tests set download size and status by hand through it.
 */
package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.example.dell.joacdemy.BuyFreeCourses.BuyFreeCourses;
import com.example.dell.joacdemy.BuyNonFreeCourses.ConfirmCourse;
import com.example.dell.joacdemy.ShowClassVideo.ClassVideo;
import com.example.dell.joacdemy.classes.Classes;
import com.example.dell.joacdemy.classes.ListCategoryClasses;
import com.example.dell.joacdemy.listcourese.ListCourses;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.mycourses.MyCourses;
import com.example.dell.joacdemy.mycourses.RecyclerAdapterUnit;
import com.example.dell.joacdemy.mycourses.ResponseMyCourseContent;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.success1.SuccessRegister;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import cn.pedant.SweetAlert.SweetAlertDialog;
import standin.phone.DeviceDownloads;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceDownloads.class, DeviceDownloads.Request.class})
public class CourseTest {
    Application app;
    String token;

    @Before
    public void setUp() throws Exception {
        // Called first so the base URL property exists before any activity builds its API client.
        server();
        app = RuntimeEnvironment.getApplication();
        token = signedInUser(app, "Ali");
    }

    // The adapter is attached only once the list reply has arrived, so a non-null adapter means
    // the rows are ready to lay out.
    private static RecyclerView loaded(Activity activity, int id) {
        RecyclerView recycler = activity.findViewById(id);
        waitFor(() -> recycler.getAdapter() != null);
        return recycler;
    }

    // Enrols the test user in the sub-course through the server, then opens its content screen
    // with the id in the courseID extra.
    private MyCourses enrolledContent(int subCourse) throws Exception {
        call("course/check/" + subCourse, null, token);
        return open(MyCourses.class, new Intent().putExtra("courseID", subCourse));
    }

    @Test
    public void categoriesLoadTheirListsAndTawjihiAsksForTheYear() {
        // Each pair maps a category key, sent as the "classes" extra, to the name expected on the
        // first row.
        String[][] categories = {{"beginners", "English for beginners"}, {"intermediate", "Math intermediate"}, {"universities", "Calculus I"}};
        for (String[] category : categories) {
            ListCategoryClasses screen = open(ListCategoryClasses.class, new Intent().putExtra("classes", category[0]));
            assertEquals(category[1], text(row(loaded(screen, R.id.list_category_classes_recycler), 0), R.id.row_category_name));
        }
        String[][] years = {{"twjihe_2000", "Tawjihi Physics 2000"}, {"twjihe_2001", "Tawjihi Math 2001"}};
        for (String[] year : years) {
            // A fresh screen for each year, because choosing a year hides the year picker.
            ListCategoryClasses tawjihi = open(ListCategoryClasses.class, new Intent().putExtra("classes", "tawjihi"));
            assertTrue(tawjihi.findViewById(R.id.layout_check_years).isShown());
            // A condition that is always true idles the looper once, so any request already sent
            // would have been delivered; the null adapter then shows that the tawjihi screen loads
            // nothing before a year is chosen.
            waitFor(() -> true);
            assertNull(((RecyclerView) tawjihi.findViewById(R.id.list_category_classes_recycler)).getAdapter());
            // Looks up the year's view id by its resource name; for example, "twjihe_2000"
            // resolves to R.id.twjihe_2000.
            tap(tawjihi, app.getResources().getIdentifier(year[0], "id", app.getPackageName()));
            assertFalse(tawjihi.findViewById(R.id.layout_check_years).isShown());
            View first = row(loaded(tawjihi, R.id.list_category_classes_recycler), 0);
            assertEquals(year[1], text(first, R.id.row_category_name));
            assertEquals("Science", text(first, R.id.row_category_section));
        }
    }

    @Test
    public void aFailedCourseListShowsTheErrorAndOffersTheYearsAgain() throws Exception {
        try {
            // The refused connection makes the request fail on the network.
            useBaseUrl(deadServer());
            ListCategoryClasses tawjihi = open(ListCategoryClasses.class, new Intent().putExtra("classes", "tawjihi"));
            tap(tawjihi, R.id.twjihe_2000);
            SweetAlertDialog error = dialog(SweetAlertDialog.ERROR_TYPE);
            assertEquals("Error", error.getContentText());
            assertTrue(tawjihi.findViewById(R.id.layout_check_years).isShown());
            // After the failure, no SweetAlert progress dialog may still be showing.
            for (android.app.Dialog shown : ShadowDialog.getShownDialogs())
                assertFalse(shown.isShowing() && shown instanceof SweetAlertDialog && ((SweetAlertDialog) shown).getAlertType() == SweetAlertDialog.PROGRESS_TYPE);
            error.dismiss();

            // A 200 reply that is not JSON, as from a network's sign-in page, fails the same way.
            useBaseUrl(answering("<html>Sign in to this network</html>", new CountDownLatch(0)));
            open(ListCategoryClasses.class, new Intent().putExtra("classes", "beginners"));
            assertEquals("Error", dialog(SweetAlertDialog.ERROR_TYPE).getContentText());
        } finally {
            // Points the app back at the shared server for the tests that follow.
            useBaseUrl(server().url());
        }
    }

    @Test
    public void aCourseWithSubCoursesOpensThemAndEachPriceItsScreen() {
        ListCategoryClasses screen = open(ListCategoryClasses.class, new Intent().putExtra("classes", "beginners"));
        RecyclerView recycler = loaded(screen, R.id.list_category_classes_recycler);
        // Tapping the second row must start nothing, while the first row opens ListCourses.
        row(recycler, 1).findViewById(R.id.row_category_classes_layout).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        row(recycler, 0).findViewById(R.id.row_category_classes_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(starts(next, ListCourses.class));

        ListCourses courses = open(ListCourses.class, next);
        RecyclerView list = courses.findViewById(R.id.list_courses_recycler);
        // The first sub-course has price "0" and opens BuyFreeCourses; the second, priced 25,
        // opens ConfirmCourse with its name and price.
        assertEquals("0", text(row(list, 0), R.id.row_price));
        row(list, 0).performClick();
        assertTrue(starts(shadowOf(courses).getNextStartedActivity(), BuyFreeCourses.class));
        row(list, 1).performClick();
        Intent confirm = shadowOf(courses).getNextStartedActivity();
        assertTrue(starts(confirm, ConfirmCourse.class));
        ConfirmCourse confirmCourse = open(ConfirmCourse.class, confirm);
        assertEquals("Level 2", text(confirmCourse.getWindow().getDecorView(), R.id.confirm_details));
        assertEquals("25", text(confirmCourse.getWindow().getDecorView(), R.id.confirm_price));
    }

    @Test
    public void freeRegistrationEnrolsAndOpensSuccessRegister() throws Exception {
        // The "android" extra carries the sub-course as JSON, with the id the screen registers.
        BuyFreeCourses screen = open(BuyFreeCourses.class, new Intent().putExtra("android", "{\"id\":11,\"name\":\"Level 1\",\"price\":\"0\"}"));
        assertEquals("Level 1", text(screen.getWindow().getDecorView(), R.id.buy_free_courses_details));
        tap(screen, R.id.buy_free_courses_register);
        SweetAlertDialog success = dialog(SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("You are registered in English for beginners - Level 1", success.getContentText());
        confirm(success);
        assertTrue(starts(shadowOf(screen).getNextStartedActivity(), SuccessRegister.class));
        // Reads the user's courses back from the server to prove sub-course 11 was stored as an
        // enrolment.
        assertEquals(11, call("auth/user/courses", null, token).getAsJsonArray("user_courses").get(0)
                .getAsJsonObject().get("sub_courses_id").getAsInt());

        // A paid sub-course is refused by course/check with the server's message.
        BuyFreeCourses paid = open(BuyFreeCourses.class, new Intent().putExtra("android", "{\"id\":12,\"name\":\"Level 2\",\"price\":\"25\"}"));
        tap(paid, R.id.buy_free_courses_register);
        assertEquals("This course is not free", dialog(SweetAlertDialog.ERROR_TYPE).getContentText());
    }

    @Test
    public void buyingNeedsACardCodeTheServerHolds() throws Exception {
        ConfirmCourse screen = open(ConfirmCourse.class, new Intent().putExtra("android", "{\"id\":41,\"name\":\"Full course\",\"price\":\"40\"}"));
        tap(screen, R.id.confirm_register);
        // With the code field empty, the tap shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        type(screen, R.id.confirm_edit, "0000-1111");
        tap(screen, R.id.confirm_register);
        assertEquals("The card code is not valid", dialog(SweetAlertDialog.ERROR_TYPE).getContentText());
        // The rejected code must leave the user with no enrolments on the server.
        assertEquals(0, call("auth/user/courses", null, token).getAsJsonArray("user_courses").size());

        // Registers this code for course 41 on the server, after which the same screen accepts it.
        server().addCardCode(41, "CARD-4141");
        type(screen, R.id.confirm_edit, "CARD-4141");
        tap(screen, R.id.confirm_register);
        confirm(dialog(SweetAlertDialog.SUCCESS_TYPE));
        assertTrue(starts(shadowOf(screen).getNextStartedActivity(), SuccessRegister.class));
        assertEquals(1, call("auth/user/courses", null, token).getAsJsonArray("user_courses").size());
    }

    @Test
    public void successRegisterShowsTheNameAndItsLinks() {
        // Parallel arrays: each link id at index i must start the activity at the same index.
        int[] links = {R.id.success_my_courses, R.id.success_my_courses2, R.id.success_user_name, R.id.success_notification};
        Class<?>[] targets = {ListMyCourses.class, ListMyCourses.class, UserInfo.class, Notification.class};
        for (int i = 0; i < links.length; i++) {
            // A new screen on each pass, because every link tap finishes the screen.
            SuccessRegister screen = open(SuccessRegister.class, new Intent());
            assertEquals("Ali", text(screen.getWindow().getDecorView(), R.id.success_user_name));
            tap(screen, links[i]);
            assertTrue(starts(shadowOf(screen).getNextStartedActivity(), targets[i]));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void myCoursesListsEnrolmentsOrOffersClasses() throws Exception {
        ListMyCourses empty = open(ListMyCourses.class, new Intent());
        SweetAlertDialog offer = dialog(SweetAlertDialog.WARNING_TYPE);
        assertEquals("ليست هنالك دورات مسجلة", offer.getContentText());
        // Confirming the warning on an empty list starts Classes.
        confirm(offer);
        assertTrue(starts(shadowOf(empty).getNextStartedActivity(), Classes.class));

        call("course/check/51", null, token);
        ListMyCourses screen = open(ListMyCourses.class, new Intent());
        View first = row(loaded(screen, R.id.list_my_courses_recycler), 0);
        assertEquals("Semester 1", text(first, R.id.row_list_my_courses_name));
        assertEquals("Tawjihi Physics 2000", text(first, R.id.row_list_my_courses_section));
        assertEquals("Omar Nasser", text(first, R.id.row_list_my_courses_teacher));
        // Tapping the row must pass the enrolled sub-course id, 51, in the courseID extra.
        first.findViewById(R.id.row_list_my_courses_classes_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(starts(next, MyCourses.class));
        assertEquals(51, next.getIntExtra("courseID", 0));
    }

    @Test
    public void courseContentMergesBrainCertClassesOnceAndSwitchesTabs() throws Exception {
        MyCourses screen = enrolledContent(11);
        waitFor(() -> screen.findViewById(R.id.my_courses_layout_container).isShown());
        RecyclerView groups = screen.findViewById(R.id.my_courses_recyclerClass);
        // Sub-course 11 has two units: the first holds five class rows, ending with "Live review",
        // and the second holds one.
        assertEquals(2, groups.getAdapter().getItemCount());
        View unit = row(groups, 0);
        assertEquals("Unit 1", text(unit, R.id.row_units_chapter_name));
        RecyclerView classes = unit.findViewById(R.id.row_units_recycler);
        assertEquals(5, classes.getAdapter().getItemCount());
        assertEquals("Live review", text(row(classes, 4), R.id.row_my_class_name));
        assertEquals(1, ((RecyclerView) row(groups, 1).findViewById(R.id.row_units_recycler)).getAdapter().getItemCount());

        // Each tab tap shows its own panel and hides the other.
        tap(screen, R.id.my_file_layout);
        assertTrue(screen.findViewById(R.id.my_courses_my_file).isShown());
        assertFalse(screen.findViewById(R.id.my_courses_my_class).isShown());
        RecyclerView files = screen.findViewById(R.id.my_coursesrecycler);
        assertEquals("Unit 1 notes", text(row(files, 0), R.id.row_my_file_name));
        tap(screen, R.id.my_class_layout);
        assertTrue(screen.findViewById(R.id.my_courses_my_class).isShown());
        assertFalse(screen.findViewById(R.id.my_courses_my_file).isShown());

        // A unit row bound again to a unit without classes shows none of the other's.
        List<ResponseMyCourseContent.CourseBean> course = new Gson().fromJson("[{\"class_groups\":[{\"title\":\"Unit 1\",\"get_classes\":"
                + "[{\"title\":\"Lesson\",\"status\":\"ok\"}]},{\"title\":\"Unit 2\",\"get_classes\":[]}]}]",
                new TypeToken<List<ResponseMyCourseContent.CourseBean>>() {}.getType());
        RecyclerAdapterUnit units = new RecyclerAdapterUnit(screen, course);
        // The FrameLayout is only a parent for inflating the row; the same holder is bound twice
        // below.
        RecyclerAdapterUnit.ViewHolder holder = units.onCreateViewHolder(new FrameLayout(screen), 0);
        RecyclerView unitClasses = holder.itemView.findViewById(R.id.row_units_recycler);
        units.onBindViewHolder(holder, 0);
        assertEquals(1, unitClasses.getAdapter().getItemCount());
        units.onBindViewHolder(holder, 1);
        // Binding the holder to the unit with an empty class list leaves the inner list with no
        // adapter, instead of keeping the first unit's adapter.
        assertNull(unitClasses.getAdapter());
    }

    @Test
    public void courseContentOtherKinds() throws Exception {
        // BrainCert groups beside an entry without class groups: there is no class to show yet.
        try {
            // A latch of count 0 makes the reply go out at once. The first course entry is an
            // empty object and the second holds one group with one class.
            useBaseUrl(answering("{\"success\":true,\"course_kind\":\"Online\",\"course\":[{},{\"class_groups_braincert\":"
                    + "[{\"id\":1,\"get_classes_braincert\":[{\"id\":9,\"title\":\"Live\",\"status\":\"ok\"}]}]}]}", new CountDownLatch(0)));
            open(MyCourses.class, new Intent().putExtra("courseID", 11));
            SweetAlertDialog none = dialog(SweetAlertDialog.ERROR_TYPE);
            assertEquals("لم يتم تسجيل الحصة حتى هذا الوقت", none.getContentText());
            none.dismiss();
        } finally {
            useBaseUrl(server().url());
        }

        // Sub-course 61 is taught at the centre: the screen shows the server's warning and
        // finishes once it is confirmed.
        MyCourses center = enrolledContent(61);
        SweetAlertDialog message = dialog(SweetAlertDialog.WARNING_TYPE);
        assertEquals("This course is taught at the centre; see the timetable there.", message.getContentText());
        confirm(message);
        assertTrue(center.isFinishing());

        // Sub-course 31 is enrolled but has no recorded class, so the same error as above appears.
        enrolledContent(31);
        assertEquals("لم يتم تسجيل الحصة حتى هذا الوقت", dialog(SweetAlertDialog.ERROR_TYPE).getContentText());

        // Sub-course 52 was never enrolled. The inner dialog call waits for an error dialog, and
        // the outer wait repeats it until the text is the refusal.
        open(MyCourses.class, new Intent().putExtra("courseID", 52));
        waitFor(() -> "You are not registered in this course".equals(dialog(SweetAlertDialog.ERROR_TYPE).getContentText()));
    }

    @Test
    public void aFileDownloadsAfterThePermissionAndOpensThroughTheFileProvider() throws Exception {
        DeviceDownloads.useDeviceStorage();
        MyCourses screen = enrolledContent(11);
        waitFor(() -> screen.findViewById(R.id.my_courses_layout_container).isShown());
        tap(screen, R.id.my_file_layout);
        View file = row(screen.findViewById(R.id.my_coursesrecycler), 0);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // With the permission denied, the tap asks for it with request code 100 and queues no
        // download.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        file.findViewById(R.id.row_my_file_download).performClick();
        assertEquals(100, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(0, shadowOf(manager).getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The permission result is delivered by hand, as the system would after the user grants
        // it; only then is one download queued.
        screen.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(server().url() + "files/unit-1-notes.pdf", shadowOf(request).getUri().toString());
        // The file keeps its name and is saved under a Download directory.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/unit-1-notes.pdf"));

        // Setting the sizes and the successful status by hand completes the download, after which
        // the screen offers to open the file.
        shadowOf(request).setTotalSize(1000);
        shadowOf(request).setBytesSoFar(1000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        SweetAlertDialog open = dialog(SweetAlertDialog.NORMAL_TYPE);
        assertEquals("هل تريد فتح الملف", open.getTitleText());
        confirm(open);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is opened through a content URI from the FileProvider authority, not through a
        // file path.
        assertEquals("tawjihi.joacademy.ns4it.newjo1.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("unit-1-notes.pdf"));
    }

    @Test
    public void watchingAClassOpensClassVideoByItsKind() throws Exception {
        MyCourses screen = enrolledContent(11);
        waitFor(() -> screen.findViewById(R.id.my_courses_layout_container).isShown());
        RecyclerView classes = row(screen.findViewById(R.id.my_courses_recyclerClass), 0).findViewById(R.id.row_units_recycler);
        List<Intent> opened = new ArrayList<>();
        // Position 3 is left out here because its link is faulty; it is checked on its own below.
        for (int position : new int[]{0, 1, 2, 4}) {
            row(classes, position).findViewById(R.id.row_my_clesses_show).performClick();
            opened.add(nextStarted(screen));
        }
        assertEquals(server().url() + "videos/lesson-1.mp4", opened.get(0).getStringExtra("url"));
        assertFalse(opened.get(0).getBooleanExtra("isBrainCert", false));
        // The second class plays an m3u8 stream and the fourth a page for BrainCert class 2001;
        // both are marked isBrainCert.
        assertTrue(opened.get(1).getStringExtra("url").contains("class-1002.m3u8"));
        assertTrue(opened.get(1).getBooleanExtra("isBrainCert", false));
        assertEquals(server().url() + "videos/lesson-3.html", opened.get(2).getStringExtra("url"));
        assertTrue(opened.get(3).getStringExtra("url").contains("BrainCert class 2001"));
        assertTrue(opened.get(3).getBooleanExtra("isBrainCert", false));

        row(classes, 3).findViewById(R.id.row_my_clesses_show).performClick();
        assertEquals("هنالك خلل في رابط الدورة يرجى مراسلة المركز", dialog(SweetAlertDialog.WARNING_TYPE).getContentText());

        ClassVideo html = open(ClassVideo.class, opened.get(3));
        assertTrue(html.findViewById(R.id.webView1).isShown());
        assertFalse(html.findViewById(R.id.webview).isShown());
        // A non-zero result of the bitwise AND means FLAG_SECURE is set on the window.
        assertNotEquals(0, html.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        ClassVideo video = open(ClassVideo.class, opened.get(0));
        assertFalse(video.findViewById(R.id.webView1).isShown());
        assertTrue(video.findViewById(R.id.webview).isShown());
        // For a plain video, the VideoWebview's inner WebView must have loaded the lesson's mp4
        // URL.
        assertEquals(server().url() + "videos/lesson-1.mp4",
                shadowOf(((com.rw.videowebview.VideoWebview) video.findViewById(R.id.webview)).getWebView()).getLastLoadedUrl());
    }
}
