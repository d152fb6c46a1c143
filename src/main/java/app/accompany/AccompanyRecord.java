package app.accompany;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One accompany appointment, as the list and detail replies give it. Some fields carry other
 * data than their names say: diagnosis holds the patient's ID card, content the order id,
 * remark the goods image, height and weight the current and original price, address the user's
 * message and doctorName the order number.
 */
public class AccompanyRecord implements Parcelable {
    public int id;
    public String content;
    public String diagnosis;
    public long startTime;
    public int status;
    public String title;
    public String hospitalName;
    public int category;
    public long lastMenstruationTime;
    public String userName;
    public String userPhone;
    public long accompanyTime;
    public int period;
    public int remainingCount;
    public String remark;
    public float height;
    public float weight;
    public String address;
    public String doctorName;
    public long createTime;
    public List<ServiceRecord> records;

    public AccompanyRecord() {
    }

    public AccompanyRecord(Parcel in) {
        id = in.readInt();
        content = in.readString();
        diagnosis = in.readString();
        startTime = in.readLong();
        status = in.readInt();
        title = in.readString();
        hospitalName = in.readString();
        category = in.readInt();
        lastMenstruationTime = in.readLong();
        userName = in.readString();
        userPhone = in.readString();
        accompanyTime = in.readLong();
        period = in.readInt();
        remainingCount = in.readInt();
        remark = in.readString();
        height = in.readFloat();
        weight = in.readFloat();
        address = in.readString();
        doctorName = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<AccompanyRecord> CREATOR = new Creator<AccompanyRecord>() {
        @Override
        public AccompanyRecord createFromParcel(Parcel in) {
            return new AccompanyRecord(in);
        }

        @Override
        public AccompanyRecord[] newArray(int size) {
            return new AccompanyRecord[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same order as the Parcel constructor; the remark list is not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeString(diagnosis);
        dest.writeLong(startTime);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(hospitalName);
        dest.writeInt(category);
        dest.writeLong(lastMenstruationTime);
        dest.writeString(userName);
        dest.writeString(userPhone);
        dest.writeLong(accompanyTime);
        dest.writeInt(period);
        dest.writeInt(remainingCount);
        dest.writeString(remark);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        dest.writeString(address);
        dest.writeString(doctorName);
        dest.writeLong(createTime);
    }

    /**
     * A service remark: its text and the time it was written.
     */
    public static class ServiceRecord {
        public String content;
        public long time;
    }
}
