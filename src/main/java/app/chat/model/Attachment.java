/*
 * Parcelable description of a file attached to a message, holding its url, type, size and file
 * name. writeToParcel and the Parcel constructor handle the fields in the same order (url, type,
 * size, fileName) and must stay matched, since a Parcel is read back by position. The no-argument
 * constructor leaves every field at its Java default.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {
    public String url;
    public int type;
    public long size;
    public String fileName;

    public Attachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeLong(size);
        dest.writeString(fileName);
    }

    public Attachment(Parcel in) {
        url = in.readString();
        type = in.readInt();
        size = in.readLong();
        fileName = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
