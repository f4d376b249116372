/*
 * Stand-in for ToastUtil of the maker's view library yyviewsdklibrary, which no registry serves:
 * only the members that the app calls, each showing a short Toast.
 */
package com.youyi.yyviewsdklibrary.Dialog.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Context context;

    /** The app hands its context over when it starts. */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static void success(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void err(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
