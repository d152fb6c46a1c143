/*
 * Parcelable glucose reading with sample type, meal time, time stamp, value, unit, note and
 * operator. The only constructor shown reads from a Parcel.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GlucoseRecord implements Parcelable {
    public int sampleType = 0;
    public int mealTime = -1;
    public long timestamp = 0L;
    public float glucose = -1;
    public int unitType = 0;
    public String note = null;
    public String operator = null;

    /**
     * Eight fixed Chinese labels for times around meals, from fasting through the small hours;
     * they are shared by all instances and not written to the Parcel.
     */
    public static String[] mealLabels = new String[]{"空腹", "早餐后2h", "午餐后2h", "晚餐后2h", "午餐前半小时", "晚餐前半小时", "睡前", "凌晨"};


    public GlucoseRecord(Parcel in) {
        sampleType = in.readInt();
        mealTime = in.readInt();
        timestamp = in.readLong();
        glucose = in.readFloat();
        unitType = in.readInt();
        note = in.readString();
        operator = in.readString();
    }

    public static final Creator<GlucoseRecord> CREATOR = new Creator<GlucoseRecord>() {
        @Override
        public GlucoseRecord createFromParcel(Parcel in) {
            return new GlucoseRecord(in);
        }

        @Override
        public GlucoseRecord[] newArray(int size) {
            return new GlucoseRecord[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor: seven values (ints, a long, a float
        // and strings) read back by position.
        dest.writeInt(sampleType);
        dest.writeInt(mealTime);
        dest.writeLong(timestamp);
        dest.writeFloat(glucose);
        dest.writeInt(unitType);
        dest.writeString(note);
        dest.writeString(operator);
    }
}
