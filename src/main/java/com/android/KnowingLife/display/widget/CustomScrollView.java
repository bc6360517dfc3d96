/*
 * Adds pull-to-refresh and load-more to a ScrollView whose single child is a container. On the
 * first touch, or on addHeadAndFooter, a header is inserted above that child's content and hidden
 * by a negative top padding equal to its measured height; a footer is appended at the end.
 * onTouchEvent runs a state machine over DONE, RELEASE_To_REFRESH, PULL_To_REFRESH, REFRESHING and
 * LOAD_MORE, moving the header by a third of the drag, and updateHeaderState renders each state.
 * Releasing in PULL_To_REFRESH calls the refresh listener, while releasing after a move at the
 * bottom calls the load listener. The host calls onRefreshComplete or onLoadComplete to return to
 * DONE.
 */
package com.android.KnowingLife.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.KnowingLife_GR.R;

import java.util.Date;

public class CustomScrollView extends ScrollView {

	private Context context;
	/**
	 * 显示单元 header footer
	 */
	private ViewGroup contentParent = null;
	private LinearLayout headerView = null;
	private LinearLayout footerView = null;
	/**
	 * header 显示
	 */
	private ImageView headArrowView = null;
	private ProgressBar headProgress = null;
	private TextView headTipsView = null;
	private TextView headLastUpdatedView = null;
	
	private RotateAnimation arrowUpAnim = null; // 顶部动画
	private RotateAnimation arrowDownAnim = null;// 顶部动画
	
	private TextView footTextView = null;
	private ProgressBar footProgress = null;
	
	/**
	 * Current pull or load phase; starts at DONE.
	 */
	private int state;
	private static final int PULL_To_REFRESH = 0;
	private static final int RELEASE_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOAD_MORE = 4;
	
	/**
	 * Set when a pull reaches PULL_To_REFRESH; the next entry into RELEASE_To_REFRESH then plays
	 * the arrow back down. It is cleared on release.
	 */
	private boolean needFlip; // 修改箭头方向
	private int headHeight; // 头部高度
	/**
	 * Finger y that the pull distance is measured from. It moves up whenever the finger goes up or
	 * the view is scrolled, so upward motion never counts.
	 */
	private int startY;
	/**
	 * True while a pull may be measured; set only while scrolled to the top.
	 */
	private boolean pullStarted;
	
