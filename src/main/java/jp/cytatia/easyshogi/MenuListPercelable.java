/*
 * Parcelable wrapper for one int, listState, so it can be put in an Intent or Bundle; the private
 * Parcel constructor reads fields in the order writeToParcel writes them, and CREATOR is how
 * Android rebuilds the object.
 */
package jp.cytatia.easyshogi;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuListPercelable implements Parcelable {
    // parameter
    public int listState;

    public MenuListPercelable() {
    }

    private MenuListPercelable(Parcel parcel) {
        listState = parcel.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(listState);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MenuListPercelable createFromParcel(Parcel parcel) {
            return new MenuListPercelable(parcel);
        }

        @Override
        public MenuListPercelable[] newArray(int size) {
            return new MenuListPercelable[size];
        }
    };

}
