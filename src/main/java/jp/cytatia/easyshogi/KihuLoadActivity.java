/*
 * Lists the saved .kif files in a screen where a tap opens one in the game and a long press
 * deletes it after a confirmation dialog. A "deleteonly" KEY extra turns off opening. updateList
 * rebuilds the rows from KIFFileIO.getKIFFileList using the current sortType. It runs at creation,
 * after a deletion, when a sort is chosen in KihuLoadGridView's menu, and when the game returns.
 * Row positions match indices in the list field, which the open and delete paths both rely on.
 */
package jp.cytatia.easyshogi;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class KihuLoadActivity extends ListActivity implements View.OnClickListener {
	public static final int SORT_TYPE_FILE_ASC = 1;
	public static final int SORT_TYPE_FILE_DESC = 2;
	public static final int SORT_TYPE_DATE_ASC = 3;
	public static final int SORT_TYPE_DATE_DESC = 4;
	/**
	 * Intent extra value for KEY that selects delete-only mode.
	 */
	public static String DELETEONLY = "deleteonly";
	
	/**
	 * One of the SORT_TYPE constants. It starts as date ascending and is read by each updateList.
	 */
	private int sortType;
	private boolean bDeleteOnly;
	
	private KIFFileIO io = null;
	/**
	 * Last listing read from storage, indexed by row position.
	 */
	private ArrayList<KIFFileAttachedData> list = null;
	private List<BindDataKIF> objects = null;
	
	
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);

		Intent i = getIntent();
		Bundle data = i.getExtras();
		
		sortType = SORT_TYPE_DATE_ASC;
		bDeleteOnly = false;
		String key = null;
		if (data != null) {
			key = data.getString("KEY");
		}
		
		if (key != null && key.equals(DELETEONLY)) {
			bDeleteOnly = true;
		}
		
		setContentView(R.layout.custom_list_kifopen);

		KihuLoadGridView g = (KihuLoadGridView) findViewById(R.id.gridView);
		// Gives the grid a back-reference so that its sort menu can call setSortType and
		// updateList.
		g.loadActivity = this;
	    g.setBackgroundColor(Color.argb(180, 0, 0, 0));
	    g.setGravity(Gravity.CENTER);
	    g.setOnItemClickListener(g);
	    g.setAdapter();
	    
	    Button button = (Button)findViewById(R.id.backbutton);
	    button.setOnClickListener(this);
	    
	    getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		     @Override
		     public boolean onItemLongClick(AdapterView parent, View v,
		       final int position, long id) {
		    	 
		    	 //確認ダイアログ
		    	 AlertDialog.Builder al = new AlertDialog.Builder(KihuLoadActivity.this);
		    	 al.setTitle("確認");
		    	 al.setMessage("ファイルを削除しますか？");
		    	 
		    	 //ボタンを追加
		    	 al.setPositiveButton("削除", new DialogInterface.OnClickListener(){
		    		 @Override
		    		 public void onClick(DialogInterface dialog, int whichButton){
		    			 if (deleteKIFFile(position)) {
		    				 updateList();
		    			 }
		    		 }
		    	 });
		    	 al.setNegativeButton("キャンセル", new DialogInterface.OnClickListener(){
		    		 @Override
		    		 public void onClick(DialogInterface dialog, int whichButton){
		    		 }
		    	 });
		    	 
		    	 // On Android P and later the built dialog goes through
		    	 // GameActivity.FixAlertDialogButton before it is shown.
		    	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
		    		 AlertDialog alertDialog = al.create();
		    		 GameActivity.FixAlertDialogButton(alertDialog);
		    		 alertDialog.show();
		    	 }
		    	 else{
		    		 al.create().show();
		    	 }

		        // Returning true consumes the long press, so no tap open follows it.
		        return true;
		     }
	    });
	    
	    // Created before updateList, which needs it. The long-press handler only uses it later.
	    io = new KIFFileIO(this);

	    updateList();
	}
	
	public void setSortType(int type)
	{
	    sortType = type;
	}
	
	public int getSortType()
	{
	    return sortType;
	}
	
	/**
	 * リストの更新
	 */
	public void updateList()
	{
		list = io.getKIFFileList(sortType);
		
		// When storage cannot be listed, the previous rows and texts are left as they were.
		if (list == null) {
			return;
		}
		
	    objects = new ArrayList<BindDataKIF>();
	    
	    int num = list.size();
	    for(int i=0; i<num; i++){
	      BindDataKIF data = new BindDataKIF(
		list.get(i).filename,
		list.get(i).dateString,
		R.drawable.listmenu09);
	      objects.add(data);
	    }
	    
	    ImageAdapterKIF adapter = new ImageAdapterKIF(this, objects);
	    setListAdapter(adapter);
	    
	    TextView t = (TextView)findViewById(R.id.kihuhelptext);
	    if (bDeleteOnly) {
	    	t.setText("長押しで削除します。");
	    }
	    else {
		    if (num > 0) {
		    	t.setText("タップでファイルを開きます。長押しで削除します。");
		    }
		    else {
		    	t.setText("棋譜ファイルが存在しません。");
		    }
	    }


	    t = (TextView)findViewById(R.id.pathtext);
	    if (getExternalFilesDir(null) != null) {
	    	// For example "ファイル数 12/100", which shows the count against FILENUM_LIMIT.
	    	t.setText("保存先：" + getExternalFilesDir(null).toString() + "\n" + String.format("ファイル数 %d/%d", num, KIFFileIO.FILENUM_LIMIT));
	    }
	    else {
	    	t.setText("ストレージが存在しません");
	    }
	}
	
	public void onClick(View v) {
		if (v == findViewById(R.id.backbutton)) {
			finish();
			// Passing 0 and 0 turns off the closing animation.
			overridePendingTransition(0, 0);
		} 
    }
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (bDeleteOnly) {
			return;
		}
		
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra("KEY", String.valueOf(GameActivity.MODE_KIHU_LOAD));
		// Passes the name without its extension, the form KIFFileIO.readFile takes.
		intent.putExtra("FILE", list.get(position).filename);

		startActivityForResult(intent, MenuListActivity.ACTIVITY_GAME);
		overridePendingTransition(0, 0);
	
		super.onListItemClick(l, v, position, id);

	}
	
	/**
	 * KIFファイルを削除
	 * @param pos ファイルリストでの相対位置
	 */
	private boolean deleteKIFFile(int pos)
	{
		boolean status = io.deleteFile(list.get(pos).filename);
		
		if (!status) {
			Toast.makeText(this, "ファイルの削除に失敗しました", Toast.LENGTH_LONG).show();
		}

		return status;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Refreshes whatever the result, so any files saved or removed during the game show up.
		updateList();
	}

}
