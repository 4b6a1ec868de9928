/*
 * Sends one JSON request with the loopj AsyncHttpClient and reports the outcome to a
 * ResponseHttpPostInterface, optionally behind a blocking progress dialog. callAPI stores the
 * context, body, listener and dialog flag in fields, shows the dialog, checks for a connected
 * network, then issues a POST, GET or DELETE whose handler overloads all funnel into the private
 * onSuccess or onFailure. onSuccess forwards to OnSuccess only when the body's "success" flag is
 * true; the other outcomes reach OnFailure with the raw body. Because the listener and dialog live
 * in fields, a second callAPI on the same instance replaces the listener and dialog that a
 * still-pending handler will use.
 */
package com.example.dell.joacdemy.ConncetionRetrofit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyConnection {
    /**
     * Needed by showDialog and CheckEnabledInternet, so both entry points assign it before calling
     * either.
     */
    Context mContext;

    /**
     * Sent as the request body; callAPI calls toString on it, so it must not be null.
     */
    JSONObject jsonParams;

    /**
     * Created by showDialog only when isShowing is true; the isShowing checks before each dismiss
     * keep an unset dialog from being touched.
     */
    private ProgressDialog progressDialog;

    private ConnectivityManager connectivityManager;

    boolean isShowing;

    /**
     * Receives every result; it must be set before CheckEnabledInternet runs, because that method
     * calls onConnectionFail on it.
     */
    ResponseHttpPostInterface httpPostInterface;

    public MyConnection() {
    }

    /**
     * Returns the client whether or not a request was sent; with no connected network nothing is
     * sent and the listener gets only onConnectionFail(false).
     */
    public AsyncHttpClient callAPI(Context mContext, String URl, JSONObject jsonParams, ResponseHttpPostInterface httpPostInterface, boolean isShowing, int method_type, boolean isAuth) {
        AsyncHttpClient client = new AsyncHttpClient();

        this.mContext = mContext;

        this.jsonParams = jsonParams;

        this.isShowing = isShowing;

        // The dialog goes up before the connection check, so that check can take it down again
        // when there is no network.
        if (isShowing) {
            showDialog();
        }

        this.httpPostInterface = httpPostInterface;

        // Also tells the listener onConnectionFail(true) when a network is connected, before the
        // request starts.
        if (CheckEnabledInternet()) {//Check available internet
            client.setLoggingLevel(Log.ERROR);

            ByteArrayEntity byteArrayEntity = null;
            try {
                // The body is the JSON text encoded as UTF-8; every Java platform supports that
                // charset, so the catch, which would leave the entity null, is not expected to
                // run.
                byteArrayEntity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // setTimeout takes milliseconds; 1000000000 ms is about 11.6 days.
            client.setTimeout(1000000000);

            if (method_type == KeysJSONConnection.METHOD_TYPE_POST) {
                // JsonHttpResponseHandler picks the overload by what the body parses to: a JSON
                // object, a JSON array, or a String for anything else. Each success overload
                // passes the text plus the URL and status code to onSuccess; each failure overload
                // passes the status, text and URL to onFailure.
                client.post(mContext, URl, byteArrayEntity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        MyConnection.this.onSuccess(responseString, URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        // When errorResponse is null an empty string is passed instead;
                        // onFailure's JSON parse rejects it and only logs, and the listener
                        // receives "".
                        if (errorResponse != null) {
                            MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                        } else {
                            MyConnection.this.onFailure(statusCode, "", URl);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        MyConnection.this.onFailure(statusCode, responseString, URl);
                    }
                });

            } else if (method_type == KeysJSONConnection.METHOD_TYPE_GET) {
                // GET, like DELETE below, still carries the JSON body as an entity with the same
                // content type, and uses the same handler set as POST.
                client.get(mContext, URl, byteArrayEntity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        MyConnection.this.onSuccess(responseString, URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                        if (errorResponse != null) {
                            MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                        } else {
                            MyConnection.this.onFailure(statusCode, "", URl);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        MyConnection.this.onFailure(statusCode, responseString, URl);
                    }
                });

            } else if (method_type == KeysJSONConnection.METHOD_TYPE_UPDATE) {

            } else if (method_type == KeysJSONConnection.METHOD_TYPE_DELETE) {
                client.delete(mContext, URl, byteArrayEntity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        MyConnection.this.onSuccess(responseString, URl, statusCode);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        super.onSuccess(statusCode, headers, response);
                        MyConnection.this.onSuccess(response.toString(), URl, statusCode);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);

                        if (errorResponse != null) {
                            MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                        } else {
                            MyConnection.this.onFailure(statusCode, "", URl);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        MyConnection.this.onFailure(statusCode, errorResponse.toString(), URl);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        MyConnection.this.onFailure(statusCode, responseString, URl);
                    }
                });
            }

        }
        return client;
    }

    /**
     * Exposes the dialog showDialog created, so code outside this class can dismiss it after
     * OnSuccess, which leaves it showing.
     */
    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * A replaced dialog is the one later dismissed, but only while isShowing is true.
     */
    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * Does the setup part of callAPI only: stores the fields, shows the dialog if asked and runs
     * the connection check, whose result reaches the listener through onConnectionFail; no request
     * is sent.
     */
    public MyConnection(Context mContext, String URl, JSONObject jsonParams, ResponseHttpPostInterface httpPostInterface, boolean isShowing, int method_type, boolean isAuth) {

        this.mContext = mContext;

        this.jsonParams = jsonParams;

        this.isShowing = isShowing;

        if (isShowing) {
            showDialog();
        }

        this.httpPostInterface = httpPostInterface;

        CheckEnabledInternet();//Check available internet

    }


    /**
     * Dismisses the dialog, then always hands the listener the raw body unchanged. The JSON parse
     * and "name" lookup only log a JSONException when the body is not a JSON object or lacks that
     * key; an empty body from the handlers ends the same way.
     */
    private void onFailure(int statusCode, String responseString, String URl) {

        if (isShowing && progressDialog != null)
            progressDialog.dismiss();

        try {
            JSONObject jsonMessage = new JSONObject(responseString);
            if (jsonMessage.get("name").equals("Unauthorized")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpPostInterface.OnFailure(URl, responseString);
    }

    /**
     * A 2xx reply whose "success" is false, or that can't be read, is reported through OnFailure.
     * Only those branches dismiss the dialog; on success it stays up.
     */
    private void onSuccess(String responseString, String URl, int statusCode) {
        try {

            JSONObject obj = new JSONObject(responseString);
            // "success" must be a JSON boolean. If the body is not JSON or lacks the key, the
            // JSONException is caught, the dialog dismissed and OnFailure called with the body.
            if ((boolean) obj.get(KeysJSONConnection.SUCCESS)) {
                httpPostInterface.OnSuccess(URl, responseString);
            } else {
                if (isShowing && progressDialog != null)
                    progressDialog.dismiss();
                httpPostInterface.OnFailure(URl, responseString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (isShowing && progressDialog != null)
                progressDialog.dismiss();
            httpPostInterface.OnFailure(URl, responseString);
        }

    }

    /**
     * Indeterminate spinner with empty title and message; setCancelable(false) stops the back key
     * from closing it, so only a dismiss call in this class or by a holder of getProgressDialog
     * ends it.
     */
    private void showDialog() {
        progressDialog = ProgressDialog.show(mContext, "", "", true);
        progressDialog.setCancelable(false);
    }

    /**
     * Parameter order is URL then body, the reverse of IResultConnection. onConnectionFail carries
     * true when a network is connected and false when none is, despite its name.
     */
    public interface ResponseHttpPostInterface {
        void OnSuccess(String URl, String responseString);

        void OnFailure(String URl, String responseString);

        void onConnectionFail(boolean isSuccess);
    }

    /**
     * Available if any network reports CONNECTED; the loop doesn't stop early, so e.g. Wi-Fi
     * DISCONNECTED and mobile CONNECTED give true. On false it dismisses the dialog when
     * isShowing, which relies on both callers having shown it first, then reports
     * onConnectionFail(false).
     */
    private boolean CheckEnabledInternet() {
        boolean isAvilable = false;
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = connectivity.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getState() == NetworkInfo.State.CONNECTED) {
                isAvilable = true;
            }
        }
        if (!isAvilable) {
            if (isShowing)
                progressDialog.dismiss();
            httpPostInterface.onConnectionFail(false);
            return false;
        } else {
            httpPostInterface.onConnectionFail(true);
            return true;
        }
    }

    /**
     * Builds an alert titled Connection with one Ok button; the null listener means Ok only closes
     * it, and setCancelable(false) blocks back-key dismissal.
     */
    private void showDialogNoInternet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Connection");
        builder.setMessage("No Internet");
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", null);

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Returns a fixed name; the ApplicationInfo argument is not read.
     */
    public String getApplicationName(ApplicationInfo applicationInfo) {
        return "Example App";
    }
}
