package com.example.dell.joacdemy.ConncetionRetrofit;

/**
 * Callback used by MyConnectionRetrofit; URl is the full URL of the request that produced the
 * result.
 */
public interface IResultConnection {
    void onSuccess(String response, String URl);

    void onFailure(String response, String URl);

}
