/*
 * Builds a configured Retrofit instance through a small fluent builder. The setters and
 * addIInterceptorListener record options and return this, and setRetrofit then assembles an
 * OkHttpClient from them and wraps it in Retrofit. Timeouts and the interceptor switch are read
 * only when setRetrofit runs, so they must be set before it is called. The listener, by contrast,
 * is looked up on every request. Each setRetrofit call builds a fresh client and replaces the
 * stored instance.
 */
package cn.brilelix.partybuild.net;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 生成Retrofit对象
 */

public class RetrofitUtil {
    /**
     * Connect timeout in milliseconds. Zero, the default, leaves OkHttp's own default in place.
     */
    private int mConnectTimeout;
    private int mReadTimeout;
    /**
     * setRetrofit adds the listener-backed interceptor only when this is true. Setting a listener
     * alone is not enough.
     */
    private boolean isInterceptor;
    private IInterceptorListener mInterceptorListener;
    private Retrofit retrofit;
    /**
     * Gson handed to the converter factory. Api's methods all return ResponseBody, which
     * Retrofit's built-in converters handle before this factory is consulted.
     */
    private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return true;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();

    public RetrofitUtil addIInterceptorListener(IInterceptorListener iInterceptorListener) {
        this.mInterceptorListener = iInterceptorListener;
        return this;
    }

    public Retrofit setRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // request bodies carry tokens and passwords, so only the request line is logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Hands the whole chain to the listener when one is set, so the listener must call
        // chain.proceed itself and return a response. Without a listener the request passes
        // through unchanged. The field is read on each request, so a listener added after
        // setRetrofit still takes effect.
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (mInterceptorListener == null) return chain.proceed(chain.request());
                else return mInterceptorListener.setResponse(chain);
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before the custom interceptor, so logging sees each request before the listener
        // can alter it, and sees the response after the listener returns it.
        builder.addInterceptor(logging);
        // Zero skips the call and keeps OkHttp's default. For example, setConnectTimeout(15000)
        // gives a 15 second limit.
        if (mConnectTimeout != 0) builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        if (mReadTimeout != 0) builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        if (isInterceptor) builder.addInterceptor(interceptor);
        OkHttpClient client = builder.build();

        // Retrofit rejects a base URL that lacks a trailing '/'. Api passes absolute addresses
        // through @Url, so this base only resolves relative ones.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.HOST_API)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();
        return retrofit;
    }

    public RetrofitUtil setInterceptor(boolean isInterceptor) {
        this.isInterceptor = isInterceptor;
        return this;
    }

    public RetrofitUtil setReadTimeout(int mReadTimeout) {
        this.mReadTimeout = mReadTimeout;
        return this;
    }

    public RetrofitUtil setConnectTimeout(int mConnectTimeout) {
        this.mConnectTimeout = mConnectTimeout;
        return this;
    }

    /**
     * Implementations receive the full chain and must return a response, normally by calling
     * chain.proceed with the original or a rebuilt request. An IOException thrown here fails the
     * call, and NetHelper logs it and returns null.
     */
    public interface IInterceptorListener {
        Response setResponse(Interceptor.Chain chain) throws IOException;
    }
}
