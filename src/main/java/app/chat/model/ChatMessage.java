/*
 * Parcelable chat message shown in the conversation list and updated by the send and upload
 * callbacks. Both Parcel methods walk the fourteen fields in declaration order. A new field must
 * be added at the same position in each, because values are read back by position.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatMessage implements Parcelable {
    public String messageId;
    public String avatarUrl;
    public String content;
    public long createdTime;
    public boolean outgoing;
    public List<String> imageUrls;
    public List<String> thumbUrls;
    /**
     * The voice recorder sets this when the gap to the newest listed message exceeds ten minutes.
     */
    public boolean showTime = false;
    public int messageType = 0;
    public long durationMillis = 0;
    /**
     * Send status: 1 while a new voice message uploads, 0 once the send callback succeeds, and 2
     * on any failure there.
     */
    public int state;
    public String localPath;
    public String audioUrl;
    public String audioPath;

    public ChatMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageId);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.content);
        dest.writeLong(this.createdTime);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.outgoing ? (byte) 1 : (byte) 0);
        // Null lists are allowed: writeStringList writes a null marker, and createStringArrayList
        // reads it back as null.
        dest.writeStringList(this.imageUrls);
        dest.writeStringList(this.thumbUrls);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeLong(this.durationMillis);
        dest.writeInt(this.state);
        dest.writeString(this.localPath);
        dest.writeString(this.audioUrl);
        dest.writeString(this.audioPath);
    }

    public ChatMessage(Parcel in) {
        this.messageId = in.readString();
        this.avatarUrl = in.readString();
        this.content = in.readString();
        this.createdTime = in.readLong();
        this.outgoing = in.readByte() != 0;
        this.imageUrls = in.createStringArrayList();
        this.thumbUrls = in.createStringArrayList();
        this.showTime = in.readByte() != 0;
        this.messageType = in.readInt();
        this.durationMillis = in.readLong();
        this.state = in.readInt();
        this.localPath = in.readString();
        this.audioUrl = in.readString();
        this.audioPath = in.readString();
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
