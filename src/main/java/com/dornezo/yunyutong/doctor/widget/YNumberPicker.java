/*
 * A number picker that hides its selection divider each time its displayed values change, and lets
 * callers set the divider's color and height by writing the superclass's private fields.
 */
package com.dornezo.yunyutong.doctor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

public class YNumberPicker extends NumberPicker
{
    public YNumberPicker(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    @Override
    public void setDisplayedValues(String[] strArr)
    {
        super.setDisplayedValues(strArr);
        // Make the selection divider transparent
        setDividerColor(0);
    }

    // The divider fields are private in NumberPicker, so they are set via reflection
    public void setDividerColor(int i)
    {
        try
        {
            // If the field is missing or access is refused, the exception is swallowed and the
            // divider stays as it was.
            Field declaredField = NumberPicker.class.getDeclaredField("mSelectionDivider");
            declaredField.setAccessible(true);
            declaredField.set(this, new ColorDrawable(i));
        } catch (Exception unused)
        {
        }
    }

    public void setDividerHeight(int i)
    {
        try
        {
            Field declaredField = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
            declaredField.setAccessible(true);
            // Boxed because Field.set takes an Object, and it is unboxed into the int field.
            declaredField.set(this, Integer.valueOf(i));
        } catch (Exception unused)
        {
        }
    }
}
