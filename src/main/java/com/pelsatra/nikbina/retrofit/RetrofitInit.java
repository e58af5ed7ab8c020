/*
 * Builds the Retrofit instance every screen uses to create its APIInterface. Replies are mapped by
 * Gson, and callbacks are posted to the main looper, so onResponse and onFailure may touch views.
 * The base URL is Constant.BASE_URL unless the JVM system property "api.base.url" is set, which
 * lets runs and tests point the app at a stand-in server; it must end with "/".
 */
package com.pelsatra.nikbina.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.pelsatra.nikbina.utils.Constant;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitInit {

    /** A new Retrofit is built on each call. */
    public static Retrofit intialize() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", Constant.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
