package com.alvenor.mlswipeimg.SwipSDK;

import com.alvenor.mlswipeimg.R;

/**
 * What a direction does to an image: move it to a folder, mark it for deletion, or skip it.
 */
public enum ActionEnum {
    Fold("移动到文件夹", R.drawable.action_fold),
    Del("标记删除", R.drawable.action_del),
    Skip("跳过", R.drawable.action_skip);

    private final String name;
    private final int img;

    ActionEnum(String name, int img) {
        this.name = name;
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
