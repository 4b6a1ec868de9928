package com.example.dell.joacdemy.ConncetionRetrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit-built APIConnection. The base URL is a setting: the system property
 * "joacademy.api.url" (runs and tests point it at the stand-in server), read when the instance is
 * first built.
 */
public class CallAPI {
    public static final String BASE_URL_PROPERTY = "joacademy.api.url";

    private static CallAPI instance;
    private final APIConnection connection;

    private CallAPI() {
        // Scalars first, so the Call<String> replies stay raw text; gson serializes the bodies.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://localhost:8080/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        connection = retrofit.create(APIConnection.class);
    }

    public static synchronized CallAPI getInstance() {
        if (instance == null)
            instance = new CallAPI();
        return instance;
    }

    public APIConnection connection() {
        return connection;
    }
}
