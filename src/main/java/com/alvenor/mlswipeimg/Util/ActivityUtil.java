/*
 * Starts another screen of this app from an activity with an explicit intent that carries no
 * extras.
 */
package com.alvenor.mlswipeimg.Util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtil {
    /**
     * 跳转页面
     */
    public static void skipActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
