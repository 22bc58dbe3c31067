package com.belvenor.jqgamesdk.utils;

import android.content.Context;

import com.belvenor.jqgamesdk.app.JqApplication;

/**
 * Looks resources up by name in the app's package, so the game's own res/ can override them.
 */
public class ResourceUtils {

    public static int getResourceId(String name, String type) {
        Context context = JqApplication.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(int id) {
        return JqApplication.getContext().getString(id);
    }

    public static boolean getBoolean(int id) {
        return JqApplication.getContext().getResources().getBoolean(id);
    }
}
