/*
 * Keeps two lazily built clients that share one Api interface and differ only in base URL, read by
 * resource name from the app's strings. Each call subscribes at once, runs the HTTP exchange on an
 * io thread and delivers the decoded ResultContent on the main looper. The observer must check
 * head.responseCode itself, since any 2xx reply, "00000" or not, arrives through onNext.
 */
package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.fusion.body.ResultAddOrderBody;
import com.belvenor.jqgamesdk.fusion.body.ResultFusionLoginBody;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Calls the game's server: the pay server for orders, the account server for logins. Requests run
 * on the io scheduler and answers reach the observer on the main thread.
 */
public class RetrofitUtils {
    /**
     * Wraps the main looper as an Executor: each emission is posted as a Runnable. Under
     * Robolectric, answers therefore wait until the test idles the main looper.
     */
    private static final Scheduler MAIN = Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));
    /**
     * Each is created on first request and then reused. The synchronized getInstance keeps two
     * threads from building the same one twice.
     */
    private static RetrofitUtils payInstance, accountInstance;
    private final Api api;

    interface Api {
        /**
         * Has no leading slash, so Retrofit resolves it under the base URL's path: a base ending
         * "/pay/" gives "/pay/order/add", as the test checks.
         */
        @POST("order/add")
        Observable<ResultContent<ResultAddOrderBody>> addOrder(@Body RequestBody body);

        @POST("user/fusionLogin")
        Observable<ResultContent<ResultFusionLoginBody>> fusionLogin(@Body RequestBody body);
    }

    private RetrofitUtils(String baseUrl) {
        // The Gson converter decodes ResultContent, and the RxJava2 adapter makes each Api method
        // return a cold Observable that sends nothing until subscribed. Retrofit rejects a base
        // URL that does not end in "/".
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /** true: the pay server; false: the account server. */
    public static synchronized RetrofitUtils getInstance(boolean pay) {
        if (pay) {
            if (payInstance == null) {
                payInstance = new RetrofitUtils(baseUrl("pay_base_url"));
            }
            return payInstance;
        }
        if (accountInstance == null) {
            accountInstance = new RetrofitUtils(baseUrl("account_base_url"));
        }
        return accountInstance;
    }

    /**
     * getIdentifier returns 0 when no string has that name, and getString(0) then throws. It also
     * needs JqApplication's context to be set already.
     */
    private static String baseUrl(String name) {
        return ResourceUtils.getString(ResourceUtils.getResourceId(name, "string"));
    }

    /**
     * A non-2xx reply, such as the test's 500, reaches observer.onError as an HttpException rather
     * than onNext.
     */
    public void addOrder(RequestBody body, Observer<ResultContent<ResultAddOrderBody>> observer) {
        api.addOrder(body).subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(observer);
    }

    public void fusionLogin(RequestBody body, Observer<ResultContent<ResultFusionLoginBody>> observer) {
        api.fusionLogin(body).subscribeOn(Schedulers.io()).observeOn(MAIN).subscribe(observer);
    }
}
