package com.obdavex.core.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view that the layouts use for all text.
 */
public class CustomTextView extends AppCompatTextView {

  public CustomTextView(Context context) {
    super(context);
  }

  /**
   * Layout inflation calls this two-argument constructor. No defStyleAttr variant exists.
   */
  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
