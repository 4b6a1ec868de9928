/*
 * Robolectric start-up checks for the app's screens. One test starts the launcher with no
 * signed-in user and expects it to open Login and finish itself. The other signs a user in, then
 * builds each listed activity with the intent extras it reads and requires that none finishes
 * during setup.
 */
package com.example.dell.joacdemy;

import static com.example.dell.joacdemy.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.dell.joacdemy.BuyFreeCourses.BuyFreeCourses;
import com.example.dell.joacdemy.BuyNonFreeCourses.ConfirmCourse;
import com.example.dell.joacdemy.ShowClassVideo.ClassVideo;
import com.example.dell.joacdemy.classes.Classes;
import com.example.dell.joacdemy.classes.ListCategoryClasses;
import com.example.dell.joacdemy.detailsnews.DetailsNews;
import com.example.dell.joacdemy.fundamental.ComingSoon;
import com.example.dell.joacdemy.fundamental.SplashActivity;
import com.example.dell.joacdemy.home.Home;
import com.example.dell.joacdemy.listcourese.ListCourses;
import com.example.dell.joacdemy.listnews.ListNews;
import com.example.dell.joacdemy.listpaper.ListPaper;
import com.example.dell.joacdemy.login.Login;
import com.example.dell.joacdemy.mycourses.ListMyCourses;
import com.example.dell.joacdemy.mycourses.MyCourses;
import com.example.dell.joacdemy.notifcation.Notification;
import com.example.dell.joacdemy.searchpaper.SearchPaper;
import com.example.dell.joacdemy.signup.SignUp;
import com.example.dell.joacdemy.signup.SignUpRequestBody;
import com.example.dell.joacdemy.success1.SuccessRegister;
import com.example.dell.joacdemy.userinfo.UserInfo;
import com.example.dell.joacdemy.verify.VerifyPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherWithoutTokenOpensLogin() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // getNextStartedActivity gives the intent the splash screen started; starts compares it
        // with Login.
        assertTrue(starts(shadowOf(splash).getNextStartedActivity(), Login.class));
        // The splash must also close itself, so Back from Login does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void everyScreenCreatesWithTheExtrasItReads() throws Exception {
        // Signing in first gives the screens that need a user a signed-in account when they open.
        signedInUser(RuntimeEnvironment.getApplication(), "Ali");
        Bundle body = new Bundle();
        // VerifyPhone reads a SignUpRequestBody stored as "myData" inside the "myBundle" bundle.
        body.putSerializable("myData", new SignUpRequestBody());
        // One free sub-course (price "0") is reused: listed inside the ListCourses payload and
        // passed alone to BuyFreeCourses and ConfirmCourse.
        String sub = "{\"id\":11,\"name\":\"Level 1\",\"price\":\"0\"}";
        Object[][] screens = {
                {Login.class, new Intent()}, {SignUp.class, new Intent()}, {Home.class, new Intent()},
                {VerifyPhone.class, new Intent().putExtra("myBundle", body)}, {UserInfo.class, new Intent()},
                {ComingSoon.class, new Intent()}, {Classes.class, new Intent()},
                {ListCategoryClasses.class, new Intent().putExtra("classes", "tawjihi")},
                {ListCourses.class, new Intent().putExtra("android", "{\"course_name\":\"C\",\"sub_courses\":[" + sub + "]}")},
                {BuyFreeCourses.class, new Intent().putExtra("android", sub)},
                {ConfirmCourse.class, new Intent().putExtra("android", sub)},
                {SuccessRegister.class, new Intent()}, {ListMyCourses.class, new Intent()},
                {MyCourses.class, new Intent().putExtra("courseID", 11)},
                {ClassVideo.class, new Intent().putExtra("url", "http://127.0.0.1/v.html")},
                {ListNews.class, new Intent()},
                {DetailsNews.class, new Intent().putExtra("android", "{\"title\":\"T\",\"body\":\"<b>B</b>\"}")},
                {Notification.class, new Intent()}, {SearchPaper.class, new Intent()},
                {ListPaper.class, new Intent().putExtra("android", "{\"data\":[{\"name\":\"P\",\"file_path\":\"x/files/p.pdf\"}]}")},
        };
        // Each row pairs an activity class with the intent it is started with; screens that read
        // nothing get an empty intent.
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen[0], (Intent) screen[1]).setup().get();
            // A screen still finishing after setup called finish() while starting; the message
            // names that screen.
            assertFalse(activity.getClass().getSimpleName(), activity.isFinishing());
        }
    }
}
