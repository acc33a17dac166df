/*
 * Shows a two-cell menu grid on the file-loading screen, and its sort cell opens a QuickAction
 * popup with four sort orders. Each popup item sets the sort type on the owning KihuLoadActivity,
 * rebuilds its list and closes the popup. The activity must assign loadActivity and call
 * setAdapter() before any cell is tapped.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import yanzm.products.quickaction.lib.ActionItem;
import yanzm.products.quickaction.lib.QuickAction;

public class KihuLoadGridView extends GridView implements AdapterView.OnItemClickListener {
	public static final int MENU_NONE = 0;
	public static final int MENU_SORT = 1;
	
	public KihuLoadActivity loadActivity;
	public Context context;
	
	public KihuLoadGridView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	public void setAdapter(){
	    // The second, blank entry has id 0, the same value as MENU_NONE.
	    BindDataActionMenu[] data = new BindDataActionMenu[]
	    {
	      new BindDataActionMenu(R.drawable.icon_other    , "並び順"	, MENU_SORT),
	      new BindDataActionMenu(0, "", 0),
	    };
	    
	    setNumColumns(2);
	    ActionMenuAdapter adapter = new ActionMenuAdapter(context, R.layout.actionmenuitem, data);
	    setAdapter(adapter);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only an id equal to MENU_SORT opens the popup, and any other id, such as the blank
		// cell's, does nothing.
		switch((int)id){
			case MENU_SORT:
				Log.e("TAG", "SORT");
				setActionItem(v);
				break;
		}
	}
	
	private void setActionItem(View v){
		// The popup is anchored to the tapped cell.
		final QuickAction qa = new QuickAction(v, R.layout.popup, 2);
		qa.setAnimTrackEnabled(false);
        
    	//アイテムを作成
    	ActionItem nameAsc = new ActionItem();
    	nameAsc.setIcon(this.getResources().getDrawable(R.drawable.icon_check));
    	nameAsc.setTitle("ファイル名(昇順)");	
    	
    	nameAsc.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// The sort type is set before updateList because updateList reads it. The same
    			// order holds for the other three items.
    			loadActivity.setSortType(KihuLoadActivity.SORT_TYPE_FILE_ASC);
    			loadActivity.updateList();
    			qa.dismiss();
    		}
    	});    

    	//アイテムを作成
    	ActionItem nameDesc = new ActionItem();
    	nameDesc.setIcon(this.getResources().getDrawable(R.drawable.icon_check));
    	nameDesc.setTitle("ファイル名(降順)");	
    	
    	nameDesc.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			loadActivity.setSortType(KihuLoadActivity.SORT_TYPE_FILE_DESC);
    			loadActivity.updateList();
    			qa.dismiss();
    		}
    	});

    	//アイテムを作成
     	ActionItem mtimeAsc = new ActionItem();
     	mtimeAsc.setIcon(this.getResources().getDrawable(R.drawable.icon_check));
     	mtimeAsc.setTitle("日付(昇順)");
     	
     	mtimeAsc.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			loadActivity.setSortType(KihuLoadActivity.SORT_TYPE_DATE_ASC);
    			loadActivity.updateList();
    			qa.dismiss();
    		}
      	});

    	//ActionItemの作成
    	ActionItem mtimeDesc = new ActionItem();
    	mtimeDesc.setIcon(this.getResources().getDrawable(R.drawable.icon_check));
    	mtimeDesc.setTitle("日付(降順)");

    	mtimeDesc.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			loadActivity.setSortType(KihuLoadActivity.SORT_TYPE_DATE_DESC);
    			loadActivity.updateList();
    			qa.dismiss();
    		}
    	});
    	
     	// The items appear in the popup in the order they are added: name ascending, name
     	// descending, date ascending, date descending.
     	qa.addActionItem(nameAsc);
     	qa.addActionItem(nameDesc);
     	qa.addActionItem(mtimeAsc);
     	qa.addActionItem(mtimeDesc);
 
    	qa.show();
	}
}
