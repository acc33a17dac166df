package jp.cytatia.easyshogi;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Background task started from the menu (with a null activity) and the game screen.
 * The work itself comes with the opening book; for now it does nothing.
 */
public class ComSearchTaskDeflate extends AsyncTask<Long, Long, Long> {
	private Activity activity;

	public ComSearchTaskDeflate(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Long doInBackground(Long... lparam) {
		return 0L;
	}
}
