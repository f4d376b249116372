/*
 * Carries a touch flag and a swipe direction. SwipeImgActivity receives it over EventBus and tints
 * the matching direction button while isTouch is true, resetting all four otherwise.
 */
package com.alvenor.mlswipeimg.SwipSDK;

public class TouchBean {
    private boolean isTouch;
    private DirectEnum directEnum; /*左右上下*/

    public TouchBean(boolean isTouch, DirectEnum directEnum) {
        this.isTouch = isTouch;
        this.directEnum = directEnum;
    }

    public boolean isTouch() {
        return isTouch;
    }

    public void setTouch(boolean touch) {
        isTouch = touch;
    }

    public DirectEnum getDirectEnum() {
        return directEnum;
    }

    public void setDirectEnum(DirectEnum directEnum) {
        this.directEnum = directEnum;
    }
}
