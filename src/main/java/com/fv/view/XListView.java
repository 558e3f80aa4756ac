/*
 * Adds a header row and a footer row at construction and registers itself as its own scroll
 * listener. startLoadMore is the single gate. It runs only when pull-load is enabled and no load
 * is pending; it then sets the pending flag, shows the spinner and calls onLoadMore. The listener
 * must call stopLoadMore before another load can start. Three triggers lead there: tapping the
 * footer, pulling up more than 50 px while the last row is visible, and scrolling coming to rest
 * at the last row.
 */
package com.fv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fv.R;

/**
 * ListView with a header row at position 0 and a footer that asks its listener for more rows when
 * it is tapped, or when the list is pulled up or scrolled to its end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Both are false at first, so the footer stays hidden and inert until setPullLoadEnable(true)
	 * is called.
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Raw screen y of the last ACTION_DOWN. ACTION_UP uses it to measure how far the finger moved
	 * up.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		// Not selectable, so the header takes no item clicks. It still occupies position 0, so
		// list positions are one ahead of the adapter's rows.
		addHeaderView(header, null, false);
		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		mFooterContent.setVisibility(View.GONE);
		// Registered through super so that this view receives its own scroll-state changes.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Disabling also clears a pending load, so re-enabling starts from an idle footer.
		if (!enable) {
			mPullLoading = false;
		}
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		showFooterLoading(mPullLoading);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		showFooterLoading(false);
	}

	public void returnLastPos(int pos) {
		setSelection(pos);
	}

	private void showFooterLoading(boolean loading) {
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(loading ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		showFooterLoading(true);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean atEnd() {
		// The count includes the header and footer rows, so "at end" means the footer row is
		// visible. With no adapter set the count is 0, and nothing triggers.
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// Pulled up by more than 50 px while the footer shows.
			if (mDownY - ev.getRawY() > 50 && atEnd()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && atEnd()) {
			startLoadMore();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
