package com.ot24.t2flib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ot24.t2flib.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	private float mLastY = -1; // save event y

	private Scroller mScroller; // used for scroll back

	private OnScrollListener mScrollListener; // user's scroll listener

	// the interface to trigger refresh and load more.
	private XListViewListener mListViewListener;

	// -- header view
	private XListViewHeader mHeaderView;
	// header view content, use it to calculate the Header's height.
	RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	int mHeaderContentHeight;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false; // is refreshing.

	private int mTotalItemCount;

	// for mScroller, scroll back from header or footer.
	private int mScrollBack;

	private boolean mEnablePullLoad;
	int mFirstVisibleItem;
	private boolean mPullLoading;
	public boolean enabled = true;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private boolean mAdapterSet = false;

	/**
	 * The list registers itself as its own scroll listener through super, because
	 * setOnScrollListener is overridden to store the caller's listener, which is forwarded from
	 * onScroll and onScrollStateChanged.
	 */
	private void initView(Context context) {
		// init mScroller
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// 设置滚动监听
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView
				.findViewById(R.id.xlistview_header_time);
		addHeaderView(mHeaderView);
		// mHeaderContentHeight stays 0 until this listener runs after the first layout, so until
		// then any visible header counts as past the threshold.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderLayoutListener(this));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!mAdapterSet) {
			mAdapterSet = true;
		}

		super.setAdapter(adapter);
	}

	/**
	 * enable or disable pull up load more feature.
	 * 
	 * @param enable
	 */
	public void setPullLoadEnabled(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {

		} else {
			mPullLoading = false;
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing == true) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		this.enabled = true;
	}

	public void stopLoadMore() {
		if (mPullLoading == true) {
			mPullLoading = false;
		}
		this.enabled = true;
	}

	public void setRefreshTime(String time) {
	}

	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScroll(this);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The header grows by delta from its last laid-out height, and setHeaderHeight clamps the
		// result at 0.
		mHeaderView.setHeaderHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			// 未处于刷新状态，更新箭头
			if (mHeaderView.getVisibleHeight() > mHeaderContentHeight) {
				mHeaderView.setState(1); // ready
			} else {
				mHeaderView.setState(0); // normal
			}
		}
		setSelection(0); // scroll to top each time
	}

	/**
	 * reset header view's height.
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) // not visible.
			return;
		// refreshing and header isn't shown fully. do nothing.
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		int finalHeight = 0; // default: scroll back to dismiss header.
		// is refreshing, just scroll back to show all the header.
		if (mPullRefreshing && height > mHeaderContentHeight) {
			finalHeight = mHeaderContentHeight;
		}
		mScrollBack = 0; // header
		// Animates over 400 ms from the current height to 0, or to the full content height while
		// refreshing. computeScroll then applies each frame.
		mScroller.startScroll(0, height, 0, finalHeight - height, 400);
		// trigger computeScroll
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		
	}

	private void hideFooter() {		
		
	}

	private void invokeLoadMore() {
		mPullLoading = true;
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks that there is no previous y, so the first event of a gesture gives a zero
		// delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are divided by 1.8 for resistance: a 90 px drag changes the header by 50 px.
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// While disabled, mLastY is still tracked, so re-enabling mid-gesture causes no jump.
			if (this.enabled == false) {
				break;
			}
			if (getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8f);
				invokeOnScrolling();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1
					&& (deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterHeight(-deltaY / 1.8f);
			}
			break;
		// This covers UP, CANCEL and any other action. Releasing with the header taller than its
		// content starts a refresh.
		default:
			mLastY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				if (this.enabled == false) {
					break;
				}
				if (mEnablePullRefresh
						&& mHeaderView.getVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(2); // refreshing
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			} else if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad) {
					invokeLoadMore();
				}
				hideFooter();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == 0) {
				mHeaderView.setHeaderHeight(mScroller.getCurrY());
			}
			// Keeps frames coming until the scroller finishes. mScrollBack 0 means the header is
			// the target.
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	public void triggerRefresh() {
		if (this.enabled == false) {
			return;
		}
		// The header first grows by content/1.8, then animates down by a further content height,
		// so it ends at that start height plus the content height.
		updateHeaderHeight(mHeaderViewContent.getHeight() / 1.8f);
		invokeOnScrolling();
		mPullRefreshing = true;
		mHeaderView.setState(2); // refreshing
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
		int height = mHeaderView.getVisibleHeight();
		mScrollBack = 0; // header
		mScroller.startScroll(0, height, 0, mHeaderViewContent.getHeight(), 400);
		// trigger computeScroll
		invalidate();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Each time scrolling comes to rest with the first item at the top, a refresh starts,
			// unless enabled is false.
			if (mFirstVisibleItem == 0) {
				triggerRefresh();
			}
		}
	}
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Stored for the touch handling and idle checks, which compare visible positions against
		// these values.
		mTotalItemCount = totalItemCount;
		mFirstVisibleItem = firstVisibleItem;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setXListViewListener(XListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScroll when header/footer scroll back.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScroll(View view);
	}

	/**
	 * implements this interface to get refresh/load more event.
	 */
	public interface XListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
