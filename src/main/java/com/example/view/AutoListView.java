package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * An XListView that loads the next page by itself when the list comes to rest at its footer.
 * Pull-to-refresh works as in XListView, and the footer shows from the start. Whether a next page
 * exists comes from setResultSize (page size 10).
 */
public class AutoListView extends XListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnable(true);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (loadListener != null) {
					loadListener.onLoad();
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					startLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	/**
	 * Here a full page means more can be loaded and a shorter one that everything is loaded, as
	 * ShoppingActivity and ShoppingFragment report it.
	 */
	@Override
	boolean hasMore(int resultSize, int pageSize) {
		return resultSize >= pageSize;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void onLoadComplete() {
		stopLoadMore();
	}
}
