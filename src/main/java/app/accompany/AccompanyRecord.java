/*
 * Parcelable holder for one accompany appointment, so a record can be written into a Parcel and
 * rebuilt on another screen. writeToParcel and the Parcel constructor mirror each other field by
 * field.
 */
package app.accompany;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One accompany appointment, as the list and detail replies give it.
 */
public class AccompanyRecord implements Parcelable {
    public int id;
    public String orderId;
    public String idCard;
    public long updateTime;
    /**
     * The order list shows the start-service button only for status 0, and StartServiceCallback
     * sets it to 1 after a successful start.
     */
    public int status;
    public String title;
    public String hospitalName;
    public int hospitalId;
    /**
     * Epoch milliseconds. PickDateDialogListener seeds its picker from this value and writes the
     * picked day back into it.
     */
    public long lastMenstruationTime;
    public String userName;
    public String userPhone;
    public long accompanyTime;
    /**
     * The list shows period 0 as 上午 and any other value as 下午.
     */
    public int period;
    /**
     * The assisted-booking button shows in the list only while this is above zero.
     */
    public int remainingCount;
    public String imageUrl;
    public float currentPrice;
    public float originalPrice;
    public String message;
    public String orderNo;
    public long createTime;
    /**
     * records is neither written by writeToParcel nor read by the Parcel constructor, so a copy
     * rebuilt from a Parcel has it null.
     */
    public List<ServiceRecord> records;

    public AccompanyRecord() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one side
     * must be added at the same position in the other, or every later field is read from the wrong
     * bytes.
     */
    public AccompanyRecord(Parcel in) {
        id = in.readInt();
        orderId = in.readString();
        idCard = in.readString();
        updateTime = in.readLong();
        status = in.readInt();
        title = in.readString();
        hospitalName = in.readString();
        hospitalId = in.readInt();
        lastMenstruationTime = in.readLong();
        userName = in.readString();
        userPhone = in.readString();
        accompanyTime = in.readLong();
        period = in.readInt();
        remainingCount = in.readInt();
        imageUrl = in.readString();
        currentPrice = in.readFloat();
        originalPrice = in.readFloat();
        message = in.readString();
        orderNo = in.readString();
        createTime = in.readLong();
    }

    /**
     * Android looks up CREATOR as a static field to rebuild instances and arrays from a Parcel.
     */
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
        // 0 means none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Same order as the Parcel constructor; the imageUrl list is not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderId);
        dest.writeString(idCard);
        dest.writeLong(updateTime);
        dest.writeInt(status);
        dest.writeString(title);
        dest.writeString(hospitalName);
        dest.writeInt(hospitalId);
        dest.writeLong(lastMenstruationTime);
        dest.writeString(userName);
        dest.writeString(userPhone);
        dest.writeLong(accompanyTime);
        dest.writeInt(period);
        dest.writeInt(remainingCount);
        dest.writeString(imageUrl);
        dest.writeFloat(currentPrice);
        dest.writeFloat(originalPrice);
        dest.writeString(message);
        dest.writeString(orderNo);
        dest.writeLong(createTime);
    }

    /**
     * A service imageUrl: its text and the time it was written.
     */
    public static class ServiceRecord {
        public String content;
        public long time;
    }
}
