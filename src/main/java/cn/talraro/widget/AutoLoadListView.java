package cn.talraro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page when its last row comes into view, unless the list has
 * reached its end or a load is still running. Header views are no rows: a list showing only its
 * header asks for nothing, as its first page is still on the way.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnAutoLoadListener {
		void onLoad();
	}

	private OnAutoLoadListener onAutoLoadListener;
	private boolean isEnd;
	private boolean isLoading;

	public AutoLoadListView(Context context) {
		this(context, null);
	}

	public AutoLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnAutoLoadListener(OnAutoLoadListener listener) {
		onAutoLoadListener = listener;
	}

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setOnCompleteLoad() {
		isLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > getHeaderViewsCount() && firstVisibleItem + visibleItemCount >= totalItemCount && !isEnd
				&& !isLoading && onAutoLoadListener != null) {
			isLoading = true;
			onAutoLoadListener.onLoad();
		}
	}
}
