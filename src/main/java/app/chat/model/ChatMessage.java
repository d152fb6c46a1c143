package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable chat message; the reading constructor has to mirror writeToParcel field for field,
 * including the byte-encoded booleans.
 */
public class ChatMessage implements Parcelable {
    public String messageId;
    public String text;
    public String mediaUrl;
    public long createdTime;
    public boolean read;
    public List<String> tags;
    public List<String> attachments;
    public boolean pending = false;
    public int retryCount = 0;
    public long durationMillis = 0;
    public int state;
    public String localPath;
    public String remoteId;
    public String summary;

    public ChatMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.text);
        dest.writeString(this.mediaUrl);
        dest.writeLong(this.createdTime);
        // Booleans go into the parcel as one byte each, 1 or 0, and read back as true for any
        // nonzero byte.
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        // A null list is written as a marker, and createStringArrayList then reads it back as
        // null, not as an empty list.
        dest.writeStringList(this.tags);
        dest.writeStringList(this.attachments);
        dest.writeByte(this.pending ? (byte) 1 : (byte) 0);
        dest.writeInt(this.retryCount);
        dest.writeLong(this.durationMillis);
        dest.writeInt(this.state);
        dest.writeString(this.localPath);
        dest.writeString(this.remoteId);
        dest.writeString(this.summary);
    }

    /**
     * Reads in the same order writeToParcel writes; if one field is moved, every field read after
     * it comes back wrong.
     */
    public ChatMessage(Parcel in) {
        this.messageId = in.readString();
        this.text = in.readString();
        this.mediaUrl = in.readString();
        this.createdTime = in.readLong();
        this.read = in.readByte() != 0;
        this.tags = in.createStringArrayList();
        this.attachments = in.createStringArrayList();
        this.pending = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.durationMillis = in.readLong();
        this.state = in.readInt();
        this.localPath = in.readString();
        this.remoteId = in.readString();
        this.summary = in.readString();
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
