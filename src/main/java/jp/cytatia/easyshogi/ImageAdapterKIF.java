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
 * Rows of the saved-record list: image, file name and date of each BindDataKIF, in the order of
 * the list, so a row's position is its index in KihuLoadActivity's file list.
 */
public class ImageAdapterKIF extends ArrayAdapter<BindDataKIF> {
	private LayoutInflater inflater;

	public ImageAdapterKIF(Context context, List<BindDataKIF> objects) {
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
			holder.textViewDate = (TextView) convertView.findViewById(R.id.textviewdate);
			holder.textViewDate.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BindDataKIF data = getItem(position);
		holder.imageView.setImageResource(data.imageResourceId);
		holder.textView.setText(data.filename);
		holder.textViewDate.setText(data.dateString);
		return convertView;
	}
}
