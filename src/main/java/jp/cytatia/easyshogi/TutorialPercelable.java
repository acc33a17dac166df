/*
 * Carries one tutorial scene index through an Android Parcel, so it can travel in Intent extras or
 * a Bundle.
 */
package jp.cytatia.easyshogi;

import android.os.Parcel;
import android.os.Parcelable;

public class TutorialPercelable implements Parcelable  {
	/**
	 * The framework rebuilds instances through this, using the private Parcel constructor.
	 */
	public static final  Parcelable.Creator CREATOR = new  Parcelable.Creator()  {
		public TutorialPercelable createFromParcel(Parcel source) {
			return new TutorialPercelable(source);
		}

		public TutorialPercelable[] newArray(int size) {
			return new TutorialPercelable[size];
		}
	};

	public int scene_index=0;

	public TutorialPercelable(){
		super();
	}

	private TutorialPercelable(Parcel in) {
		super();
		// Reads the int that writeToParcel writes, so any added field must be written and read in
		// the same order.
		scene_index = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(scene_index);
	}

}
