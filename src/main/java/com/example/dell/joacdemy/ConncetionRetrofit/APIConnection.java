/*
 * Declares the backend's HTTP endpoints as a Retrofit interface: login, sign-up with code resend
 * and verification, notifications, file search with the section, subject and teacher lists, course
 * listings, content and purchase, link lookups and news. Every method returns Call<String>, the
 * type MyConnectionRetrofit.connectWithAPI takes, so the body arrives as text and is parsed there.
 * Authenticated calls take the Authorization value and the Accept value as two plain string
 * parameters.
 */
package com.example.dell.joacdemy.ConncetionRetrofit;

import com.example.dell.joacdemy.login.LoginRequset;
import com.example.dell.joacdemy.signup.ResendBody;
import com.example.dell.joacdemy.signup.SignUpRequestBody;
import com.example.dell.joacdemy.verify.RequestBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIConnection {

    @POST("login/app")
    Call<String> login(@Body LoginRequset lo);

    @GET("notifications/user")
    Call<String> getNotifications(@Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept);

    @GET("count/notifications/user")
    Call<String> getCountNotifications(@Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept);


    @GET("files/search?")
    Call<String> getSearchFile(@Query("subject_id") String subject_id, @Query("section_id") String section_id, @Query("teacher_id") String teacher_id);

    @GET("sections/all")
    Call<String> getSpinnerSection();

    /**
     * Being an int, the id can't be omitted the way a null String query can.
     */
    @GET("subjects?")
    Call<String> getSpinnerSubject(@Query("sectionID") int section_id);

    @GET("teachers?")
    Call<String> getSpinnerTeacher(@Query("subjectID") int subject_id);


    /**
     * The int replaces {Link} in the path, e.g. 12 gives braincert/link/12.
     */
    @GET("braincert/link/{Link}")
    Call<String> getLink(@Path("Link") int link);
    @GET("m3u8/link/{id}/M3U8_SECRET_PLACEHOLDER")
    Call<String> getLinkM3U8(@Path("id") int id);



    @POST("register/app")
    Call<String> signUp(@Body SignUpRequestBody signUpRequestBody);


    @POST("resendCode")
    Call<String> resendCode(@Body ResendBody resendBody);


    @POST("verify")
    Call<String> verify(@Body RequestBody requestBody);


    @GET("auth/user/courses")
    Call<String> getAllCourses(@Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept);

    @GET("courses/universities")
    Call<String> universitiesCourses();

    @GET("courses/tawjihi")
    Call<String> coursesTawjihi();

    @GET("courses/tawjihi2001")
    Call<String> coursesTawjihi2001();

    @GET("courses/intermediate")
    Call<String> coursesIntermediate();

    @GET("courses/beginners")
    Call<String> coursesBeginners();

    @GET("auth/user/course/content/{coursesID}")
    Call<String> getCoursesContent(@Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept,@Path("coursesID")String i);

    /**
     * Despite its name this is a GET to course/check/{courseID}, with the same two headers as the
     * other authenticated calls.
     */
    @GET("course/check/{courseID}")
    Call<String>  buyFreeCourse(@Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept,@Path("courseID") String courseID);

    @POST("course/buy/{courseID}")
    Call<String> buyCourse(@Body HashMap<String,String> jsonObject, @Header(KeysJSONConnection.AUTHORIZATION) String s, @Header("Accept") String sacept,@Path("courseID") String courseID);

    @GET("news/all")
    Call<String> getAllNews();


}
