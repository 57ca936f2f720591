package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Tools.ImageTools;

/**
 * A ListView with pull-to-refresh and load-more. Its header is always position 0 (so callers read
 * row position-1); header and footer are not selectable. Pulling the header down past a threshold
 * and releasing calls onRefresh; pulling up at the end of the list, or tapping the footer, calls
 * onLoadMore while more pages remain. Refresh is on and load-more off until the setters change
 * them.
 */
public class XListView extends ListView {
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public interface setTouchEvent {
		void setTouch();
	}

	private final TextView header, footer;
	/** Header height at which a release refreshes, and which it keeps while refreshing. */
	private final int threshold;
	private IXListViewListener listener;
	private boolean pullRefresh = true, pullLoad, refreshing, loading, pulledUp;
	private int pageSize = 10, resultSize = -1;
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = ImageTools.dip2px(context, 60);
		header = row(true);
		footer = row(false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setHeaderHeight(0);
		updateFooter();
	}

	/** A text row wrapped in a layout, added as the header or as the footer. */
	private TextView row(boolean isHeader) {
		LinearLayout wrapper = new LinearLayout(getContext());
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		wrapper.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				isHeader ? 0 : threshold));
		if (isHeader) {
			addHeaderView(wrapper, null, false);
		} else {
			addFooterView(wrapper, null, false);
		}
		return tv;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable && !refreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		updateFooter();
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Size of the last page as MyUsedCard and MyExpiredCard report it: 0 means no data, the page
	 * size means everything is loaded, and pageSize - 1 means more can be loaded.
	 */
	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
		updateFooter();
	}

	/** Whether a next page exists after a result size above 0 (see setResultSize). */
	boolean hasMore(int resultSize, int pageSize) {
		return resultSize < pageSize;
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		updateFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int height = header.getLayoutParams().height;
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Resistance: the header grows slower than the finger moves.
				setHeaderHeight(height + Math.round(dy / 1.8f));
				setSelection(0);
			} else if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				pulledUp = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height >= threshold && listener != null) {
				refreshing = true;
				setHeaderHeight(threshold);
				listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (pulledUp) {
				startLoadMore();
			}
			pulledUp = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Asks the listener for the next page, unless loading is off, running or complete. */
	void startLoadMore() {
		if (pullLoad && !loading && !refreshing && resultSize > 0 && hasMore(resultSize, pageSize) && listener != null) {
			loading = true;
			updateFooter();
			listener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		lp.height = Math.max(0, height);
		header.setLayoutParams(lp);
		if (refreshing) {
			header.setText("正在刷新...");
		} else if (lp.height >= threshold) {
			header.setText("松开刷新数据");
		} else {
			header.setText("下拉刷新");
		}
	}

	private void updateFooter() {
		footer.setVisibility(pullLoad ? View.VISIBLE : View.GONE);
		if (loading) {
			footer.setText("正在加载...");
		} else if (resultSize == 0) {
			footer.setText("暂无数据");
		} else if (resultSize > 0) {
			footer.setText(hasMore(resultSize, pageSize) ? "查看更多" : "已加载全部");
		} else {
			footer.setText("");
		}
	}
}
