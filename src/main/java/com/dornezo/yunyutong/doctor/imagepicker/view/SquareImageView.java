/*
 * Image view measured against its width alone, so its height follows its width and grid cells come
 * out square.
 */
package com.dornezo.yunyutong.doctor.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
  public SquareImageView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Handing the width spec in as the height spec makes height track width, so a 120px-wide cell
    // measures 120px tall.
    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
  }
}
