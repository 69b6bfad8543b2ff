/*
 * A ListView with a pull-down refresh header above its rows and a footer that asks for the next
 * page when scrolling stops at the end. Touches drive a four-state machine in onTouchEvent and
 * whenMove. refreshHeaderViewByState draws each state, and the header is hidden or shown through
 * its top padding, from -headerContentHeight (hidden) upward. The list listens to its own
 * scrolling: onScroll keeps firstVisibleItem, which decides when a pull may begin, and
 * onScrollStateChanged fires OnLoadListener. A refresh ends only through onRefreshComplete, stop
 * or setRefreshClose, and a page load only through onLoadComplete or stop, because REFRESHING and
 * isLoading block further pulls and loads.
 */
package com.melnefen.weejx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnefen.weejx.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滚动到底部自动加载更多的ListView
 * 头部（pull_to_refresh_header）和底部（listview_footer）都作为不可点击的header/footer加入，
 * 所以onItemClick的id仍是适配器自己的id，header和footer的id为-1。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉刷新头部的状态
	private static final int NONE = 0; // 正常状态
	private static final int PULL = 1; // 提示下拉状态
	private static final int RELEASE = 2; // 提示释放状态
	private static final int REFRESHING = 3; // 正在刷新状态
	/**
	 * whenMove ignores every move while REFRESHING, so only onRefreshComplete, stop or
	 * setRefreshClose leave that state.
	 */
	private int state = NONE;

	// 手指移动距离与头部位移的比例
	private static final int RATIO = 2;

	// 每页条数
	private int pageSize = 20;

	private View header;
	private TextView tip;
	private TextView lastUpdate;
	private ImageView arrow;
	private ProgressBar refreshing;
	/**
	 * Measured once in initView. A top padding of minus this value hides the header entirely, and
	 * 0 shows all of it.
	 */
	private int headerContentHeight;

	private View footer;
	private ProgressBar loading;
	private TextView more;
	private TextView loadFull;
	private TextView noData;

	/**
	 * Turns the arrow from 0 to -180 degrees about its centre when a pull passes the threshold.
	 * fillAfter holds that position until clearAnimation is called, and reverseAnimation turns it
	 * back.
	 */
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	/**
	 * The pull is measured from this Y, and it only counts while isRecorded is true.
	 */
	private int startY;
	/**
	 * Set only when a touch lands while the list is at its top. A drag that starts mid-list moves
	 * no header until the scroll reaches the top.
	 */
	private boolean isRecorded;
	private int firstVisibleItem;

	/**
	 * Nothing in this class sets it back to true after setRefreshClose.
	 */
	private boolean isRefreshable = true;
	/**
	 * Set just before onLoad is called and cleared only by onLoadComplete or stop. While it is
	 * set, no further page is asked for.
	 */
	private boolean isLoading;
	private boolean isLoadFull;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100);
		reverseAnimation.setFillAfter(true);

		// Inflated without a parent, the header has no layout params yet, so measureView falls
		// back to MATCH_PARENT by WRAP_CONTENT.
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, null);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		refreshing = (ProgressBar) header.findViewById(R.id.refreshing);

		footer = inflater.inflate(R.layout.listview_footer, null);
		loading = (ProgressBar) footer.findViewById(R.id.loading);
		more = (TextView) footer.findViewById(R.id.more);
		loadFull = (TextView) footer.findViewById(R.id.loadFull);
		noData = (TextView) footer.findViewById(R.id.noData);

		// 测量头部高度，初始时隐藏在列表顶部之上
		measureView(header);
		// The header has not been laid out yet, so its height comes from the manual measure just
		// before; without that measure the value would be 0.
		headerContentHeight = header.getMeasuredHeight();
		topPadding(-headerContentHeight);

		// The false flag makes the header and footer unselectable. Together they add one position
		// at each end of the adapter's range.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		// If a caller sets its own scroll listener, it replaces this one, which stops both the
		// firstVisibleItem tracking and automatic loading.
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 关闭下拉刷新
	 */
	public void setRefreshClose() {
		isRefreshable = false;
		state = NONE;
		refreshHeaderViewByState();
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * 刷新结束，收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		lastUpdate.setText("最后更新：" + format.format(new Date()));
		state = NONE;
		refreshHeaderViewByState();
	}

	/**
	 * 加载更多结束
	 */
	public void onLoadComplete() {
		isLoading = false;
		refreshFooterView();
	}

	/**
	 * 停止正在进行的下拉和加载，头部和底部回到正常状态
	 */
	public void stop() {
		// Leaves isLoadFull and isRefreshable as they are.
		isRecorded = false;
		isLoading = false;
		state = NONE;
		refreshHeaderViewByState();
		refreshFooterView();
	}

	/**
	 * 已加载全部，不再自动加载
	 */
	public void setLoadFull() {
		isLoadFull = true;
		refreshFooterView();
	}

	/**
	 * 根据本次返回的条数设置底部：0条为暂无数据，不足一页为已加载全部，满一页为加载更多
	 */
	public void setResultSize(int resultSize) {
		// With pageSize 20, a result of 20 keeps "加载更多", 7 shows the load-full text, and 0 shows
		// noData. isLoading is not cleared here.
		isLoadFull = resultSize < pageSize;
		refreshFooterView();
		// This check must follow refreshFooterView, which always hides noData first.
		if (resultSize == 0) {
			loadFull.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}
	}

	private void refreshFooterView() {
		noData.setVisibility(View.GONE);
		// isLoading takes priority over isLoadFull, so the loading text shows while any request
		// runs.
		if (isLoading) {
			loading.setVisibility(View.VISIBLE);
			more.setVisibility(View.VISIBLE);
			more.setText("正在加载...");
			loadFull.setVisibility(View.GONE);
		} else if (isLoadFull) {
			loading.setVisibility(View.GONE);
			more.setVisibility(View.GONE);
			loadFull.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
			more.setVisibility(View.VISIBLE);
			more.setText("加载更多");
			loadFull.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/**
	 * getCount includes the header and footer, so the last visible position equals count minus 1
	 * only when the footer is on screen.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时底部可见，且没有在加载、没有加载完，则加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull
				&& state != REFRESHING && onLoadListener != null
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// Set before the listener is called, so a second idle event that arrives before
			// onLoadComplete asks for nothing.
			isLoading = true;
			refreshFooterView();
			onLoadListener.onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		// Released in PULL, the header collapses; released in RELEASE, a refresh starts; in
		// REFRESHING nothing changes and the header stays open.
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			}
			isRecorded = false;
			break;
		}
		// The list's own scrolling and clicks still run for every event.
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		if (!isRefreshable || state == REFRESHING) {
			return;
		}
		int tmpY = (int) ev.getY();
		if (!isRecorded) {
			// 从列表中间滑到顶部时才开始记录
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = tmpY;
			}
			return;
		}
		// The header moves half as far as the finger. With a 60-pixel header, a 150-pixel move
		// gives space 75, which is over 60, so the state becomes RELEASE with padding 15. An
		// 80-pixel move gives space 40, so the state is PULL with padding -20.
		int space = (tmpY - startY) / RATIO;
		switch (state) {
		case NONE:
			if (space > 0) {
				state = PULL;
				refreshHeaderViewByState();
			}
			break;
		case PULL:
			topPadding(space - headerContentHeight);
			if (space > headerContentHeight) {
				state = RELEASE;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			}
			break;
		case RELEASE:
			topPadding(space - headerContentHeight);
			if (space <= 0) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (space <= headerContentHeight) {
				state = PULL;
				refreshHeaderViewByState();
				// Only a change from RELEASE to PULL turns the arrow back; a change from NONE to
				// PULL leaves it as is.
				arrow.startAnimation(reverseAnimation);
			}
			break;
		}
	}

	/**
	 * 根据当前状态更新头部
	 */
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerContentHeight);
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			arrow.clearAnimation();
			arrow.setVisibility(View.VISIBLE);
			break;
		// Padding isn't set here because whenMove makes it follow the finger.
		case PULL:
			tip.setText("下拉刷新");
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			break;
		case RELEASE:
			tip.setText("松开刷新");
			refreshing.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.startAnimation(animation);
			break;
		case REFRESHING:
			// Padding 0 holds the header at its natural height for the whole refresh.
			topPadding(0);
			tip.setText("正在刷新...");
			refreshing.setVisibility(View.VISIBLE);
			arrow.clearAnimation();
			arrow.setVisibility(View.GONE);
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	/**
	 * 在布局之前测量view的高度
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A zero parent spec means size 0 in UNSPECIFIED mode, so the width is left unconstrained;
		// only the height is used afterwards.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(p.height,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/*
	 * 下拉刷新的回调
	 */
	public interface OnRefreshListener {
		/**
		 * Fired when a pull is let go past the threshold; finish with onRefreshComplete.
		 */
		public void onRefresh();
	}

	/*
	 * 加载更多的回调
	 */
	public interface OnLoadListener {
		/**
		 * Fired from onScrollStateChanged; finish with onLoadComplete.
		 */
		public void onLoad();
	}
}
