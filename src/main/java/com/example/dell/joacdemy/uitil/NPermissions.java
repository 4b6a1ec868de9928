package com.example.dell.joacdemy.uitil;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests. Below API 23 permissions are granted at install, so
 * checks report nothing denied and requests do nothing.
 */
public class NPermissions {

    public static String SMS = Manifest.permission.READ_SMS;
    public static String SMS_RECEIVE = Manifest.permission.RECEIVE_SMS;
    public static String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static String CONTACT = Manifest.permission.READ_CONTACTS;
    public static String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static String CALL = Manifest.permission.CALL_PHONE;
    public static String CAMERA = Manifest.permission.CAMERA;
    public static String READ_CALENDAR = Manifest.permission.READ_CALENDAR;
    public static String WRITE_CALENDAR = Manifest.permission.WRITE_CALENDAR;
    public static String GET_ACCOUNTS = Manifest.permission.GET_ACCOUNTS;
    public static String ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    public static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    public static String READ_CALL_LOG = Manifest.permission.READ_CALL_LOG;
    public static String WRITE_CALL_LOG = Manifest.permission.WRITE_CALL_LOG;
    public static String ADD_VOICEMAIL = Manifest.permission.ADD_VOICEMAIL;
    public static String USE_SIP = Manifest.permission.USE_SIP;
    public static String PROCESS_OUTGOING_CALLS = Manifest.permission.PROCESS_OUTGOING_CALLS;
    public static String BODY_SENSORS = Manifest.permission.BODY_SENSORS;
    public static String SEND_SMS = Manifest.permission.SEND_SMS;
    public static String RECEIVE_WAP_PUSH = Manifest.permission.RECEIVE_WAP_PUSH;
    public static String RECEIVE_MMS = Manifest.permission.RECEIVE_MMS;

    /**
     * Fixed list used only by the ForAll methods, separate from the list given to the constructor.
     */
    private static String[] allPermissions = new String[]{
            SMS,
            SMS_RECEIVE,
            LOCATION,
            CONTACT,
            STORAGE,
            CALL,
            CAMERA,
            READ_CALENDAR,
            WRITE_CALENDAR,
            GET_ACCOUNTS,
            ACCESS_COARSE_LOCATION,
            RECORD_AUDIO,
            READ_PHONE_STATE,
            READ_CALL_LOG,
            WRITE_CALL_LOG,
            ADD_VOICEMAIL,
            USE_SIP,
            PROCESS_OUTGOING_CALLS,
            BODY_SENSORS,
            SEND_SMS,
            RECEIVE_WAP_PUSH,
            RECEIVE_MMS
    };

    private String[] allPermissionsEditable;

    /**
     * These permissions drive the Mine methods. Passing none makes checkAnyPermissionDeniedMine
     * return false and requests an empty set.
     */
    public NPermissions(String...allPermissionsEditable) {

        this.allPermissionsEditable = allPermissionsEditable;
    }

    /**
     * Check any given permission is denied by user
     * @param context any context (activity, service, application)
     * @param permission any permission to check by
     * @return Boolean (true => user denied permission, false => user allow permission)
     */
    public boolean checkPermissionIsDenied(Context context, String permission){

        // Runtime permissions start at API 23, so earlier versions always report allowed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check all permissions for app is denied or at least one of them
     * @param context any context (activity, service, application)
     * @return Boolean (true => user denied permission, false => user allow permission)
     */
    public boolean checkAnyPermissionDeniedForAll(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        boolean isDenied = false;
        // Checks every entry without stopping early; a single denial is enough for true.
        for (String myPermission:allPermissions) {
            if(ContextCompat.checkSelfPermission(context, myPermission) != PackageManager.PERMISSION_GRANTED){
                isDenied = true;
            }
        }
        return isDenied;
    }

    /**
     * Check the permissions given to the constructor; true if at least one of them is denied
     * @param context any context (activity, service, application)
     * @return Boolean (true => user denied permission, false => user allow permission)
     */
    public boolean checkAnyPermissionDeniedMine(Context context){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return false;

        boolean isDenied = false;
        // An empty list leaves isDenied false.
        for (String myPermission:allPermissionsEditable) {
            if(ContextCompat.checkSelfPermission(context, myPermission) != PackageManager.PERMISSION_GRANTED){
                isDenied = true;
            }
        }
        return isDenied;
    }

    /**
     * Request user grant permission
     * @param activity any activity
     * @param permission any permission to request
     */
    public void requestPermission(Activity activity, String permission){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        // All request methods use code 1, so onRequestPermissionsResult cannot tell them apart by
        // code alone.
        int permissionRequestCode = 1;
        // The request is asynchronous; the outcome arrives later in the activity's
        // onRequestPermissionsResult, not here.
        ActivityCompat.requestPermissions(activity, new String[] {permission},
                permissionRequestCode);
    }

    /**
     * Request grant all permission need by app
     * @param activity any activity
     */
    public void requestPermissionForAll(Activity activity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        int permissionRequestCode = 1;
        // Asks for the whole fixed list, whatever was given to the constructor.
        ActivityCompat.requestPermissions(activity, allPermissions, permissionRequestCode);
    }

    /**
     * Request grant of the permissions given to the constructor
     * @param activity any activity
     */
    public void requestPermissionMine(Activity activity){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        int permissionRequestCode = 1;
        ActivityCompat.requestPermissions(activity, allPermissionsEditable, permissionRequestCode);
    }
}
