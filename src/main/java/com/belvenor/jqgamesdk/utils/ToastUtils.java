package com.belvenor.jqgamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belvenor.jqgamesdk.app.JqApplication;

public class ToastUtils {

    /** Shows a short toast; from another thread it is posted to the main thread. */
    public static void showToast(final String msg) {
        Runnable show = () -> Toast.makeText(JqApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
