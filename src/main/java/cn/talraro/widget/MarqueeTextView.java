/*
 * Scrolling needs init() first: it makes the view one line, with marquee ellipsizing repeated
 * without end (-1).
 */
package cn.talraro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line TextView that scrolls its text between startScroll() and stopScroll(). */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	public void startScroll() {
		// A marquee only moves while its view is selected, so selection acts as the on and off
		// switch.
		setSelected(true);
	}

	public void stopScroll() {
		setSelected(false);
	}
}
