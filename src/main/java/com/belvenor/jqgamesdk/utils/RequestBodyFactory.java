package com.belvenor.jqgamesdk.utils;

import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The JSON bodies sent to the game's server.
 */
public class RequestBodyFactory {
    private static final RequestBodyFactory INSTANCE = new RequestBodyFactory();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final Gson gson = new Gson();

    public static RequestBodyFactory builder() {
        return INSTANCE;
    }

    public RequestBody orderBody(PaymentInfo paymentInfo) {
        return json(paymentInfo);
    }

    /** The GP uin and token, which the server trades for the game account. */
    public RequestBody fusionLoginBody(String uid, String token) {
        Map<String, String> body = new HashMap<>();
        body.put("uid", uid);
        body.put("token", token);
        return json(body);
    }

    private RequestBody json(Object body) {
        return RequestBody.create(JSON, gson.toJson(body));
    }
}
