package com.alvenor.mlswipeimg.SwipSDK;

/**
 * The action saved for a direction; folderPath is the target folder of Fold.
 */
public class SaveBean {
    private ActionEnum actionEnum;
    private String folderPath;

    public SaveBean(ActionEnum actionEnum, String folderPath) {
        this.actionEnum = actionEnum;
        this.folderPath = folderPath;
    }

    public ActionEnum getActionEnum() {
        return actionEnum;
    }

    public String getFolderPath() {
        return folderPath;
    }
}
