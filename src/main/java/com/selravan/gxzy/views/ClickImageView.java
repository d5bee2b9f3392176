/*
 * Darkens the image while it is pressed, updating on each drawable state change, and restores it
 * on release.
 */
package com.selravan.gxzy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按下时变暗的图片按钮
 */
public class ClickImageView extends ImageView {

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // Black with alpha 0x33, about one fifth opacity, laid over the image.
            setColorFilter(0x33000000);
        } else {
            clearColorFilter();
        }
    }
}
