/*
 * Adds a pull-to-refresh header to an ExpandableListView and drives it from raw touch events. The
 * header is measured once, added as the first list header, and hidden by a negative top padding
 * equal to its height. While the list is scrolled to the top, a downward drag moves through DONE,
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. The header is revealed by one third of the finger's
 * travel. Lifting in RELEASE_TO_REFRESH switches to REFRESHING and calls the listener. Gestures do
 * nothing until setOnRefreshListener is called. The caller must end a refresh with
 * onRefreshComplete, which stores the time in SharedPreferences and hides the header again.
 * setAdapter takes a flat adapter and shows each item as a group with no children.
 */
package com.android.KnowingLife.CustomControl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新控件
 */
@SuppressLint("SimpleDateFormat")
public class PullToRefreshListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	/**
	 * 刷新监听器
	 */
	public interface OnRefreshListener {
		/**
		 * 触发刷新事件
		 */
		public void onRefresh();
	}

	/**
	 * 操作状态
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	/**
	 * Gesture states; only the values matter, and any state other than REFRESHING and LOADING lets
	 * a drag change the header.
	 */
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	/**
	 * Set when the drag crosses into RELEASE_TO_REFRESH, so that moving back to PULL_TO_REFRESH
	 * plays the arrow's rotate-down animation once.
	 */
	private boolean isBouncing;
	/**
	 * True once a gesture has begun while the first row is visible; it is cleared on ACTION_UP.
	 */
	private boolean touchStarted;
	private int state;

	private int firstVisibleItem;
	/**
	 * Y of the touch where the drag began; every move measures its distance from here.
	 */
	private int startY;

	/**
	 * Measured header height; padding of -headerHeight hides the header exactly.
	 */
	private int headerHeight;

	private LayoutInflater inflater;

	private LinearLayout headerLayout;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;


	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	private OnRefreshListener refreshListener;

	private boolean refreshEnabled;

	private String pullLabel;
	private String refreshingLabel;
	private String releaseLabel;
	private String lastUpdateLabel;

	private SharedPreferences prefs;
	/**
	 * 0 when the preference was never written; it is read only here, so setAdapter shows the value
	 * from construction time.
	 */
	private long lastUpdateTime;

	private Context context;

	public PullToRefreshListView(Context context) {
		super(context);
		initView(context);

	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		this.context = context;

		inflater = LayoutInflater.from(context);

		prefs = context
				.getSharedPreferences("StoreVersion", 0);
		lastUpdateTime = prefs.getLong("site_download_time", 0);

		headerLayout = (LinearLayout) inflater.inflate(R.layout.head, null);

		arrowImageView = (ImageView) headerLayout
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerLayout
				.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerLayout
				.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerLayout
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header must be measured before layout so its height is known for the hiding padding.
		measureHeaderView(headerLayout);
		headerHeight = headerLayout.getMeasuredHeight();
		headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
		headerLayout.invalidate();
		// Added as a non-selectable header, so it is list position 0 and firstVisibleItem == 0
		// means it is at the top.
		addHeaderView(headerLayout, null, false);
		setOnScrollListener(this);
		rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(250);
		rotateDownAnimation.setFillAfter(true);

		state = DONE;
		refreshEnabled = false;

		pullLabel = context.getString(R.string.siyan_pull_to_refresh_pull_label);
		releaseLabel = context.getString(R.string.siyan_pull_to_refresh_release_label);
		refreshingLabel = context.getString(R.string.siyan_pull_to_refresh_refreshing_label);
		lastUpdateLabel = context.getString(R.string.pull_last_update_time_label);

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public boolean onTouchEvent(MotionEvent event) {

		if (refreshEnabled) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// Only a touch that starts with the header row at the top begins a pull.
				if (firstVisibleItem == 0) {
					if (!touchStarted) {
						touchStarted = true;
						startY = (int) event.getY();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				// Releasing in PULL_TO_REFRESH cancels and hides the header. Releasing in
				// RELEASE_TO_REFRESH starts the refresh. During a refresh the release changes
				// nothing.
				if (state != REFRESHING && state != LOADING) {
					if (state == PULL_TO_REFRESH) {
						state = DONE;
						changeHeaderViewByState();
					}
					if (state == RELEASE_TO_REFRESH) {
						state = REFRESHING;
						changeHeaderViewByState();
						notifyRefreshListener();
					}
				}
				touchStarted = false;
				isBouncing = false;
				break;

			case MotionEvent.ACTION_MOVE:

				int currentY = (int) event.getY();

				// Starts the pull mid-gesture when the list has just scrolled back to the top,
				// using the current Y as origin.
				if (!touchStarted && firstVisibleItem == 0) {
					touchStarted = true;
					startY = currentY;
				}

				if (state != REFRESHING && touchStarted
						&& state != LOADING) {
					if (state == RELEASE_TO_REFRESH) {
						// Keeps the list pinned at its first row while the header is being
						// dragged.
						setSelection(0);

						// Integer division by 3 sets the resistance. With headerHeight 60, a drag
						// of 150 px gives 50 < 60, which drops back to PULL_TO_REFRESH. A drag of
						// 0 or upward returns to DONE.
						if (((currentY - startY) / 3 < headerHeight)
								&& (currentY - startY > 0)) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						} else if (currentY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					if (state == PULL_TO_REFRESH) {
						setSelection(0);

						// With headerHeight 60, a drag of 180 px gives 180/3 = 60, reaching the
						// release threshold.
						if (((currentY - startY) / 3 >= headerHeight)) {
							state = RELEASE_TO_REFRESH;
							isBouncing = true;
							changeHeaderViewByState();
						} else if (currentY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					}

					// The checks run in sequence within one event, so a state set just above is
					// handled again below in the same move.
					if (state == DONE) {
						if (currentY - startY > 0) {
							state = PULL_TO_REFRESH;
							changeHeaderViewByState();
						}
					}

					// Reveals the header by one third of the drag. For example, -60 + 150/3 = -10
					// leaves 10 px still hidden.
					if (state == PULL_TO_REFRESH) {
						headerLayout.setPadding(0, -1 * headerHeight
								+ (currentY - startY) / 3, 0, 0);
					}

					if (state == RELEASE_TO_REFRESH) {
						// Past the threshold the padding turns positive, so the header slides down
						// below its own height.
						headerLayout.setPadding(0, (currentY - startY) / 3
								- headerHeight, 0, 0);
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Syncs the header's views with state. Only REFRESHING and DONE set the padding; the drag
	 * states get their padding from onTouchEvent.
	 */
	public void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(rotateUpAnimation);

			tipsTextView.setText(releaseLabel);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);

			// Only a return from RELEASE_TO_REFRESH flips the arrow back; a fresh pull from DONE
			// shows it unrotated.
			if (isBouncing) {
				isBouncing = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(rotateDownAnimation);

				tipsTextView.setText(pullLabel);
			} else {
				tipsTextView.setText(pullLabel);
			}
			break;

		case REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerLayout.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText(refreshingLabel);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;

		case DONE:
			headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsTextView.setText(pullLabel);
			lastUpdatedTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setOnRefreshListener(
			PullToRefreshListView.OnRefreshListener listener) {
		refreshListener = listener;
		// Pull gestures stay disabled until a listener is set.
		refreshEnabled = true;
	}

	/**
	 * Starts a refresh without a gesture: the header is shown and the listener is called if set.
	 */
	public void refreshFirst() {
		state = REFRESHING;
		changeHeaderViewByState();
		notifyRefreshListener();
	}

	/**
	 * Must be called after a refresh to leave REFRESHING; until then, touches cannot start another
	 * pull.
	 */
	public void onRefreshComplete() {
		state = DONE;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				context.getString(R.string.month_day_hour_mm));
		String lastUpdatedDateString = simpleDateFormat.format(new Date());
		lastUpdatedTextView.setText(lastUpdateLabel + lastUpdatedDateString);
		long time = System.currentTimeMillis();
		// commit writes synchronously, so the time is saved before the header hides.
		prefs.edit().putLong("site_download_time", time).commit();
		changeHeaderViewByState();
	}

	private void notifyRefreshListener() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Measures a view that has no parent yet. Missing params default to MATCH_PARENT width and
	 * WRAP_CONTENT height.
	 */
	private void measureHeaderView(View view) {
		android.view.ViewGroup.LayoutParams params = view.getLayoutParams();

		if (params == null) {
			params = new android.view.ViewGroup.LayoutParams(-1, -2);

		}
		// A parent spec of 0 is an unspecified mode with size 0, so the width spec comes from the
		// view's own width param.
		int width = android.view.ViewGroup.getChildMeasureSpec(0, 0,
				params.width);
		int height = params.height;
		int childSpec;
		// A fixed positive height is measured exactly; WRAP_CONTENT or MATCH_PARENT is measured
		// unbounded, so the view takes its natural height.
		if (height > 0) {
			childSpec = android.view.View.MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		} else {
			childSpec = android.view.View.MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(width, childSpec);
	}

	/**
	 * 设置上次刷新时间的文字显示
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Skips the label when no refresh time has been stored.
		if (lastUpdateTime != 0){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					context.getString(R.string.year_month_day));
			String lastUpdatedDateString = simpleDateFormat.format(lastUpdateTime);
			lastUpdatedTextView.setText(context.getString(R.string.recently_update) + lastUpdatedDateString);
		}
		// The flat adapter is wrapped because ExpandableListView needs an expandable adapter.
		super.setAdapter(asGroupAdapter(adapter));
	}

	private static BaseExpandableListAdapter asGroupAdapter(final BaseAdapter adapter) {
		return new BaseExpandableListAdapter() {
			public int getGroupCount() { return adapter.getCount(); }
			// Every item is a group with no children, so nothing expands and the getChild methods
			// return placeholder values.
			public int getChildrenCount(int groupPosition) { return 0; }
			public Object getGroup(int groupPosition) { return adapter.getItem(groupPosition); }
			public Object getChild(int groupPosition, int childPosition) { return null; }
			public long getGroupId(int groupPosition) { return adapter.getItemId(groupPosition); }
			public long getChildId(int groupPosition, int childPosition) { return 0; }
			public boolean hasStableIds() { return adapter.hasStableIds(); }
			public int getGroupTypeCount() { return adapter.getViewTypeCount(); }
			public int getGroupType(int groupPosition) { return adapter.getItemViewType(groupPosition); }
			public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
				return adapter.getView(groupPosition, convertView, parent);
			}
			public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
				return null;
			}
			public boolean isChildSelectable(int groupPosition, int childPosition) { return false; }
			// Observers are forwarded, so notifyDataSetChanged on the flat adapter also refreshes
			// this list.
			public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
			public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
		};
	}
}
