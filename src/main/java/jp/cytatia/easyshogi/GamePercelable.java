/*
 * Carries a game's status, dialog text, players and move record through a Parcel. writeToParcel
 * and the private constructor must handle the fields in exactly the same order, because a Parcel
 * holds no field names. CREATOR is the entry point the framework uses to rebuild the object.
 */
package jp.cytatia.easyshogi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * GameActivity の保存状態。対局の状態と棋譜(KihuList の各フィールドの写し)を持つ。
 */
public class GamePercelable implements Parcelable {
	public int gameStatus;
	public int gameMode;
	public String dlgString;
	/**
	 * Moves indexed 1 to maxtesuu, the range GameView.resumeGame replays.
	 */
	public int[] kihu;
	public int[] player;
	public int nowtesuu;
	public int maxtesuu;
	public int init_teban;
	public int isrev;
	public int teai;
	public int[] init_bann;
	public int[] init_motidata0;
	public int[] init_motidata1;

	public GamePercelable() {
	}

	// writeToParcel と同じ順に読む
	private GamePercelable(Parcel in) {
		gameStatus = in.readInt();
		gameMode = in.readInt();
		dlgString = in.readString();
		// createIntArray gives null back for an array that writeIntArray wrote as null.
		kihu = in.createIntArray();
		player = in.createIntArray();
		nowtesuu = in.readInt();
		maxtesuu = in.readInt();
		init_teban = in.readInt();
		isrev = in.readInt();
		teai = in.readInt();
		init_bann = in.createIntArray();
		init_motidata0 = in.createIntArray();
		init_motidata1 = in.createIntArray();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(gameStatus);
		out.writeInt(gameMode);
		out.writeString(dlgString);
		out.writeIntArray(kihu);
		out.writeIntArray(player);
		out.writeInt(nowtesuu);
		out.writeInt(maxtesuu);
		out.writeInt(init_teban);
		out.writeInt(isrev);
		out.writeInt(teai);
		out.writeIntArray(init_bann);
		out.writeIntArray(init_motidata0);
		out.writeIntArray(init_motidata1);
	}

	@Override
	public int describeContents() {
		// No file descriptors inside.
		return 0;
	}

	public static final Parcelable.Creator<GamePercelable> CREATOR = new Parcelable.Creator<GamePercelable>() {
		public GamePercelable createFromParcel(Parcel in) {
			return new GamePercelable(in);
		}

		public GamePercelable[] newArray(int size) {
			return new GamePercelable[size];
		}
	};
}
