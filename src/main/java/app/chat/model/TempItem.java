/*
 * Parcelable report-interpretation template. It carries its id, title, content, result type and
 * default flag through a Parcel in a fixed order.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Report interpretation template; interpretType is the result it is written for (0 normal, 1
 * suspect, 2 abnormal, 3 uninterpretable).
 */
public class TempItem implements Parcelable {
    public String templateId;
    public String title;
    public String content;
    public int interpretType;
    public boolean isDefault;

    public TempItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.templateId);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.interpretType);
        // The flag is written as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field by field. Both sides must change together, or later fields are
     * read from the wrong bytes.
     */
    public TempItem(Parcel in) {
        this.templateId = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.interpretType = in.readInt();
        this.isDefault = in.readByte() != 0;
    }

    /**
     * Android looks up CREATOR as a static field to rebuild templates and arrays of them from a
     * Parcel.
     */
    public static final Creator<TempItem> CREATOR = new Creator<TempItem>() {
        @Override
        public TempItem createFromParcel(Parcel source) {
            return new TempItem(source);
        }

        @Override
        public TempItem[] newArray(int size) {
            return new TempItem[size];
        }
    };
}
