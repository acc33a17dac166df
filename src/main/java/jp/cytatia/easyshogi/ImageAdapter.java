package jp.cytatia.easyshogi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the menu list: each BindData's image and text. The item id is the position, which
 * MenuListActivity uses to index its title arrays.
 */
public class ImageAdapter extends ArrayAdapter<BindData> {
	private LayoutInflater inflater;

	public ImageAdapter(Context context, List<BindData> objects) {
		super(context, R.layout.listrow, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listrow, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.textView = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BindData data = getItem(position);
		holder.imageView.setImageResource(data.imageResourceId);
		holder.textView.setText(data.text);
		return convertView;
	}
}
