/*
 * Collects the JSON keys, header names and codes the connection classes share, including the
 * method-type codes MyConnection.callAPI branches on, and builds the payload for a user-to-user
 * notification.
 */
package com.example.dell.joacdemy.ConncetionRetrofit;

import org.json.JSONObject;

public class KeysJSONConnection {

    public static final String SUCCESS = "success";

    public static final String STATUS_CODE = "status_code";

    public static final int STATUS_CODE_CONT_ADD_TO_CART = 1204;
    public static final String LOGIN = "login";

    public static final String PASSWORD = "password";


    public static final String M_BODY = "body";

    public static final String TITLE = "title";

    public static final String USER_ID = "userId";

    public static final String FROM_UID = "fromUserId";

    public static final String FROM_UNAME = "fromUserName";

    public static final String ACTION = "action";

    public static final String MESSAGE = "message";

    public static final String USER_TYPE = "userType";

    public static final String AUTHORIZATION = "Authorization";

    public static final String ITEM_ID = "itemId";

    /**
     * Ends in a space, so BEARER + token yields "Bearer <token>" for the Authorization header.
     */
    public static final String BEARER = "Bearer ";

    public static final int METHOD_TYPE_POST = 1,
            METHOD_TYPE_GET = 2,
            METHOD_TYPE_DELETE = 3,
            METHOD_TYPE_UPDATE = 4;

    /**
     * Nests action "11", sender id, sender name and message under "body", and puts title and the
     * recipient userIdTo beside it at the top level; Android's JSONObject.put removes a key whose
     * value is null, so null arguments are simply absent.
     */
    public static JSONObject notifyMessage(String title, String fromUserID, String fromUserName
            , String message
            , String userIdTo) throws Exception {
        JSONObject bodyObject = new JSONObject();
        JSONObject mainObject = new JSONObject();

        bodyObject.put(ACTION, "11");
        bodyObject.put(FROM_UID, fromUserID);
        bodyObject.put(FROM_UNAME, fromUserName);
        bodyObject.put(MESSAGE, message);

        mainObject.put(M_BODY, bodyObject);
        mainObject.put(TITLE, title);
        mainObject.put(USER_ID, userIdTo);

        return mainObject;
    }
}