	public CustomScrollView(Context context) {
		super(context);
		initView(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 初始化
	 * @param context 上下文
	 */
	public void initView(Context context){
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context); 
		/**
		 * header footer shown
		 */
		headerView = (LinearLayout)inflater.inflate(R.layout.header, null);
		footerView = (LinearLayout)inflater.inflate(R.layout.list_more_footer, null);
		
		headArrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		headArrowView.setMinimumWidth(70);
		headArrowView.setMinimumHeight(50);
		headProgress = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		headTipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		headLastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		
		footProgress = (ProgressBar)footerView.findViewById(R.id.pull_to_refresh_progress);
		footTextView = (TextView)footerView.findViewById(R.id.load_more);
		
		measureView(headerView);
		// Measured before layout, so the header can be hidden by exactly its own height.
		headHeight = headerView.getMeasuredHeight();
		
		/**
		 * anim
		 */
		arrowUpAnim = new RotateAnimation(0, -180, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// Both rotations pivot on the arrow's centre and keep their end angle, so the arrow stays
		// flipped until the opposite animation runs.
		arrowUpAnim.setInterpolator(new LinearInterpolator());
		arrowUpAnim.setDuration(250);	
		arrowUpAnim.setFillAfter(true);
		
		arrowDownAnim = new RotateAnimation(-180, 0, 
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnim.setInterpolator(new LinearInterpolator());
		arrowDownAnim.setDuration(200);	
		arrowDownAnim.setFillAfter(true);
		
		state = DONE;
		pullStarted = false;
		intercepted = false; 
		moved = false;
	}
	
	/**
	 * Measures a view that has no parent yet. The width is measured against an unspecified
	 * zero-size parent. The height is exact when the params give a positive pixel value; otherwise
	 * it is unspecified, so the view reports its natural height.
	 */
	private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
        	p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                         0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
	
	/**
	 * 滑动响应
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// add head and foot only once
		if(contentParent == null){
			// The only child must be a ViewGroup, and the header goes in at index 0 above its
			// content. The footer is added only if haveMore is true at this first touch.
			contentParent = (ViewGroup)getChildAt(0);
			
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			headerView.invalidate();
			// add header foot
			contentParent.addView(headerView, 0);
			if(haveMore){
				contentParent.addView(footerView);
			}
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// top statues
			if (getScrollY() == 0 && !pullStarted)
			{
				// A pull can only begin while scrolled to the very top.
				startY = (int) event.getY();
				pullStarted = true;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			// Released before reaching the armed state, so the header only hides again.
			if(state == RELEASE_To_REFRESH){
				state = DONE;
				updateHeaderState();
			}
			if(state == PULL_To_REFRESH){ // refresh and show
				state = REFRESHING;
				updateHeaderState();
				fireRefresh();
			}
			
			// 重置拖动状态
			pullStarted = false;
			// Clearing intercepted hands later gestures back to the ScrollView's own scrolling.
			intercepted = false;
			needFlip = false;
			
			// load more
			if(contentParent != null){
	        	// st is how much content lies below the visible area, so 0 means scrolled to the
	        	// bottom. A bare tap there does not load, because only ACTION_MOVE sets moved.
	        	int st = contentParent.getHeight() - this.getScrollY() - this.getHeight();
	            if(st == 0 && moved && state != REFRESHING && state != LOAD_MORE){
	            	if(haveMore){
	            		fireLoad();
	            	}
	            }
			}
			moved = false;
			break;
			
		case MotionEvent.ACTION_MOVE:
			int y = (int) event.getY();
			if(!moved){
				moved = true;
			}
			// 判断是否替换初始值
			if (!pullStarted && getScrollY() == 0) {
                pullStarted = true;
                startY = y;
            }
			// Moving the baseline up keeps y - startY from going negative: a finger at 300 that
			// comes back to 280 makes 280 the new start.
			if(y-startY < 0 || getScrollY() > 0){
				startY = y;
			}
			
			// refresh
			if(state == REFRESHING || state == LOAD_MORE || !pullStarted || !haveRefresh){
				// No pull handling while refreshing or loading, before a pull has started, or with
				// refresh turned off.
				break;
			}
			
			if(state == PULL_To_REFRESH){
				// An armed pull that shrinks below the threshold falls back to RELEASE_To_REFRESH;
				// a pull back to the start cancels to DONE.
				if(y - startY > 0 && (y - startY)/3 < headHeight + 10){
					state = RELEASE_To_REFRESH;
					updateHeaderState();
				} else if(y - startY <= 0){
					state = DONE;
					updateHeaderState();
				}
			}
			if(state == RELEASE_To_REFRESH){
				// The drag is divided by 3 with integer division. With headHeight 60, the armed
				// state needs (y - startY)/3 >= 70, a drag of 210 px.
				if((y - startY)/3 >= headHeight + 10){
					state = PULL_To_REFRESH;
					needFlip = true;
					updateHeaderState();
				} else if(y - startY <= 0){
					state = DONE;
					updateHeaderState();
				}
			}
			// The first downward move from DONE starts a pull, and from then on this view consumes
			// the gesture.
			if(state == DONE && (y - startY > 0)){
				state = RELEASE_To_REFRESH;
				updateHeaderState();
				
				// 由本控件消费后续事件
				intercepted = true;
			}
			if(state == PULL_To_REFRESH){
				// Top padding follows a third of the drag. With headHeight 60, a 150 px drag gives
				// 50 - 60 = -10, so the header is almost fully shown; beyond 180 px the padding
				// turns positive and pushes the header down.
				headerView.setPadding(0, (int)((y - startY)/3) - headHeight, 0, 0);
				headerView.invalidate();
			} else if(state == RELEASE_To_REFRESH){
				headerView.setPadding(0, (int)((y - startY)/3) + -1*headHeight, 0, 0);
				headerView.invalidate();
			}
			break;
			
			default:
				break;
		}
		
		// 下拉过程中由本控件消费事件
		if(intercepted){ 
			// During a pull the ScrollView never receives the events, so the content does not
			// scroll under the header.
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * 刷新前头部处理
	 */
	private void updateHeaderState(){
		// Only changes header widgets and padding, plus resetting pullStarted in DONE; it never
		// changes state.
		switch (state) {
		case PULL_To_REFRESH:
			headArrowView.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headLastUpdatedView.setVisibility(View.VISIBLE);

			headArrowView.clearAnimation();
			// In PULL_To_REFRESH the arrow rotates up and the tip shows the ready hint.
			headArrowView.startAnimation(arrowUpAnim);

			headTipsView
					.setText(context.getString(R.string.xlistview_header_hint_ready));
			break;
		case RELEASE_To_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTipsView.setVisibility(View.VISIBLE);
			headLastUpdatedView.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.VISIBLE);

			// Uses up the flag that PULL_To_REFRESH set, so the arrow rotates back down only once.
			if (needFlip) {
				needFlip = false;
				headArrowView.clearAnimation();
				headArrowView.startAnimation(arrowDownAnim);
			}

			headTipsView.setText(context.getString(R.string.siyan_pull_to_refresh_pull_label));

			break;
		case REFRESHING:
			// Padding 0 shows the whole header while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			headProgress.setVisibility(View.VISIBLE);
			headArrowView.clearAnimation();
			headArrowView.setVisibility(View.GONE);
			headTipsView.setText(context.getString(R.string.siyan_pull_to_refresh_refreshing_label)+"...");

			headLastUpdatedView.setVisibility(View.VISIBLE);
			break;
		case DONE:
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			headProgress.setVisibility(View.GONE);
			headArrowView.clearAnimation();
			headArrowView.setImageResource(R.drawable.arrow);
			headTipsView.setText(context.getString(R.string.siyan_pull_to_refresh_pull_label));
			headLastUpdatedView.setVisibility(View.VISIBLE);

			// The next pull takes a fresh baseline.
			pullStarted = false;
			break;
		}
	}
	
	/**
	 * 下拉刷新监听器
	 */
	private OnRefreshListener refreshListener;

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * 开始刷新
	 */
	private void fireRefresh(){
		// Without a listener the header still stays in REFRESHING until onRefreshComplete is
		// called.
		if (refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	/**
	 * 刷新完成后操作
	 */
	public void onRefreshComplete() {
		// Stamps the last-update label with the current time in the default locale format and
		// hides the header.
		state = DONE;
		
		Date today = new Date();
		headLastUpdatedView.setText(context.getString(R.string.pull_last_update_time_label)
				+ today.toLocaleString());
		updateHeaderState();
	}
	
	/**
	 * 直接进入刷新状态
	 */
	public void onRefreshFirst() {
		// Shows the refreshing header without calling the refresh listener.
		state = REFRESHING;
		updateHeaderState();
	}

	/**
	 * 添加header footer
	 */
	public void addHeadAndFooter() {
		// Does the same one-time insertion as onTouchEvent, but always adds the footer, kept
		// hidden until setHaveMore or fireLoad shows it.
		if(contentParent == null){
			contentParent = (ViewGroup)getChildAt(0);
			headerView.setPadding(0, -1 * headHeight, 0, 0);
			headerView.invalidate();
			// 添加header footer
			contentParent.addView(headerView, 0);
			contentParent.addView(footerView);
			footerView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * When false, onTouchEvent skips all pull handling.
	 */
	private boolean haveRefresh = true;
	/**
	 * 是否支持下拉刷新
	 */
	public void setHaveRefresh(boolean _haveRefresh) {
		this.haveRefresh = _haveRefresh;
	}
	
	/**
	 * 加载更多监听器
	 */
	private OnLoadListener loadListener;
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public interface OnLoadListener {
		public void onLoad();
	}

	/**
	 * 开始加载
	 */
	private void fireLoad(){
		// Without a load listener nothing changes, so state never becomes LOAD_MORE.
		if (loadListener != null){
			state = LOAD_MORE;
			footerView.setVisibility(View.VISIBLE);
			footProgress.setVisibility(View.VISIBLE);
			footTextView.setText(context.getString(R.string.pull_to_refresh_footer_refreshing_label));
			loadListener.onLoad();
		}
	}
	
	private boolean haveMore = true;
	public void setHaveMore(boolean havemore) {
		this.haveMore = havemore;
		
		// Every call shows the footer and its text and hides its progress bar, whatever the value.
		footerView.setVisibility(View.VISIBLE);
		footTextView.setVisibility(View.VISIBLE);
		footProgress.setVisibility(View.GONE);
		
		if (havemore) {
			footTextView.setText(context.getString(R.string.btn_show_more));
		} else {
			footTextView.setText(context.getString(R.string.txt_is_last_page));
		}
	}
	/*
	 * 点击加载更多完成后处理
	 */
	public void onLoadComplete(){
		// Returning to DONE lets refresh and load-more fire again.
		state = DONE;
		footProgress.setVisibility(View.GONE);
    	footTextView.setText(context.getString(R.string.btn_show_more));
    	if(haveMore){
    		footTextView.setText(context.getString(R.string.btn_show_more));
		} else {
			footTextView.setText(context.getString(R.string.txt_is_last_page));
		}
	}
	
	/**
	 * 水平滑动时不拦截事件
	 */
	private float lastX;
	private float lastY;
	/**
	 * Total absolute movement on each axis since the last ACTION_DOWN, used to tell horizontal
	 * gestures from vertical ones.
	 */
	private float horizontalMove;
	private float verticalMove;
	
	private boolean moved; // 手指是否移动过
	private boolean intercepted; // 是否由本控件消费事件
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			verticalMove = 0;
			horizontalMove = 0;
			lastX = ev.getX();
			lastY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			float newX = ev.getX();
			float newY = ev.getY();
			// Absolute steps are summed, so back-and-forth motion adds up: x steps of +10 and -10
			// with 5 in y give 20 against 5, a horizontal gesture.
			horizontalMove += Math.abs(newX - lastX);// 获取手指在水平方向的位移
			verticalMove += Math.abs(newY - lastY);// 获取手指在垂直方向的位移
			lastX = newX;// 调整上一次的坐标
			lastY = newY;
			// Returning false leaves a mostly horizontal gesture to the child; otherwise the
			// ScrollView decides as usual.
			if (horizontalMove > verticalMove) {
				// 水平位移大于垂直位移的时候不拦截事件（交给子控件处理）
				return false;
			}
			break;
			
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
