/*
 * Shows the help text below a strip holding a back button, and closes when the button is clicked.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * アプリの使い方説明(R.string.help_text)を表示する。戻るボタンか戻るキーで閉じる。
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		// 戻るボタン (ConfigActivity と同じ大きさ)
		LinearLayout back_layout = new LinearLayout(this);
		back_layout.setBackgroundResource(R.drawable.title);
		Button back = new Button(this);
		back.setBackgroundResource(R.drawable.backbutton);
		back.setOnClickListener(this);
		int width = (int) ResultLayout.convertDpToPixel(this, 75);
		int margin = (int) ResultLayout.convertDpToPixel(this, 10);
		// The button is half as tall as it is wide, whatever value convertDpToPixel returns.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, width / 2);
		param.setMargins(margin, margin, margin, margin);
		back_layout.addView(back, param);
		layout.addView(back_layout);

		TextView text = new TextView(this);
		text.setTextColor(Color.BLACK);
		text.setPadding(20, 10, 20, 10);
		text.setText(R.string.help_text);
		// Only the text scrolls, so the back strip stays in view above long help text.
		ScrollView sv = new ScrollView(this);
		sv.addView(text);
		layout.addView(sv);

		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		finish();
		// Called right after finish, this turns off the closing animation.
		overridePendingTransition(0, 0);
	}
}
