/*
 * Stand-in for RoundedImageView of the maker's view library yyviewsdklibrary, which no registry
 * serves: a plain ImageView that layouts can name.
 */
package com.youyi.yyviewsdklibrary.View.roundedimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundedImageView extends ImageView {
    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
