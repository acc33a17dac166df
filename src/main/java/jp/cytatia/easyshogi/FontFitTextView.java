/*
 * Shrinks the text one pixel at a time until it fits on one line of the view's inner width, never
 * above the last size set through setTextSize. The fit is redone whenever that size, the text or
 * the width changes.
 */
package jp.cytatia.easyshogi;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字列が幅に収まらない時、1行に収まるまで文字サイズを小さくする TextView。
 * setTextSize で指定したサイズが上限。
 */
public class FontFitTextView extends TextView {
	private float maxSize;	// 指定された文字サイズ(px)

	public FontFitTextView(Context context) {
		super(context);
		maxSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Read back in px after the unit conversion, so fit always starts from the requested size.
		maxSize = getTextSize();
		fit(getWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fit(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			fit(w);
		}
	}

	// 幅 width に1行で収まる最大のサイズ(上限 maxSize)にする
	private void fit(int width) {
		int avail = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is 0, so nothing changes until onSizeChanged runs.
		if (avail <= 0 || maxSize <= 0) {
			return;
		}
		// A copy, so measuring does not change the size the view draws with.
		Paint paint = new Paint(getPaint());
		String s = getText().toString();
		float size = maxSize;
		paint.setTextSize(size);
		while (size > 1 && paint.measureText(s) > avail) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Calls super, so maxSize keeps the requested size and a later wider layout can grow the
		// text back to it.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
