/*
 * A custom ConstraintLayout whose constructor inflates a fixed layout into itself, reads the
 * styled attributes once, and pushes drawables, texts and colors onto the child views before it
 * returns. After construction, each setter looks up the same children again by id on every call
 * and caches nothing.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.dornezo.yunyutong.doctor.R;

/**
 * Title bar built from widget_title_bar: left, right and extra actions, a bold centered title and
 * a bottom divider, styled from R.styleable.TitleBar.
 */
public class TitleBar extends ConstraintLayout
{
    public TitleBar(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, 4);
        // Inflating with this as the root attaches the children now, and the findViewById calls
        // below depend on that.
        View.inflate(context, R.layout.widget_title_bar, this);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.TitleBar, 4, 0);
        Drawable drawable = attributes.getDrawable(R.styleable.TitleBar_tb_left_drawable);
        Drawable drawable2 = attributes.getDrawable(R.styleable.TitleBar_tb_right_drawable);
        Drawable drawable3 = attributes.getDrawable(R.styleable.TitleBar_tb_extra_drawable);
        String title_text = attributes.getString(R.styleable.TitleBar_tb_title);
        String left_text = attributes.getString(R.styleable.TitleBar_tb_left_text);
        String right_text = attributes.getString(R.styleable.TitleBar_tb_right_text);
        String extra_text = attributes.getString(R.styleable.TitleBar_tb_extra_text);
        // Missing colors fall back to app resources; the background to white.
        int divider_color = attributes.getColor(R.styleable.TitleBar_tb_divider_color, ContextCompat.getColor(context, R.color.colorDivider));
        int bg_color = attributes.getColor(R.styleable.TitleBar_tb_bg_color, Color.WHITE);
        int text_color =attributes.getColor(R.styleable.TitleBar_tb_text_color, ContextCompat.getColor(context, R.color.colorFirstTitle));
        // All attribute values are read before recycle, and the TypedArray must not be used after
        // it.
        attributes.recycle();
        TextView textView = findViewById(R.id.tb_left);
        TextView textView2 = findViewById(R.id.tb_right);
        TextView textView3 = findViewById(R.id.tb_extra);
        TextView textView4 = findViewById(R.id.tb_title);
        // The relative setter puts the left icon on the start side and the right and extra icons
        // on the end side, so they mirror in right-to-left layouts. Intrinsic bounds keep each
        // drawable at its own size.
        if (drawable != null)
        {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        if (drawable2 != null)
        {
            textView2.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null);
        }
        if (drawable3 != null)
        {
            textView3.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable3, null);
        }
        // When a text attribute is absent or empty, the view keeps the text it already has from
        // the layout.
        if (!TextUtils.isEmpty(left_text))
        {
            textView.setText(left_text);
        }
        if (!TextUtils.isEmpty(right_text))
        {
            textView2.setText(right_text);
        }
        if (!TextUtils.isEmpty(extra_text))
        {
            textView3.setText(extra_text);
        }
        // Unlike the side texts, the title is set even when it is absent, so a missing tb_title
        // leaves it empty.
        textView4.setText(title_text);
        textView4.getPaint().setFakeBoldText(true);
        findViewById(R.id.tb_divider).setBackgroundColor(divider_color);
        // One color is applied to all four texts.
        textView.setTextColor(text_color);
        textView2.setTextColor(text_color);
        textView3.setTextColor(text_color);
        textView4.setTextColor(text_color);
        setBackgroundColor(bg_color);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setExtraClickListener(View.OnClickListener onClickListener)
    {
        findViewById(R.id.tb_extra).setOnClickListener(onClickListener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setExtraVisibility(int i)
    {
        findViewById(R.id.tb_extra).setVisibility(i);
    }

    public void setLeftClickListener(View.OnClickListener onClickListener)
    {
        findViewById(R.id.tb_left).setOnClickListener(onClickListener);
    }

    public void setLeftVisibility(int i)
    {
        findViewById(R.id.tb_left).setVisibility(i);
    }

    public void setRightClickListener(View.OnClickListener onClickListener)
    {
        findViewById(R.id.tb_right).setOnClickListener(onClickListener);
    }

    public void setRightVisibility(int i)
    {
        findViewById(R.id.tb_right).setVisibility(i);
    }

    public void setTitleText(String str)
    {
        ((TextView) findViewById(R.id.tb_title)).setText(str);
    }

    /**
     * In this resource-id overload, i must be a string resource id, which setText resolves.
     */
    public void setTitleText(int i)
    {
        ((TextView) findViewById(R.id.tb_title)).setText(i);
    }
}
