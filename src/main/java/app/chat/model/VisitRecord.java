/*
 * Parcelable visit record holding the patient and doctor names, place, time range, stage numbers,
 * and several counters and texts. writeToParcel and the Parcel constructor do not follow
 * declaration order but share their own order: the six name and place strings first, then category
 * and code, then the time stamps. Any new field must go at the same position in both methods,
 * because a Parcel is read back by position and one shift misreads every later field.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitRecord implements Parcelable {
    public String patientName;
    public String doctorName;

    public String department;
    public String hospital;
    public String room;
    public String section;
    /**
     * startTime, endTime, updatedTime, lastTime, seq and deadline are longs and travel with
     * writeLong, so each must be read back with readLong.
     */
    public long startTime;
    public long endTime;
    public String category;
    public int mode = 0;
    public String code;
    public long seq;
    public int rank;
    public int count;
    public long lastTime;
    public int kind;
    public String title;
    public String content;
    public boolean urgent;
    /**
     * priority, stage, subStage and flag start at -1 and mode at 0 when built with the no-argument
     * constructor; reading from a Parcel overwrites all of them.
     */
    public int priority = -1;
    public long updatedTime;
    public int stage = -1;
    public int subStage = -1;
    public int flag = -1;

    public String note;
    public String tip;
    public long deadline;
    public int score;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order here: the strings, then startTime, endTime and updatedTime as longs, count, title,
     * content, urgent as a byte, then the remaining numbers and texts, ending with score.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.patientName);
        dest.writeString(this.doctorName);
        dest.writeString(this.department);
        dest.writeString(this.hospital);
        dest.writeString(this.room);
        dest.writeString(this.section);
        dest.writeString(this.category);
        dest.writeString(this.code);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeLong(this.updatedTime);
        dest.writeInt(this.count);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeByte(this.urgent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.priority);
        dest.writeLong(this.seq);
        dest.writeInt(this.rank);
        dest.writeLong(this.lastTime);
        dest.writeInt(this.kind);
        dest.writeInt(this.mode);
        dest.writeInt(this.stage);
        dest.writeInt(this.subStage);
        dest.writeInt(this.flag);
        dest.writeString(this.tip);
        dest.writeLong(this.deadline);
        dest.writeString(this.note);
        dest.writeInt(this.score);
    }

    /**
     * Must read in exactly the order writeToParcel writes; for example, updatedTime follows
     * endTime here although it is declared much later.
     */
    public VisitRecord(Parcel in) {
        this.patientName = in.readString();
        this.doctorName = in.readString();
        this.department = in.readString();
        this.hospital = in.readString();
        this.room = in.readString();
        this.section = in.readString();
        this.category = in.readString();
        this.code = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.updatedTime = in.readLong();
        this.count = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        // urgent is read as true for any non-zero byte.
        this.urgent = in.readByte() != 0;
        this.priority = in.readInt();
        this.seq = in.readLong();
        this.rank = in.readInt();
        this.lastTime = in.readLong();
        this.kind = in.readInt();
        this.mode = in.readInt();
        this.stage = in.readInt();
        this.subStage = in.readInt();
        this.flag = in.readInt();
        this.tip = in.readString();
        this.deadline = in.readLong();
        this.note = in.readString();
        this.score = in.readInt();
    }

    public static final Creator<VisitRecord> CREATOR = new Creator<VisitRecord>() {
        @Override
        public VisitRecord createFromParcel(Parcel source) {
            return new VisitRecord(source);
        }

        @Override
        public VisitRecord[] newArray(int size) {
            return new VisitRecord[size];
        }
    };

    /**
     * Builds an empty record to be filled through setters or public fields.
     */
    public VisitRecord() {
    }

    /**
     * Getters return the field as stored, with no conversion.
     */
    public int getStage() {
        return stage;
    }

    public int getSubStage() {
        return subStage;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getHospital() {
        return hospital;
    }

    public int getScore() {
        return score;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Setters store the value unchecked, so a stage or subStage of -1 is still possible.
     */
    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setSubStage(int subStage) {
        this.subStage = subStage;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * setName sets patientName, not a general name, so callers fill the patient's name through it.
     */
    public void setName(String patientName) {
        this.patientName = patientName;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setDoctor fills doctorName; no setter is named after that field.
     */
    public void setDoctor(String doctorName) {
        this.doctorName = doctorName;
    }
}
