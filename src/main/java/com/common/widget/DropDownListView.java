/*
 * Hides a header above the first row with a negative top padding and reveals it as the finger
 * drags down from the top. The header moves through the pull, release and refreshing states.
 * Letting go in the release state calls onRefresh, and the caller must end the refresh with
 * onRefreshComplete. The footer starts a load when tapped, or when the list comes to rest with the
 * footer in view. It stays busy until onLoadMoreComplete.
 */
package com.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.client.lib.R;

/**
 * 下拉刷新、上拉(滚到底或点击底部)加载更多的 ListView。
 * 头部和底部是它自己的 header/footer，不可选中，计入 getHeaderViewsCount。
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;
	/** 手指移动距离与头部露出距离之比 */
	private static final int RATIO = 2;

	private View headerView, footerView;
	private ProgressBar headerProgress, footerProgress;
	private TextView headerText, footerText;
	private int headerHeight;
	private int state = STATE_DONE;
	/** 下拉起点，-1 表示没有在下拉 */
	private float startY = -1;
	private boolean canLoadMore = true;
	private boolean isLoadingMore = false;
	private OnRefreshListener onRefreshListener;
	private OnLoadMoreListener onLoadMoreListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public DropDownListView(Context context) {
		this(context, null);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.drop_down_list_header, this, false);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.ddl_header_progress);
		headerText = (TextView) headerView.findViewById(R.id.ddl_header_text);
		// Zero specs are UNSPECIFIED, which gives the header's natural height before any layout.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// Applies the hiding padding before the header is added.
		setHeaderState(STATE_DONE);
		addHeaderView(headerView, null, false);

		footerView = inflater.inflate(R.layout.drop_down_list_footer, this, false);
		footerProgress = (ProgressBar) footerView.findViewById(R.id.ddl_footer_progress);
		footerText = (TextView) footerView.findViewById(R.id.ddl_footer_text);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerView, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press while the first row is showing can start a pull.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches the top during a drag, the pull starts from where the finger is
			// now.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != STATE_REFRESHING) {
				// The result is integer-divided by RATIO. With headerHeight 60, a 100 px drag
				// gives -10 (pull) and a 140 px drag gives 10 (release).
				int top = (int) (ev.getY() - startY) / RATIO - headerHeight;
				if (top > -headerHeight) {
					headerView.setPadding(0, top, 0, 0);
					setHeaderState(top >= 0 ? STATE_RELEASE : STATE_PULL);
				} else if (state != STATE_DONE) {
					setHeaderState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == STATE_RELEASE) {
				// The refreshing header is shown before the callback, so a refresh that ends at
				// once can still reset it.
				showReflesting();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == STATE_PULL) {
				setHeaderState(STATE_DONE);
			}
			break;
		}
		// Touches always go on to ListView, so ordinary scrolling still works.
		return super.onTouchEvent(ev);
	}

	/**
	 * 显示正在刷新的头部，不回调 onRefresh
	 */
	public void showReflesting() {
		setHeaderState(STATE_REFRESHING);
		// Scrolls to the top so the header can be seen.
		setSelection(0);
	}

	public void onRefreshComplete() {
		setHeaderState(STATE_DONE);
	}

	private void setHeaderState(int newState) {
		state = newState;
		headerProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_RELEASE) {
			headerText.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			headerText.setText("正在刷新...");
			headerView.setPadding(0, 0, 0, 0);
		} else {
			headerText.setText("下拉刷新");
			// The pull state keeps the padding that the touch handling set.
			if (state == STATE_DONE) {
				headerView.setPadding(0, -headerHeight, 0, 0);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部(底部可见)时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	private void loadMore() {
		// Ignores the request while a load or refresh runs, after setCanLoadMore(false), or when
		// there is no footer or listener.
		if (!canLoadMore || isLoadingMore || state == STATE_REFRESHING
				|| getFooterViewsCount() == 0 || onLoadMoreListener == null) {
			return;
		}
		isLoadingMore = true;
		footerProgress.setVisibility(VISIBLE);
		footerText.setText("正在加载...");
		onLoadMoreListener.onLoadMore();
	}

	public void onLoadMoreComplete() {
		// Must follow every onLoadMore. Otherwise isLoadingMore stays true and no further load
		// starts.
		isLoadingMore = false;
		footerProgress.setVisibility(GONE);
		footerText.setText("点击加载更多");
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void addLoadMore() {
		// Guards against adding the footer twice.
		if (getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		}
	}

	public void removeLoadMore() {
		removeFooterView(footerView);
	}
}
