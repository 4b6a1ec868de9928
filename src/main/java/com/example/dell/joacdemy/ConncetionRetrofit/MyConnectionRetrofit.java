/*
 * Runs a Retrofit Call<String> asynchronously, optionally behind a blocking progress dialog, and
 * turns the outcome into at most one IResultConnection callback carrying the request URL.
 * connectWithAPI first checks for a connected network, then shows the dialog and enqueues;
 * onResponse dismisses the dialog and sorts the reply by HTTP status and by the body's "success"
 * flag, passing the body on success and a short message on failure. The dialog lives in a field
 * that every call overwrites, so a callback dismisses whichever dialog was shown last.
 */
package com.example.dell.joacdemy.ConncetionRetrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyConnectionRetrofit {
    Context mContext;


    /**
     * Set by showDialog and dismissed by either callback or by checkEnabledInternet.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned on each connected call, but the callbacks use the method parameter of the same
     * name, which shadows this field.
     */
    IResultConnection resultConnection;


    public MyConnectionRetrofit(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * With no connection an alert is shown, nothing is enqueued and resultConnection is never
     * called. A null call sends nothing. A call that fails on the network, unless the caller
     * cancelled it, is reported as "Error".
     */
    public void connectWithAPI(boolean isShowing,
                               Call<String> call,
                               IResultConnection resultConnection) {

        // Checked before the dialog is shown, so with no network the user sees only the alert.
        if (checkEnabledInternet()) {

            this.resultConnection = resultConnection;

            if (isShowing) {
                showDialog();
            }

            if (call != null) {
                call.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        // isSuccessful is true for HTTP 200 to 299; anything else goes to the
                        // error-body branch.
                        if (response.isSuccessful()) {
                            Log.e("response", response.body());
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                // getBoolean throws if "success" is missing or not a boolean, as
                                // does a body that is not JSON; that is reported as "Error". On
                                // false, the server's "message" is passed if present, otherwise a
                                // fixed user-facing text.
                                if (jsonObject.getBoolean(KeysJSONConnection.SUCCESS)) {
                                    resultConnection.onSuccess(response.body(), response.raw().request().url().toString());

                                } else {
                                    // Example: {"success":false,"message":"X"} yields
                                    // onFailure("X", url), so on failure the listener gets a
                                    // message rather than the body.
                                    if (jsonObject.has("message"))
                                        resultConnection.onFailure(jsonObject.getString("message"), response.raw().request().url().toString());
                                    else
                                        resultConnection.onFailure("حدث خطا يرجى التواصل مع المركز", response.raw().request().url().toString());

                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                resultConnection.onFailure("Error", response.raw().request().url().toString());
                            }

                        } else {
                            try {
                                // errorBody().string() reads the body once; an IOException from it
                                // lands in the generic catch. Example:
                                // {"error":"Unauthenticated."} yields "Unauthenticated" without
                                // the period, while any other error value, a missing "error" key
                                // or a non-JSON body yields "Error".
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                if (jObjError.has("error")) {
                                    if (jObjError.get("error").equals("Unauthenticated.")) {
                                        resultConnection.onFailure("Unauthenticated", response.raw().request().url().toString());
                                    } else {
                                        resultConnection.onFailure("Error", response.raw().request().url().toString());
                                    }
                                } else {
                                    resultConnection.onFailure("Error", response.raw().request().url().toString());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                resultConnection.onFailure("Error", response.raw().request().url().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                resultConnection.onFailure("Error", response.raw().request().url().toString());
                            }
                        }


                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("", "");
                        // The dialog is dismissed even when the call was cancelled.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (!call.isCanceled())
                            resultConnection.onFailure("Error", call.request().url().toString());
                    }
                });
            }

        }

    }

    /**
     * Cancelable, unlike MyConnection's version, so back or Ok closes it; it only informs and
     * starts no retry.
     */
    private void showDialogNoInternet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Connection");
        builder.setMessage("No Internet");
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", null);

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * True if any network reports CONNECTED. On false it dismisses a dialog left by an earlier
     * call and shows the alert, and the caller then does nothing more.
     */
    private boolean checkEnabledInternet() {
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
            if (progressDialog != null)
                progressDialog.dismiss();

            showDialogNoInternet();
            return false;
        }

        return true;

    }

    /**
     * Replaces the field each time; setCancelable(false) keeps the user from closing it, so it
     * ends only when a callback or the connection check dismisses it.
     */
    private void showDialog() {
        progressDialog = ProgressDialog.show(mContext, "", "", true);
        progressDialog.setCancelable(false);
    }

    private void checkAfterSuccessful(Call<String> call, Response<String> response) {
    }

}
