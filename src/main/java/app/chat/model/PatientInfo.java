/*
 * Parcelable patient profile with contact details, body measures, diabetes type and therapy, visit
 * counts and record status. The Parcel constructor and writeToParcel move all twenty-two fields in
 * declaration order. Any new field needs the same position in both, since the Parcel is read back
 * by position. Some fields have setters; the rest are written directly as public fields.
 */
package app.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PatientInfo implements Parcelable {

    public String name;
    public String gender;
    public String phone;
    public String avatar;
    public int age;
    public long birthday;
    public int height;
    public int weight;
    public int diabetesType;
    public int therapy;
    public String medicalId;
    public long createdTime;
    /**
     * May be null: writeStringArray and createStringArray carry a null array through the Parcel as
     * null.
     */
    public String[] allergies;
    public int visits;
    public int lastVisit;
    public String remark;
    public int sequence;
    public int status;
    public boolean active;
    public String address;
    public int level;
    public int version;

    /**
     * Reads the fields in the exact order writeToParcel writes them. birthday and createdTime are
     * longs while lastVisit is an int, so mixing up their order misreads every later field.
     */
    public PatientInfo(Parcel in) {
        name = in.readString();
        gender = in.readString();
        phone = in.readString();
        avatar = in.readString();
        age = in.readInt();
        birthday = in.readLong();
        height = in.readInt();
        weight = in.readInt();
        diabetesType = in.readInt();
        therapy = in.readInt();
        medicalId = in.readString();
        createdTime = in.readLong();
        allergies = in.createStringArray();
        visits = in.readInt();
        lastVisit = in.readInt();
        remark = in.readString();
        sequence = in.readInt();
        status = in.readInt();
        // active travels as one byte and is read back as true for any non-zero value.
        active = in.readByte() != 0;
        address = in.readString();
        level = in.readInt();
        version = in.readInt();
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };


    /**
     * Leaves every field at its Java default: null strings and arrays, zero numbers, and active
     * false.
     */
    public PatientInfo() {

    }

    /**
     * Setters store the value as given, with no range or null checks.
     */
    public void setDiabetesType(int diabetesType) {
        this.diabetesType = diabetesType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show here.
     */
    public void setAllergies(String[] allergies) {
        this.allergies = allergies;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order, matching the Parcel constructor one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(gender);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeInt(age);
        dest.writeLong(birthday);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(diabetesType);
        dest.writeInt(therapy);
        dest.writeString(medicalId);
        dest.writeLong(createdTime);
        dest.writeStringArray(allergies);
        dest.writeInt(visits);
        dest.writeInt(lastVisit);
        dest.writeString(remark);
        dest.writeInt(sequence);
        dest.writeInt(status);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(address);
        dest.writeInt(level);
        dest.writeInt(version);
    }
}
