package com.example.dell.joacdemy.ConncetionRetrofit;

/**
 * Callback used by MyConnectionRetrofit; url is the full URL of the request that produced the
 * result.
 */
public interface IResultConnection {
    void onSuccess(String response, String url);

    void onFailure(String response, String url);

}
