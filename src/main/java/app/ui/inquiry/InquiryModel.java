/*
 * Carries one inquiry's fields and turns them into a Parcel and back, so the object can travel in
 * an intent. writeToParcel and the Parcel constructor must handle the fields in the same order and
 * with the same types; a field added to only one of them shifts every later read.
 */
package app.ui.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One inquiry as the list and the chat screen hold it; passed to the chat screen as a parcel.
 */
public class InquiryModel implements Parcelable {
    public String id;
    public int userId;
    public String userName;
    public String userIcon;
    public String content;
    /**
     * 0 picture inquiry, 1 call inquiry, any other value video.
     */
    public int inquiryType;
    /**
     * 0 waiting for an answer, 1 or 3 answered, 2 follow-up question.
     */
    public int dealStatus;
    public long updateTime;
    public long userLastAskTime;

    public InquiryModel() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.userIcon);
        dest.writeString(this.content);
        dest.writeInt(this.inquiryType);
        dest.writeInt(this.dealStatus);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.userLastAskTime);
    }

    /**
     * Reads in exactly the order written above; a string written as null reads back as null.
     */
    public InquiryModel(Parcel in) {
        this.id = in.readString();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.userIcon = in.readString();
        this.content = in.readString();
        this.inquiryType = in.readInt();
        this.dealStatus = in.readInt();
        this.updateTime = in.readLong();
        this.userLastAskTime = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances; newArray serves
     * typed array creation.
     */
    public static final Creator<InquiryModel> CREATOR = new Creator<InquiryModel>() {
        @Override
        public InquiryModel createFromParcel(Parcel source) {
            return new InquiryModel(source);
        }

        @Override
        public InquiryModel[] newArray(int size) {
            return new InquiryModel[size];
        }
    };
}
