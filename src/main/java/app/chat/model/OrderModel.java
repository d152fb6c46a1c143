/*
 * Parcelable consult order carrying the patient's display data, the last chat line and its time
 * text, and the unread counters. writeToParcel and the Parcel constructor handle the same sixteen
 * fields in the same order.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A blood-sugar (nutrition consult) service order. orderStatus 2 is expired; replyStatus 0 marks
 * a first visit and 1 a follow-up; newAsk counts the patient's unread questions.
 */
public class OrderModel implements Parcelable {
    public String id;
    /**
     * Kept apart from orderStatus; nothing in this class derives one from the other.
     */
    public boolean expired;
    public String name;
    public String userIcon;
    public String userId;
    public String lastChatRecord;
    public String lastChatTimeText;
    public int newAsk;
    public int newReply;
    public int replyStatus;
    public int orderStatus;
    public int age;
    public String mobileNo;
    public int restDays;
    public String pregnantWeek;
    public String dietitianId;

    public OrderModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to only one side, or out of
     * position, shifts every later read onto the wrong bytes.
     */
    public OrderModel(Parcel in) {
        id = in.readString();
        // A boolean crosses the Parcel as one byte: it is written as 1 or 0, and any non-zero byte
        // reads back as true.
        expired = in.readByte() != 0;
        name = in.readString();
        userIcon = in.readString();
        userId = in.readString();
        lastChatRecord = in.readString();
        lastChatTimeText = in.readString();
        newAsk = in.readInt();
        newReply = in.readInt();
        replyStatus = in.readInt();
        orderStatus = in.readInt();
        age = in.readInt();
        mobileNo = in.readString();
        restDays = in.readInt();
        pregnantWeek = in.readString();
        dietitianId = in.readString();
    }

    /**
     * Android looks up CREATOR as a static field to rebuild orders and arrays of them from a
     * Parcel.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeString(name);
        dest.writeString(userIcon);
        dest.writeString(userId);
        dest.writeString(lastChatRecord);
        dest.writeString(lastChatTimeText);
        dest.writeInt(newAsk);
        dest.writeInt(newReply);
        dest.writeInt(replyStatus);
        dest.writeInt(orderStatus);
        dest.writeInt(age);
        dest.writeString(mobileNo);
        dest.writeInt(restDays);
        dest.writeString(pregnantWeek);
        dest.writeString(dietitianId);
    }
}
