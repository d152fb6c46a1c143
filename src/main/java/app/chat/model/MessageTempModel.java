/*
 * Parcelable quick-reply template: the id, title and content travel through a Parcel in a fixed
 * order.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chat quick-reply template; id 0 stands for a template not saved yet.
 */
public class MessageTempModel implements Parcelable {
    public int id;
    public String title;
    public String content;

    public MessageTempModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, id then title then content, must match the Parcel constructor; null
        // strings pass through writeString and readString as null.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public MessageTempModel(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Android looks up CREATOR as a static field to rebuild templates and arrays of them from a
     * Parcel.
     */
    public static final Creator<MessageTempModel> CREATOR = new Creator<MessageTempModel>() {
        @Override
        public MessageTempModel createFromParcel(Parcel source) {
            return new MessageTempModel(source);
        }

        @Override
        public MessageTempModel[] newArray(int size) {
            return new MessageTempModel[size];
        }
    };
}
