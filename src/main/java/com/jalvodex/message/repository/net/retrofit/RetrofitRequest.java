/*
 * Lazily builds one shared Retrofit client with Gson conversion, a 30-second read timeout, a
 * two-minute write timeout and the traffic interceptor.
 */
package com.jalvodex.message.repository.net.retrofit;

import com.jalvodex.maps.utils.ServerAddress;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitRequest {

    private final static String BASE_URL = ServerAddress.of("http://203.0.113.10/");

    private static Retrofit retrofit = null;

    /**
     * Only the first call's interceptor is used; later calls return the cached instance and ignore
     * their argument.
     */
    public static Retrofit getRetrofitInstance(NetworkInterceptor networkInterceptor) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(new OkHttpClient.Builder()
                            .readTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(2, TimeUnit.MINUTES)
                            .addInterceptor(networkInterceptor)
                            .build())
                    .build();
        }
        return retrofit;
    }
}
