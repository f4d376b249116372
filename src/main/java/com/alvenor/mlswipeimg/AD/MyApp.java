package com.alvenor.mlswipeimg.AD;

import android.app.Application;
import android.content.Context;

import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

/**
 * The application. Keeps the application context for the classes that have none of their own.
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtil.init(context);
    }

    public static Context getContext() {
        return context;
    }
}
