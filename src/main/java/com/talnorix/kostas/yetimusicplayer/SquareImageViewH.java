/*
 * An ImageView that forces its width to equal its measured height, so it draws as a square sized
 * by the height its parent allows.
 */
package com.talnorix.kostas.yetimusicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewH extends ImageView {
    public SquareImageViewH(Context context) {
        super(context);
    }

    public SquareImageViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ImageView measures first to get the height under the parent's constraints; the width it
        // picked is then discarded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight(); // Get View's height
        setMeasuredDimension(height, height);
    }
}
