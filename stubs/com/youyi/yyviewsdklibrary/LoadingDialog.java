/*
 * Stand-in for LoadingDialog of the maker's view library yyviewsdklibrary, which no registry
 * serves: only the members that the app calls. Shows one progress dialog with a message until
 * hidden() dismisses it.
 */
package com.youyi.yyviewsdklibrary;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog {
    public enum DialogType {
        CENTER
    }

    private static ProgressDialog dialog;

    public static void show(Context context, DialogType type, boolean cancelable, String message) {
        hidden();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void hidden() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
