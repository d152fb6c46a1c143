/*
 * Bottom sheet with four number pickers for a start and an end time of day, using hours 0 to 23
 * and minutes in 5-minute steps. The constructor sets the ranges and labels, then preselects times
 * from optional "H:M" strings. On finish, onClick checks that the end is strictly later than the
 * start and, if not, shows a toast and leaves the sheet open. Otherwise it formats both times as
 * two-digit "HH:mm" strings, passes them to TimeSelectListener and cancels the sheet.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dornezo.yunyutong.doctor.R;
import com.dornezo.yunyutong.doctor.widget.YNumberPicker;

import app.util.DisplayUtils;
import app.util.text.TextHelper;

import java.text.DecimalFormat;

public class TimeRangePickerDialog extends BottomSheetDialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {
    public YNumberPicker startHourPicker;
    public YNumberPicker startMinutePicker;
    public YNumberPicker endHourPicker;
    public YNumberPicker endMinutePicker;
    public TimeSelectListener listener;
    /**
     * Labels for the minute pickers: picker value i stands for minute i*5, so index 7 shows "35".
     */
    public String[] minuteValues = new String[]{"00","05","10","15","20","25","30","35","40","45","50","55"};

    public TimeRangePickerDialog(@NonNull Context context, TimeSelectListener listener, String header, String startTime, String endTime) {
        super(context, 0);
        this.listener = listener;
        setContentView(R.layout.dialog_time_picker);
        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(header);
        startHourPicker = findViewById(R.id.pickStartHour);
        startMinutePicker = findViewById(R.id.pickStartMin);
        endHourPicker = findViewById(R.id.pickEndHour);
        endMinutePicker = findViewById(R.id.pickEndMin);
        findViewById(R.id.finish).setOnClickListener(this);
        startHourPicker.setOnValueChangedListener(this);
        startHourPicker.setMinValue(0);
        startHourPicker.setMaxValue(23);
        endHourPicker.setOnValueChangedListener(this);
        endHourPicker.setMinValue(0);
        endHourPicker.setMaxValue(23);
        // Twenty-four labels, one for each hour value 0 to 23. The range is set first because
        // NumberPicker needs at least max - min + 1 labels.
        String[] array = new String[24];
        for(int i=0;i<array.length;i++) {
            array[i] = TextHelper.prependInt(i,"");
        }
        startHourPicker.setDisplayedValues(array);
        endHourPicker.setDisplayedValues(array);
        startMinutePicker.setOnValueChangedListener(this);
        startMinutePicker.setMinValue(0);
        startMinutePicker.setMaxValue(minuteValues.length-1);
        startMinutePicker.setDisplayedValues(minuteValues);
        endMinutePicker.setOnValueChangedListener(this);
        endMinutePicker.setMinValue(0);
        endMinutePicker.setMaxValue(minuteValues.length-1);
        endMinutePicker.setDisplayedValues(minuteValues);
        // A preset time must have integer parts on both sides of a colon, or split or parseInt
        // throws. The minute is divided by 5 to get the picker index, rounding down: "09:37" gives
        // hour 9 and index 7, which shows as 35.
        if(!DisplayUtils.isEmpty(startTime)) {
            String startHour = startTime.split(":")[0];
            String startMin = startTime.split(":")[1];
            startHourPicker.setValue(Integer.parseInt(startHour));
            startMinutePicker.setValue(Integer.parseInt(startMin)/5);
        }
        if(!DisplayUtils.isEmpty(endTime)) {
            String endHour = endTime.split(":")[0];
            String endMin = endTime.split(":")[1];
            endHourPicker.setValue(Integer.parseInt(endHour));
            // The end time is preset the same way, for example "18:05" gives hour 18 and index 1.
            endMinutePicker.setValue(Integer.parseInt(endMin)/5);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.finish) {
            // Hours are compared first, then minute indexes, and equal times are rejected: 08:30
            // to 08:30 fails, and so does 10:00 to 09:55.
            if(this.endHourPicker.getValue()<this.startHourPicker.getValue()
                || (this.endHourPicker.getValue()==this.startHourPicker.getValue() && this.endMinutePicker.getValue()<=this.startMinutePicker.getValue())
            ) {
                // Duration 0 is Toast.LENGTH_SHORT. Returning here keeps the sheet open so the
                // user can correct the times.
                DialogUtils.postToast(getContext(),"", getContext().getString(R.string.end_time_must_greater),0);
                return;
            }
            // The pattern "#00" pads to at least two digits: hour 9 gives "09", and minute index 1
            // gives 5, formatted as "05".
            DecimalFormat format = new DecimalFormat("#00");
            String startStr = format.format(startHourPicker.getValue()) + ":" + format.format(startMinutePicker.getValue()*5);
            String endStr = format.format(endHourPicker.getValue()) + ":" + format.format(endMinutePicker.getValue()*5);
            this.listener.onTimeSelect(startStr, endStr);

            // cancel, not dismiss, so any cancel listener the caller set also runs.
            this.cancel();
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        picker.getId();
    }

    /**
     * Receives the start and end as "HH:mm" strings, with the end always later than the start on
     * the same day.
     */
    public interface TimeSelectListener{
        void onTimeSelect(String timeLow, String timeHigh);
    }
}
