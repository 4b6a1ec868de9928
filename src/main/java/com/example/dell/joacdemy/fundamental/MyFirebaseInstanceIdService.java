/*
 * Calls FirebaseInstanceId.getToken each time Firebase reports a refreshed instance ID token.
 */
package com.example.dell.joacdemy.fundamental;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
       FirebaseInstanceId.getInstance().getToken();
    }

}
