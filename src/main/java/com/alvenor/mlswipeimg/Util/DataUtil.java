/*
 * Saves each direction's action under the direction's name, and its Fold folder under that name
 * plus "_folder", in the private "direct" preferences file. getDirect rebuilds a SaveBean from
 * those two keys.
 */
package com.alvenor.mlswipeimg.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvenor.mlswipeimg.SwipSDK.ActionEnum;
import com.alvenor.mlswipeimg.SwipSDK.DirectEnum;
import com.alvenor.mlswipeimg.SwipSDK.SaveBean;

/**
 * The action saved for each direction, kept in SharedPreferences.
 */
public class DataUtil {
    private static final String FOLDER = "_folder";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("direct", Context.MODE_PRIVATE);
    }

    /** The saved action; Skip when none was saved. */
    public static SaveBean getDirect(Context context, DirectEnum directEnum) {
        SharedPreferences sp = getSp(context);
        // If nothing is saved for DOWN, the default "Skip" is read, giving Skip with a null
        // folder.
        String action = sp.getString(directEnum.toString(), ActionEnum.Skip.toString());
        // valueOf expects a constant name, which is what setDirect writes.
        return new SaveBean(ActionEnum.valueOf(action), sp.getString(directEnum + FOLDER, null));
    }

    public static void setDirect(Context context, DirectEnum directEnum, SaveBean saveBean) {
        // Putting a null folder removes that key, so choosing Del after Fold clears the old
        // folder. apply makes the values readable at once and writes them to disk in the
        // background.
        getSp(context).edit()
                .putString(directEnum.toString(), saveBean.getActionEnum().toString())
                .putString(directEnum + FOLDER, saveBean.getFolderPath())
                .apply();
    }
}
