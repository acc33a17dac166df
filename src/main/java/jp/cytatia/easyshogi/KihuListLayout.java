/*
 * Shows a narrow, scrollable column of the game's moves beside the board, one row per move, with
 * the current move highlighted. refreshData rebuilds the rows from the game view's KihuList.
 * getView paints each row and tints the one matching nowtesuu. Tapping a row jumps the game to
 * that move, redraws the board, and then calls refreshView to scroll the list. An invisible spacer
 * above the list is sized to the activity's header height so the list starts below it.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import jp.cytatia.search.KihuList;

/**
 *　棋譜リスト表示クラス
 */
public class KihuListLayout extends LinearLayout {
	/**
	 * Base text size, also used to derive the column width.
	 */
	private static int fontSize = 13;				//フォントサイズ
	
	/**
	 * Invisible spacer whose height pushes the list below the header.
	 */
	private TextView dummyView;
	private ListView list;							//リストViewインスタンス
	private GameActivity context;						//親のアクティビティ
	private ArrayAdapter<BindData> adapter;			//ArrayAdapterクラスのインスタンス
	private LayoutInflater inflater;				//レイアウトインフレータ
	/**
	 * Screen density factor used to turn the width in dp into pixels.
	 */
	private float density;							//デバイスの密度
	
	/**
	 * 変数のクリア
	 */
	public void clear()
	{
		// The other methods dereference list, adapter and dummyView, so this instance cannot be
		// shown again after clear().
		list.setAdapter(null);
		this.removeAllViews();
		dummyView = null;
		inflater = null;
		adapter = null;
		list = null;
	}
	
	/**
	 * This constructor leaves context, density and the list unset. Only the three-argument
	 * constructor builds a usable layout.
	 */
	KihuListLayout(Context context,AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * コンストラクタ
	 */
	KihuListLayout(Context context,AttributeSet attrs, float density)
	{
		super(context, attrs);

		this.context = (GameActivity) context;
		this.density = density;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Needs inflater, which is set just above.
		makeKihuListView();

	}
	
	/**
	 * レイアウト表示
	 * @param targetTextView リストの高さ調節のためのView
	 */
	public void visibleLayout(View targetTextView)
	{
		refreshData();

		// For example, 13 × 7 × density 2.0 = 182 px wide.
		int width = (int) (fontSize * 7 * density);
		dummyView.setLayoutParams(new LinearLayout.LayoutParams(width, context.getHeaderHeight()));
		// getHeight is 0 until the target view has been laid out, which would give the list no
		// height.
		list.setLayoutParams(new LinearLayout.LayoutParams(width, targetTextView.getHeight()));
		this.setVisibility(VISIBLE);		//表示
	}
	
	/**
	 * 棋譜リスト作成
	 */
	private void makeKihuListView()
	{
		//リスト用View作成
		list = new ListView(context);
		list.setScrollingCacheEnabled(false);
		list.setVerticalScrollBarEnabled(false);
		
		ColorDrawable divcolor = new ColorDrawable(Color.argb(0,255,255,255));
		list.setDivider(divcolor);
		
		list.setBackgroundColor(Color.argb(150, 0, 0, 255));
		setBackgroundColor(Color.argb(0, 0, 0, 255));
		
		//リストのアダプタ作成
		adapter = new ArrayAdapter<BindData>(context, R.layout.kihulist_item) {
	        public View getView(final int position, View convertView, ViewGroup parent) {
	            final ViewHolder holder;
	            if (convertView == null) {
	                // Views are recycled, and the ViewHolder cached in the tag avoids repeating
	                // findViewById.
	                convertView = inflater.inflate(R.layout.kihulist_item, parent, false);
	                holder = new ViewHolder();
	                holder.textView = (TextView) convertView.findViewById(R.id.textview);
	                convertView.setTag(holder);
	            } else {
	                holder = (ViewHolder) convertView.getTag();
	            }
            	BindData data = adapter.getItem(position);
            	if (data != null) {
            		holder.textView.setText(Html.fromHtml(String.format("<b>%s</b>", data.text)));
            	
            		//現在の手数をハイライト
            		if (position == context.gameview.kihu.nowtesuu - 1) {
                		holder.textView.setBackgroundColor(Color.argb(127, 255, 0, 0));
            		}
            		else {
            			// Reset on every bind, so a recycled row does not keep an old highlight.
            			holder.textView.setBackgroundColor(Color.argb(0, 255, 255, 255));
            		}
            	}
            	
	            return convertView;
	        }
	    };

	    //アダプタを設定
	    list.setAdapter(adapter);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//選択した手数の局面へ移動
				context.gameview.kihu.Direct(position);
				context.gameview.setArrowTe(1, 0);
				context.gameview.setBannBuffer();
				context.gameview.invalidateSurface();
				// Tapping the first row gives -1, which scrolls the list to the top.
				refreshView(position - 1);
			}
		});

	    dummyView = new TextView(context);
	    dummyView.setVisibility(INVISIBLE);
	    this.setOrientation(LinearLayout.VERTICAL);
	    this.addView(dummyView);
	    this.addView(list);
	}
	
	/**
	 * データのセット
	 */
	public void refreshData()
	{
		KihuList kihu = context.gameview.kihu;
		
		adapter.clear();
		for ( int i = 1;i <= kihu.maxtesuu;i++) {
			// Move i takes its mark from index i-1 and its text from kihuKI2[i], so move 7 reads
			// "007" + mark + text.
			String str = String.format("%03d%s%s", i, kihu.getTriangleString(i-1), kihu.kihuKI2[i]);
			BindData bind = new BindData(str, 0);
			adapter.add(bind);
		}
	}
	
	/**
	 * リスト表示のViewを更新
	 */
	public void refreshView(final int idx)
	{
		// While hidden, both the scroll and the data refresh are skipped.
		if (this.getVisibility() == GONE) {
			return;
		}
		
		list.clearFocus();
		// Posted so that the visible range is read after pending layout has run.
		list.post(new Runnable() {
		    public void run() {
				int first = list.getFirstVisiblePosition();
				int last = list.getChildCount() + first;
		    	if (idx == -1) {
		    		list.setSelection(0);
		    	}
		    	else if (idx >= 0 && idx <= first){
		    		list.setSelection(idx);
				}
				else if (idx >= last) {
					// With 10 rows on screen and idx 15, row 7 goes to the top, so rows 7–16 show
					// and idx 15 is second from the bottom. Rows already in view cause no scroll.
					list.setSelectionFromTop(idx + 2 - list.getChildCount(), 0);
				}
		    }
		});

		// Runs before the posted scroll, so the new highlight is drawn right away.
		adapter.notifyDataSetChanged();
	}
}
