package com.alvenor.mlswipeimg.Bean;

import java.io.File;

/**
 * One image file. Its path is its id; hasDeal means handled, needDel means marked for deletion.
 */
public class ImageBean {
    private String path;
    private boolean hasDeal;
    private boolean needDel;

    public ImageBean(String path, boolean hasDeal, boolean needDel) {
        this.path = path;
        this.hasDeal = hasDeal;
        this.needDel = needDel;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public boolean isHasDeal() {
        return hasDeal;
    }

    public void setHasDeal(boolean hasDeal) {
        this.hasDeal = hasDeal;
    }

    public boolean isNeedDel() {
        return needDel;
    }

    public void setNeedDel(boolean needDel) {
        this.needDel = needDel;
    }
}
