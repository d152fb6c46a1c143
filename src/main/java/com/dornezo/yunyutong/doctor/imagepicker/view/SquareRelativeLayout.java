/*
 * Relative layout measured against its width alone, so its height follows its width and the cell
 * stays square.
 */
package com.dornezo.yunyutong.doctor.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
  public SquareRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The width spec is reused for height, so a 90px-wide cell is measured 90px tall for itself
    // and its children.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
