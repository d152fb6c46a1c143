/*
 * Monthly package entry (id, title, current and original price) that can travel through a Parcel.
 * writeToParcel writes id, title, current price, then original price, and the Parcel constructor
 * reads them back in that same order. Any change to one order must be made to the other.
 */
package app.inquiry.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class PkgItem implements Parcelable{

    public String title;
    public float originalPrice;
    public float currentPrice;
    public int id;

    public PkgItem() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeFloat(currentPrice);
        dest.writeFloat(originalPrice);
    }

    /**
     * CREATOR rebuilds items through the Parcel constructor and creates typed PkgItem arrays.
     */
    public static final Creator<PkgItem> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new PkgItem(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new PkgItem[size];
        }
    };

    public PkgItem(Parcel in) {
        id = in.readInt();
        title = in.readString();
        currentPrice = in.readFloat();
        originalPrice = in.readFloat();
    }
}
