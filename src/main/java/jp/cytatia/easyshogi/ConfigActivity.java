/*
 * Builds a settings screen entirely in code, loads the stored configuration into it, and writes
 * the user's choices back when the screen is left. onCreate reads a ConfigDataJSON, creates every
 * check box and radio button up front in two arrays indexed by the CHECK_* and RADIO_* constants,
 * then calls the setTitleText, setImage*, setCheckBox and setRadioButton* helpers, each of which
 * appends to the shared layout field, so their call order is the on-screen order. Leaving through
 * the back button or the hardware back key runs Save, which first copies widget state into config
 * with updateParameter and then writes the file. The width seek bar is the exception: its listener
 * writes config directly.
 */
package jp.cytatia.easyshogi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 *
 * 環境設定画面のアクティビティクラス
 */
public class ConfigActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Pre-built check boxes, looked up by the CHECK_* slot numbers both when the screen is built
	 * and when updateParameter reads them back.
	 */
	private CheckBox [] check = null;
	/**
	 * Pre-built radio buttons, looked up by the RADIO_* slot numbers; each radio group uses only a
	 * subset of the slots.
	 */
	private RadioButton [] radio = null;
	/**
	 * Vertical column inside the scroll view that every helper appends to, so it must be assigned
	 * before the first helper call in onCreate.
	 */
	private LinearLayout layout = null;
	
	/**
	 * Loaded in onCreate, changed by the seek bar listener and updateParameter, and written out by
	 * Save.
	 */
	ConfigDataJSON config = null;

	/**
	 * Compared by identity in onClick to recognise the back button.
	 */
	Button button_ok = null;
	
	/**
	 * Slot numbers into check, not the order on screen; the largest, 7, must stay below the array
	 * size of 10 set in onCreate.
	 */
	private final int CHECK_BACKLIGHT = 0;		// バックライト点灯チェックボックス
	private final int CHECK_NAVI = 1;				// 駒ナビ
	private final int CHECK_SOUND = 3;			// 効果音ON/OFF
	private final int CHECK_BOTTOM_MENU = 2;// 通常メニュー表示チェックボックス
	private final int CHECK_TAISEN_NARI = 4;	// 対戦時の成り確認ダイアログ上下反転表する
	private final int CHECK_CONFIRM_END = 5;	// 終了確認ダイアログ表示する
	private final int CHECK_NOT_TUMI = 6;		// 不詰メッセージ表示する
	private final int CHECK_ANSWER_MODE = 7;		// 解答モード使用する
	
	/**
	 * Slot numbers into radio, 0 to 19, which must stay below the array size of 20; numeric order
	 * says nothing about grouping or display order.
	 */
	private final int RADIO_KOMA_TYPE_1A = 0;		// １文字駒
	private final int RADIO_KOMA_TYPE_2A = 1;		// ２文字駒(1)
	private final int RADIO_KOMA_TYPE_1B = 4;
	private final int RADIO_KOMA_TYPE_2B = 5;
	private final int RADIO_KOMA_TYPE_2C = 9;		// ２文字駒(2)
	private final int RADIO_KOMA_TYPE_2D = 14;		// ２文字駒(3)
	private final int RADIO_KOMA_TYPE_2E = 15;		// ２文字駒(4)
	private final int RADIO_MOVE_CANCEL_1 = 2;	// コマ操作取り消し1回
	private final int RADIO_MOVE_CANCEL_2 = 3;	// コマ操作取り消し2回
	private final int RADIO_MEM_SIZE1 = 6;		// メモリ使用量1
	private final int RADIO_MEM_SIZE2 = 7;		// メモリ使用量2
	private final int RADIO_MEM_SIZEMAX = 8;	// メモリ使用量最大
	private final int RADIO_BOARD_TYPE1 = 10;	// 盤タイプ1
	private final int RADIO_BOARD_TYPE2 = 11;	// 盤タイプ2
	private final int RADIO_BOARD_TYPE3 = 12;	// 盤タイプ3
	private final int RADIO_BOARD_TYPE4 = 13;	// 盤タイプ4
	private final int RADIO_BOARD_TYPE5 = 16;	// 盤タイプ5
	private final int RADIO_SOUND_ON = 17;		// 音あり
	private final int RADIO_SOUND_SILENT = 18;		// 音あり(マナーモード時は音なし)
	private final int RADIO_SOUND_OFF = 19;		// 音なし
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		int           k;
		
		// Sizes must exceed the largest CHECK_* and RADIO_* value, or the assignments below throw
		// ArrayIndexOutOfBoundsException.
		check = new CheckBox[10];
		radio = new RadioButton[20];

		check[CHECK_BACKLIGHT] = new CheckBox(this);
		check[CHECK_NAVI] = new CheckBox(this);
		check[CHECK_SOUND] = new CheckBox(this);
		check[CHECK_BOTTOM_MENU] = new CheckBox(this);
		check[CHECK_TAISEN_NARI] = new CheckBox(this);
		check[CHECK_CONFIRM_END] = new CheckBox(this);
		check[CHECK_NOT_TUMI] = new CheckBox(this);
		check[CHECK_ANSWER_MODE] = new CheckBox(this);
		
		radio[RADIO_KOMA_TYPE_1A] = new RadioButton(this);
		radio[RADIO_KOMA_TYPE_2A] = new RadioButton(this);
		radio[RADIO_KOMA_TYPE_1B] = new RadioButton(this);
		radio[RADIO_KOMA_TYPE_2B] = new RadioButton(this);
        radio[RADIO_KOMA_TYPE_2C] = new RadioButton(this);
        radio[RADIO_KOMA_TYPE_2D] = new RadioButton(this);
        radio[RADIO_KOMA_TYPE_2E] = new RadioButton(this);
		radio[RADIO_MOVE_CANCEL_1] = new RadioButton(this);
		radio[RADIO_MOVE_CANCEL_2] = new RadioButton(this);
		radio[RADIO_MEM_SIZE1] = new RadioButton(this);
		radio[RADIO_MEM_SIZE2] = new RadioButton(this);
		radio[RADIO_MEM_SIZEMAX] = new RadioButton(this);
		radio[RADIO_BOARD_TYPE1] = new RadioButton(this);
		radio[RADIO_BOARD_TYPE2] = new RadioButton(this);
		radio[RADIO_BOARD_TYPE3] = new RadioButton(this);
		radio[RADIO_BOARD_TYPE4] = new RadioButton(this);
		radio[RADIO_BOARD_TYPE5] = new RadioButton(this);
		radio[RADIO_SOUND_ON] = new RadioButton(this);
		radio[RADIO_SOUND_SILENT] = new RadioButton(this);
		radio[RADIO_SOUND_OFF] = new RadioButton(this);

		super.onCreate(savedInstanceState);
		// Android requires the window feature request to come before setContentView, which is the
		// last call in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // タイトル非表示
		
		// 環境設定ファイルの読み込み
		try {
			// Any exception while reading falls back to a default-constructed config, so the
			// screen always has values to show.
			config = ConfigDataJSON.readConfigFile(this);
		} catch (Exception e) {
			config = new ConfigDataJSON();
		}
		// Not shown on this screen; keeps the stored value when saved.
		check[CHECK_BOTTOM_MENU].setChecked(config.under_menu);

		// 全レイアウトの作成
		LinearLayout all_layout = new LinearLayout(this);
		all_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramAll = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT);
		all_layout.setLayoutParams(paramAll);
        
        // 戻るボタンを張り付けたレイアウトの作成
        LinearLayout back_layout = new LinearLayout(this);
        back_layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        back_layout.setLayoutParams(param1);
        back_layout.setBackgroundResource(R.drawable.title);
        
        // 戻るボタンの設定
        button_ok = new Button(this);
        button_ok.setOnClickListener(this);
        button_ok.setBackgroundResource(R.drawable.backbutton);

		// 戻るボタンのサイズを設定
		int BACKBUTTON_LAYOUT_WIDTH = (int) ResultLayout.convertDpToPixel(this, 75);
		int BACKBUTTON_LAYOUT_MARGIN = (int) ResultLayout.convertDpToPixel(this, 10);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
		        BACKBUTTON_LAYOUT_WIDTH,
		        BACKBUTTON_LAYOUT_WIDTH / 2);
		button_ok.setLayoutParams(param2);

		// 上下左右のマージンを設定
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) button_ok.getLayoutParams();
		int margin_all = BACKBUTTON_LAYOUT_MARGIN;
		mlp.setMargins(margin_all, margin_all, margin_all, margin_all);

		
		// 戻るボタンを張り付け
		back_layout.addView(button_ok);
		back_layout.setGravity(Gravity.CENTER_VERTICAL);

		all_layout.addView(back_layout);

		// 設定項目のレイアウトを作成
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(param);
		layout.setBackgroundColor(Color.WHITE);
		// Maps the stored piece type to a radio slot: 0 to 1A, 1 to 2A, 2 to 1B, 4 to 2C, 5 to 2D,
		// 6 to 2E, and any other value to 2B. updateParameter applies the reverse mapping.
		k = RADIO_KOMA_TYPE_1A;
		if( config.komatype == 0 ) {
			k = RADIO_KOMA_TYPE_1A;
		} else if( config.komatype == 2 ) {
			k = RADIO_KOMA_TYPE_1B;
		} else if( config.komatype == 1 ) {
			k = RADIO_KOMA_TYPE_2A;
		} else if( config.komatype == 4 ) {
			k = RADIO_KOMA_TYPE_2C;
		} else if( config.komatype == 5 ) {
            k = RADIO_KOMA_TYPE_2D;
        } else if( config.komatype == 6 ) {
            k = RADIO_KOMA_TYPE_2E;
        } else {
			k = RADIO_KOMA_TYPE_2B;
		}
		// Each section is a heading pair, then a row of sample images, then radio buttons whose
		// order matches the images left to right.
		setTitleText("駒画像","駒の画像を設定します。");
		setImageKoma();
		setRadioButton5("１文字駒",RADIO_KOMA_TYPE_1A, "２文字駒(1)", RADIO_KOMA_TYPE_2A, "２文字駒(2)", RADIO_KOMA_TYPE_2C, "２文字駒(3)", RADIO_KOMA_TYPE_2D, "２文字駒(4)", RADIO_KOMA_TYPE_2E,k);
		// Board types 0 to 4 map to BOARD_TYPE1 to 5; any other stored value shows board 1, the
		// same fallback that updateParameter writes when nothing is checked.
		k = RADIO_BOARD_TYPE1;
		if(config.boardtype == 0){
			k = RADIO_BOARD_TYPE1;
		}else if(config.boardtype == 1){
			k = RADIO_BOARD_TYPE2;
		}else if(config.boardtype == 2){
			k = RADIO_BOARD_TYPE3;
		}else if(config.boardtype == 3){
			k = RADIO_BOARD_TYPE4;
		}else if(config.boardtype == 4){
			k = RADIO_BOARD_TYPE5;
		}else{
			k = RADIO_BOARD_TYPE1;
		}
		setTitleText("盤画像","盤の画像を設定します。");
		setImageBoard();
		setRadioButton5( "盤１",RADIO_BOARD_TYPE1, "盤２", RADIO_BOARD_TYPE2, "盤３", RADIO_BOARD_TYPE3,"盤４",RADIO_BOARD_TYPE4,"盤５",RADIO_BOARD_TYPE5,k);
		
		setTitleText("駒ナビゲーション","持ちあげた駒の動かせる位置を表示します。");
		setCheckBox("表示する", CHECK_NAVI, config.navi);

		// 効果音設定 ラジオボタン
		setTitleText("効果音","効果音のON/OFFの設定をします");
		// soundV2 1 shows ON and 3 shows OFF; every other value, including the 2 that
		// updateParameter writes for the silent-mode option, selects the middle button.
		k = RADIO_SOUND_ON;
		if(config.soundV2 == 1 )
			k = RADIO_SOUND_ON;
		else if(config.soundV2 == 3 )
			k = RADIO_SOUND_OFF;
		else
			k = RADIO_SOUND_SILENT;
		setRadioButton3("ON", RADIO_SOUND_ON, "通常はON、端末がマナーモードの時はOFF", RADIO_SOUND_SILENT, "OFF", RADIO_SOUND_OFF, k);
		
		setTitleText("対戦時の成り確認ダイアログ","対戦相手が指したときの成り確認ダイアログを上下反転して表示します。");
		setCheckBox("反転する", CHECK_TAISEN_NARI, config.nariTaisen);
		
		// 不詰メッセージの表示のON/OFF
		setTitleText("不詰メッセージ表示","実戦詰将棋の挑戦中に詰まない局面になった際「もう詰まないようです」のメッセージを表示します。");
		setCheckBox("不詰メッセージを表示する", CHECK_NOT_TUMI, config.notTumiDisplay);
		
		// 解答モードの使用のON/OFF
		setTitleText("実戦詰将棋の解答モード","実戦詰将棋の模範解答を再生します。解答モードは模範解答以外の分岐手順を表示する事も可能です。本機能をOFFにした場合はプレイヤーが指した通りの棋譜を再生します。");
		setCheckBox("解答モードを使用する", CHECK_ANSWER_MODE, config.answerMode);
		
		setTitleText("バックライト常時点灯","対局中はバックライトが常に点灯します。");
		setCheckBox("常に点灯する", CHECK_BACKLIGHT, config.backlight_always_on);

		// 盤面の画面幅設定
		setTitleText("盤面の画面幅設定","盤面の横幅サイズを画面の何%に設定するかを決めます(90%\uff5e100%の間)。ベゼルレス端末で盤面の端が操作しにくい場合に設定してください。");
		
		// 範囲外の値は100%にする
		if( (config.screenWidthRate < 90) || (config.screenWidthRate > 100) ){
			config.screenWidthRate = 100;
		}
		
		// シークバー
		LinearLayout seekbar = new LinearLayout(this);
		LinearLayout seekbar_left = new LinearLayout(this);
		LinearLayout seekbar_right = new LinearLayout(this);
		// Two fixed 50 dp spacers frame the bar; the bar's layout weight of 1 lets it take the
		// remaining width between them.
		final int MARGIN_WIDTH = (int) ResultLayout.convertDpToPixel(this, 50);
		seekbar_left.setLayoutParams(new LinearLayout.LayoutParams(
				MARGIN_WIDTH,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		seekbar_right.setLayoutParams(new LinearLayout.LayoutParams(
				MARGIN_WIDTH,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		seekbar.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams seekbar_param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT);
		seekbar.setLayoutParams(seekbar_param);
		// バーの作成
		SeekBar sb = new SeekBar(this);
		sb.setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        1));
		// Progress is stored as an offset from 90, so 95 % becomes 5. It is set while the default
		// maximum of 100 still applies, so no value in range is cut off.
		sb.setProgress(config.screenWidthRate - 90);

		// 最大値
		sb.setMax(100 - 90);
		
		seekbar.addView(seekbar_left);
		seekbar.addView(sb);
		seekbar.addView(seekbar_right);
		layout.addView(seekbar);

		// 数値表示する
		final TextView seekBarText = new TextView(this);
		LinearLayout ll_text = new LinearLayout(this);
		ll_text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll_text.setGravity(Gravity.CENTER);
		seekBarText.setTypeface(Typeface.DEFAULT_BOLD);
		seekBarText.setTextColor(Color.argb(0xff, 0, 0, 0));
		// Locale.US keeps the digits ASCII; the %% pattern prints a literal percent sign, giving
		// text such as "100 %".
		seekBarText.setText(String.format(Locale.US, "%d %%", config.screenWidthRate));
		ll_text.addView(seekBarText);
		layout.addView(ll_text);

		// シークバーが動いた時の処理
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Adds the 90 offset back: progress 7 gives 97, shown as "97 %".
				config.screenWidthRate = progress + 90;
				String text = String.format(Locale.US, "%d %%", config.screenWidthRate);
				seekBarText.setText(text);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// アプリ終了ダイアログの表示・非表示
		setTitleText("終了確認ダイアログ","アプリ終了時に確認ダイアログを表示します");
		setCheckBox("表示する", CHECK_CONFIRM_END, config.confirmEnd);
		
		// スクロールビューを作成
		ScrollView scrollView = new ScrollView(this);
		// スクロールビューに作成した基本設定レイアウトを追加
		scrollView.addView(layout);
		// 全体のレイアウトに基本設定レイアウトのスクロールビューを追加
		all_layout.addView(scrollView);
		
		// The whole tree is attached once, after every section has been appended to layout.
		setContentView(all_layout);
	}
	
	/**
	 * カテゴリのタイトルと解説文を追加する。
	 */
	private void setTitleText(String title, String text) {
		TextView tv = new TextView(this);
		tv.setText(title);
		tv.setPadding(10, 10, 10, 10);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		tv.setBackgroundColor(Color.argb(0xff, 0, 0xaa, 0));
		tv.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
		layout.addView(tv);
		TextView tv2 = new TextView(this);
		tv2.setText(text);
		tv2.setPadding(10, 10, 10, 10);
		tv2.setTextColor(Color.argb(0xff, 0, 0, 0));
		layout.addView(tv2);
	}
	
	/**
	 * 状態が１つの項目を画面に追加する。
	 */
	private void setCheckBox(String title, int check_id, boolean select) {
		// Reuses the check box pre-created in the array so that updateParameter can read it later.
		// Each slot may be added only once, because Android rejects adding a view that already has
		// a parent.
		check[check_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		check[check_id].setText(title);
		check[check_id].setChecked(select);
		layout.addView(check[check_id]);
	}
	
	/**
	 * ラジオボタンの２項目を画面に追加する。
	 */
	private void setRadioButton2(String title1, int radio1_id, String title2, int radio2_id, int select) {
		// Places two pre-created radio buttons side by side in a new group. Their view ids are set
		// to their positions 0 and 1 so rg.check can select one by position. If select matches
		// neither slot, nothing is checked.
		RadioGroup rg = new RadioGroup(this);

		radio[radio1_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio1_id].setText(title1);
		radio[radio1_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		// View ids restart at 0 in every group; rg.check resolves them among this group's
		// children.
		radio[radio1_id].setId(0);

		radio[radio2_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio2_id].setText(title2);
		radio[radio2_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio2_id].setId(1);

		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.addView(radio[radio1_id]);
		rg.addView(radio[radio2_id]);

		if( radio1_id == select ){
			rg.check(0);
		}else if( radio2_id == select ){
			rg.check(1);
		}

		layout.addView(rg);
	}

	/**
	 * ラジオボタンの４項目を画面に追加する。
	 */
	private void setRadioButton4(String title1, int radio1_id,
								 String title2, int radio2_id,
								 String title3, int radio3_id,
								 String title4, int radio4_id,
								 int select) {
		// Same pattern as the two-item version, but the group keeps RadioGroup's default vertical
		// orientation. The buttons get ids 0 to 3 by position, and the one whose slot equals
		// select is checked.
		RadioGroup rg = new RadioGroup(this);

		radio[radio1_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio1_id].setText(title1);
		radio[radio1_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio1_id].setId(0);

		radio[radio2_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio2_id].setText(title2);
		radio[radio2_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio2_id].setId(1);

		radio[radio3_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio3_id].setText(title3);
		radio[radio3_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio3_id].setId(2);

		radio[radio4_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio4_id].setText(title4);
		radio[radio4_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio4_id].setId(3);

		rg.addView(radio[radio1_id]);
		rg.addView(radio[radio2_id]);
		rg.addView(radio[radio3_id]);
		rg.addView(radio[radio4_id]);

		// Compares slot numbers, not ids; if select matches none of the four slots, the group
		// starts with nothing checked.
		if( radio1_id == select ){
			rg.check(0);
		}else if( radio2_id == select ){
			rg.check(1);
		}else if( radio3_id == select ){
			rg.check(2);
		}else if( radio4_id == select ){
			rg.check(3);
		}
		
		layout.addView(rg);
	}

	/**
	 * ラジオボタンの５項目を画面に追加する。
	 */
	private void setRadioButton5(String title1, int radio1_id,
								 String title2, int radio2_id,
								 String title3, int radio3_id,
								 String title4, int radio4_id,
								 String title5, int radio5_id,
								 int select) {
		// Stacks five pre-created radio buttons vertically in a new group, with ids 0 to 4 by
		// argument position. It checks the one whose slot equals select, so the caller passes a
		// slot number, not a position.
		RadioGroup rg = new RadioGroup(this);

		radio[radio1_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio1_id].setText(title1);
		radio[radio1_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio1_id].setId(0);

		radio[radio2_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio2_id].setText(title2);
		radio[radio2_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio2_id].setId(1);

		radio[radio3_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio3_id].setText(title3);
		radio[radio3_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio3_id].setId(2);

		radio[radio4_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio4_id].setText(title4);
		radio[radio4_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio4_id].setId(3);

		radio[radio5_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio5_id].setText(title5);
		radio[radio5_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio5_id].setId(4);

		rg.addView(radio[radio1_id]);
		rg.addView(radio[radio2_id]);
		rg.addView(radio[radio3_id]);
		rg.addView(radio[radio4_id]);
		rg.addView(radio[radio5_id]);

		// The first matching slot wins; a select value outside these five leaves the group
		// unchecked.
		if( radio1_id == select ){
			rg.check(0);
		}else if( radio2_id == select ){
			rg.check(1);
		}else if( radio3_id == select ){
			rg.check(2);
		}else if( radio4_id == select ){
			rg.check(3);
		}else if( radio5_id == select ){
			rg.check(4);
		}
		
		layout.addView(rg);
	}

	/**
	 * ラジオボタンの３項目を画面に追加する。
	 */
	private void setRadioButton3(String title1, int radio1_id, String title2, int radio2_id, String title3, int radio3_id, int select) {
		// Three-item variant used for the sound setting, also vertical, with ids 0 to 2 by
		// position.
		RadioGroup rg = new RadioGroup(this);

		radio[radio1_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio1_id].setText(title1);
		radio[radio1_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio1_id].setId(0);

		radio[radio2_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio2_id].setText(title2);
		radio[radio2_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio2_id].setId(1);

		radio[radio3_id].setTextColor(Color.argb(0xff, 0, 0, 0));
		radio[radio3_id].setText(title3);
		radio[radio3_id].setLayoutParams(new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT));
		radio[radio3_id].setId(2);

		rg.addView(radio[radio1_id]);
		rg.addView(radio[radio2_id]);
		rg.addView(radio[radio3_id]);

		if( radio1_id == select ){
			rg.check(0);
		}else if( radio2_id == select ){
			rg.check(1);
		}else if( radio3_id == select ){
			rg.check(2);
		}
		
		layout.addView(rg);
	}

	
	/**
	 * 駒の画像を設定する。
	 */
	public void setImageKoma(){
		// The local layout shadows the field; the finished row is attached to the shared column
		// through this.layout at the end.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Converts 56 dp to pixels with rounding: at density 1.5, 56 × 1.5 + 0.5 = 84.5, which
		// truncates to 84 px.
		int update_imagesize = (int)(56 * getResources().getDisplayMetrics().density + 0.5f);
		
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				update_imagesize));
		ImageView image1 = new ImageView(this);
		image1.setImageResource(R.drawable.sfu1s95);
		image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image1);
		ImageView image2 = new ImageView(this);
		image2.setImageResource(R.drawable.sfus95);
		image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image2);
		ImageView image3 = new ImageView(this);
		image3.setImageResource(R.drawable.sfugenbe95);
		image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image3);
		ImageView image4 = new ImageView(this);
		image4.setImageResource(R.drawable.sfuryoko);
		image4.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image4);
		ImageView image5 = new ImageView(this);
		image5.setImageResource(R.drawable.sfueng);
		image5.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image5);
		this.layout.addView(layout);
	}

	/**
	 * 盤の画像を設定する。
	 */
	public void setImageBoard(){
		// Builds the board thumbnail row the same way, with the five images in the order of the
		// board radio buttons below it.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		int update_imagesize = (int)(56 * getResources().getDisplayMetrics().density + 0.5f);
		
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				update_imagesize));

		ImageView image1 = new ImageView(this);
		image1.setImageResource(R.drawable.board_thum1);
		image1.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image1);
		ImageView image2 = new ImageView(this);
		image2.setImageResource(R.drawable.board_thum2);
		image2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image2);
		ImageView image3 = new ImageView(this);
		image3.setImageResource(R.drawable.board_thum3);
		image3.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image3);
		ImageView image4 = new ImageView(this);
		image4.setImageResource(R.drawable.board_thum4);
		image4.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image4);
		ImageView image5 = new ImageView(this);
		image5.setImageResource(R.drawable.board_thum5);
		image5.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(image5);
		this.layout.addView(layout);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Saves on key down and then lets the default back handling close the screen. Unlike
		// onClick, this path sets no RESULT_OK.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				Save();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Onクリックイベントのリスナー
	 */
	@Override
	public void onClick(View view) {
		// The intent carries no extras; it is handed to setResult only so the caller receives
		// RESULT_OK.
		Intent intent = new Intent();
		if( view == button_ok ){
			Save();
			setResult(RESULT_OK, intent);
			finish();
			// Passing 0 for both animations closes the screen without a transition.
			overridePendingTransition(0,0);
		}
	}
	
	/**
	 * 環境設定を保存する。
	 */
	private void Save() {
		// Must run before the write so the file reflects the current widget state, not only what
		// was loaded.
		updateParameter();
		try {
			config.writeConfigFile(this);
		} catch (Exception e) {
			// A failed write is only logged at debug level; callers still close the screen, so the
			// changes are lost.
			Log.d("ConfigActivity", "WriteConfig");
		}
	}
	
	/**
	 * 画面の選択状態を環境設定に反映する。
	 */
	private void updateParameter() {
		// Reverse of the mapping in onCreate; when none of these buttons is checked, komatype
		// falls through to 3.
		if( radio[RADIO_KOMA_TYPE_1A].isChecked() ) {
			config.komatype = 0;
		}
		else
		if( radio[RADIO_KOMA_TYPE_1B].isChecked() ) {
			config.komatype = 2;
		}
		else
		if( radio[RADIO_KOMA_TYPE_2A].isChecked() ) {
			config.komatype = 1;
		}
        else
        if( radio[RADIO_KOMA_TYPE_2C].isChecked() ) {
            config.komatype = 4;
        }
        else
        if( radio[RADIO_KOMA_TYPE_2D].isChecked() ) {
            config.komatype = 5;
        }
        else
        if( radio[RADIO_KOMA_TYPE_2E].isChecked() ) {
            config.komatype = 6;
        }
		else {
			config.komatype = 3;
		}

		// When no board button is checked, board type 0 is written.
		if( radio[RADIO_BOARD_TYPE1].isChecked() ) {
			config.boardtype = 0;
		}
		else
		if( radio[RADIO_BOARD_TYPE2].isChecked() ) {
			config.boardtype = 1;
		}
		else
		if( radio[RADIO_BOARD_TYPE3].isChecked() ) {
			config.boardtype = 2;
		}
		else
		if( radio[RADIO_BOARD_TYPE4].isChecked() ) {
			config.boardtype = 3;
		}
		else
		if( radio[RADIO_BOARD_TYPE5].isChecked() ) {
			config.boardtype = 4;
		}
		else {
			config.boardtype = 0;
		}
		
		if( check[CHECK_NAVI].isChecked() ) {
			config.navi = true;
		}
		else {
			config.navi = false;
		}

		// Writes 1 for ON and 3 for OFF; any other state, including nothing checked, writes 2.
		if( radio[RADIO_SOUND_ON].isChecked() ) {
			config.soundV2 = 1;
		}
		else
		if( radio[RADIO_SOUND_OFF].isChecked() ) {
			config.soundV2 = 3;
		}else{
			config.soundV2 = 2;
		}
		
		if( check[CHECK_TAISEN_NARI].isChecked() ) {
			config.nariTaisen = true;
		}
		else {
			config.nariTaisen = false;
		}

		if( check[CHECK_NOT_TUMI].isChecked() ) {
			config.notTumiDisplay = true;
		}
		else {
			config.notTumiDisplay = false;
		}

		if( check[CHECK_ANSWER_MODE].isChecked() ) {
			config.answerMode = true;
		}
		else {
			config.answerMode = false;
		}
		
		if( check[CHECK_CONFIRM_END].isChecked() ) {
			config.confirmEnd = true;
		}
		else {
			config.confirmEnd = false;
		}
		
		if( check[CHECK_BACKLIGHT].isChecked() ) {
			config.backlight_always_on = true;
		}
		else {
			config.backlight_always_on = false;
		}
		
		// This check box is never placed on screen, so it still holds the value loaded in
		// onCreate, and that value is written back unchanged.
		if( check[CHECK_BOTTOM_MENU].isChecked() ) {
			config.under_menu = true;
		}
		else {
			config.under_menu = false;
		}

	}

	/**
	 * Because super is not called, the framework keeps no widget state. After a recreation,
	 * onCreate rebuilds the screen from the config file, and unsaved changes are dropped.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 状態は保存しない
	}
}
