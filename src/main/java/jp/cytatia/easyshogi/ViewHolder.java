/*
 * Plain holder of one ImageView and two TextView references.
 */
package jp.cytatia.easyshogi;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    ImageView imageView;
    TextView textView;
    TextView textViewDate;
}
