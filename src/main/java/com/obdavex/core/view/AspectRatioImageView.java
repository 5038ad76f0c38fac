/*
 * Image view that keeps the width from the normal measure pass and recomputes the height from the
 * drawable's intrinsic aspect ratio.
 */
package com.obdavex.core.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view whose height follows its width in the aspect ratio of its drawable.
 */
public class AspectRatioImageView extends AppCompatImageView {

  public AspectRatioImageView(Context context) {
    super(context);
  }

  public AspectRatioImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    Drawable drawable = getDrawable();
    // Without a drawable, or when either intrinsic size is not positive (a color drawable reports
    // -1), the normal measurement stands.
    if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
      int width = getMeasuredWidth();
      // Example: width 1000 with a 400×200 drawable gives a height of 1000 × 200 / 400 = 500;
      // integer math truncates any fraction.
      setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
    }
  }
}
