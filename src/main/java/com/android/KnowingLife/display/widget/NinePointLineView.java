/*
 * Draws a 3×3 gesture-lock grid and records the cells a finger passes through as a digit string.
 * On release it either runs the two-step gesture setup or checks the entry against the gesture
 * stored in the "StoreVersion" preferences. setWindow must be called with a non-zero size before
 * any touch or draw, since it fills the points array that both use. Touches select points and
 * chain each one to the next through linkedIndex, and onDraw follows that chain from the first
 * point. On lift, handleTouch picks a case and runs the handler's switch at once, and most cases
 * end by clearing the grid through resetPoints.
 */
package com.android.KnowingLife.display.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.KnowingLife.display.activity.LoginRegActivity;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.interfaces.NineLockListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

public class NinePointLineView extends View {
	int windowWidth;
	int windowHeight;

	int touchX;
	int touchY;
	Activity activity;
	Paint grayPaint = new Paint();
	Paint yellowPaint = new Paint();
	Paint textPaint = new Paint();

	/**
	 * Lock image drawn at every cell; its half width centres it in a cell, and a quarter of its
	 * width sets the line stroke.
	 */
	Bitmap lockBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.lock);
	int lockHalfWidth = lockBitmap.getWidth() / 2;

	/**
	 * Highlight drawn on selected cells; its width is also the side of each square touch cell.
	 */
	Bitmap indicatorBitmap = BitmapFactory.decodeResource(getResources(),
			R.drawable.indicator_lock_area);
	int indicatorWidth = indicatorBitmap.getWidth();
	int indicatorHalfWidth = indicatorWidth / 2;

	/**
	 * Each slot's position equals its point's own index and the digit that point adds to
	 * passwordBuffer.
	 */
	LockPoint points[] = new LockPoint[9];
	/**
	 * First point hit by ACTION_DOWN; drawing follows the link chain from here.
	 */
	LockPoint selectedPoint = null;

	/**
	 * Set on finger lift; while it is set, the next touch event only clears the grid and returns
	 * false.
	 */
	boolean resetPending = false;
	/**
	 * Gesture as cell digits in touch order; for example, the top row then the centre gives
	 * "0124".
	 */
	StringBuffer passwordBuffer = new StringBuffer();

	/**
	 * Centre of the last selected cell and start of the line to the finger; 0 means there is no
	 * live line.
	 */
	private int anchorX = 0;
	private int anchorY = 0;

	private String firstPassword = ""; // 第一次设置的手势密码
	private boolean firstStep = true; // 用于判断是第一次设置密码，还是修改密码
	private int errorCount = 0; // 验证错误次数
	private String savedPassword; // 存储登录用户的手势密码
	private NineLockListener listener;
	private SharedPreferences prefs;

	public NinePointLineView(Activity context) {
		super(context);
		init(context);
	}

	public NinePointLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Its cases run through direct handleMessage calls from handleTouch, not through the message
	 * queue, so they execute immediately inside the touch event.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("WrongCall")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0: { // 第一次设置手势密码，用户不超过3个点提示
				// A length of 1 to 3 only shows the too-short notice; firstStep stays true, so the
				// next gesture replaces firstPassword.
				if (passwordBuffer.length() > 3 || passwordBuffer.length() <= 0) {
				} else {
					Toast.makeText(activity, R.string.nine_string_one,
							Toast.LENGTH_SHORT).show();
				}
				if (passwordBuffer.length() > 3) {
					Toast.makeText(activity, R.string.nine_string_two,
							Toast.LENGTH_SHORT).show();
					// More than three cells moves to the confirmation step, where the next gesture
					// must equal firstPassword.
					firstStep = false;
				}
				resetPoints();
				break;
			}
			case 1: { // 第二次设置手势密码，提示成功
				Toast.makeText(activity, R.string.nine_string_three,
						Toast.LENGTH_SHORT).show();
				// Hands the confirmed gesture to the listener before resetPoints clears the
				// buffer.
				listener.onMeasure(passwordBuffer.toString());
				resetPoints();
				activity.finish();
				break;
			}
			case 2: { // 第二次设置手势密码，提示密码不相同
				// A mismatch restarts setup from the first step.
				firstStep = true;
				firstPassword = "";
				Toast.makeText(activity, R.string.nine_string_four,
						Toast.LENGTH_SHORT).show();
				resetPoints();
				break;
			}
			case 3: // 验证错误次数过多，退出并重新登录
			{
				Toast.makeText(activity, R.string.nine_string_five,
						Toast.LENGTH_SHORT).show();
				resetPoints();
				Globals.exitApp(); // 清空退出
				Intent intent = new Intent(activity, LoginRegActivity.class);
				activity.startActivity(intent);
				activity.finish();
				break;
			}
			case 4: {
				// 验证手势密码错误
				if (savedPassword.length() != 0) {
					Toast.makeText(
							activity,
							activity.getString(R.string.nine_string_six)
									+ (4 - errorCount)
									+ activity.getString(R.string.nine_string_seven),
							Toast.LENGTH_SHORT).show();
					resetPoints();
					errorCount++;
				}
				break;
			}
			case 5: {
				// 开启应用或解锁应用
				if (activity.getClass().toString()
						.endsWith("NineGridLockActivity")) {
					// 关闭手势密码
					new AlertDialog.Builder(activity)
							.setTitle(R.string.string_prompt)
							.setMessage(R.string.sure_close_finger)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// An empty stored value makes the next init treat the
											// user as having no gesture, which puts handleTouch
											// into setup mode.
											prefs.edit()
													.putString(
															"finger_password_set",
															"").commit();
											Toast.makeText(activity,
													R.string.finger_closed,
													Toast.LENGTH_SHORT).show();
											resetPoints();
											activity.finish();
										}
									}).setNegativeButton(R.string.no, null)
							.create().show();
				} else {
					// Zeroes the stored "nine_grid_insert_time" before leaving the unlock screen.
					WebData.getInstance();
					WebData.getSharedPreferences().edit()
							.putLong("nine_grid_insert_time", 0L)
							.commit();
					resetPoints();
					activity.finish();
				}
				break;
			}
			}
		};
	};

	void init(Context context) {
		activity = (Activity) context;
		setBackgroundResource(R.drawable.lock_learn_bg);
		initPaints();
		// Mode 0 is MODE_PRIVATE. An empty or missing "finger_password_set" selects setup in
		// handleTouch instead of verification.
		prefs = context.getSharedPreferences("StoreVersion", 0);
		savedPassword = prefs.getString("finger_password_set", "");
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void setWindow(int width, int height) {
		windowWidth = width;
		windowHeight = height;

		if (windowWidth == 0 || windowHeight == 0)
			return;

		layoutPoints(points);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// All four values must be non-zero. ACTION_UP zeroes them and ACTION_DOWN sets only the
		// anchor, so the finger line first appears on the first move.
		if (touchX != 0 && touchY != 0 && anchorX != 0 && anchorY != 0) {
			drawLine(canvas, anchorX, anchorY, touchX, touchY);
		}

		drawPoints(canvas);

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;

		// If no handler case reset the grid after the last lift, this event only clears it.
		if (resetPending) {
			resetPoints();
			result = false;
		} else {
			handleTouch(event);
		}

		return result;
	}

	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// These locals shadow the touchX/touchY fields, so a press alone draws no finger line.
			int touchX = (int) event.getX();
			int touchY = (int) event.getY();

			// Only the first cell containing the press is taken; a press between cells selects
			// nothing.
			for (LockPoint point : points) {
				if (point.containsPoint(touchX, touchY)) {
					point.setSelected(true);
					selectedPoint = point;
					anchorX = point.getCenterX();
					anchorY = point.getCenterY();
					passwordBuffer.append(point.getIndex());
					break;
				}
			}

			invalidate(0, 0, windowWidth, windowHeight);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			touchX = (int) event.getX();
			touchY = (int) event.getY();

			for (LockPoint point : points) {
				// Already selected cells are skipped, so each cell appears at most once and the
				// link chain cannot loop.
				if (point.containsPoint(touchX, touchY)
						&& point.isNotSelected()) {

					point.setSelected(true);
					anchorX = point.getCenterX();
					anchorY = point.getCenterY();

					int bufferLen = passwordBuffer.length();
					if (bufferLen != 0) {
						// Indices are 0 to 8, one char each, so the last char minus '0' gives the
						// previous point, which now links to the new one.
						int LinkedIndex = passwordBuffer.charAt(bufferLen - 1) - '0';
						points[LinkedIndex].setLinkedIndex(point.getIndex());
					}
					passwordBuffer.append(point.getIndex());

					break;
				}
			}

			invalidate(0, 0, windowWidth, windowHeight);
			break;
		}
		case MotionEvent.ACTION_UP:
			touchX = 0;
			touchY = 0;
			anchorX = 0;
			anchorY = 0;

			resetPending = true;
			invalidate();

			// 消息处理
			Message msg = handler.obtainMessage();
			// An empty gesture sends no message, leaving resetPending set so the next touch clears
			// the grid.
			if (!passwordBuffer.toString().equals("")) {
				// The error limit is checked before any comparison, so at four errors even a
				// matching gesture goes to case 3.
				if (errorCount < 4) {
					if (savedPassword.equals("")) { // 第一次设置手势密码
						if (!firstStep) { // 第二次设置
							if (firstPassword.equals(passwordBuffer.toString())) { // 设置成功
								msg.what = 1;
								handler.handleMessage(msg);
							} else {
								msg.what = 2;
								handler.handleMessage(msg);
							}
						} else { // 第一次设置
							// Recorded even when too short; case 0 then keeps firstStep true, so
							// it is overwritten next time.
							firstPassword = passwordBuffer.toString(); // 记录第一次设置的手势密码
							msg.what = 0;
							handler.handleMessage(msg);
						}
					} else { // 验证手势密码
						if (!savedPassword.equals(passwordBuffer.toString())) { // 验证错误
							msg.what = 4;
							handler.handleMessage(msg);
						} else if (savedPassword.equals(passwordBuffer
								.toString())) { // 验证成功
							msg.what = 5;
							handler.handleMessage(msg);
						}
					}
				} else {
					msg.what = 3;
					handler.handleMessage(msg);
				}
			}
			break;
		default:
			break;
		}
	}

	public void setListener(NineLockListener mListener) {
		listener = mListener;
	}

	/**
	 * One grid cell: a bitmap position for the lock image, a cell position for the highlight and
	 * hit box, and linkedIndex naming the next cell in the gesture, equal to index when there is
	 * none.
	 */
	private class LockPoint {
		private int index;
		private int linkedIndex;

		private int bitmapLeft;
		private int bitmapTop;

		private int cellLeft;
		private int cellTop;

		private boolean selected;

		public LockPoint(int index, int bitmapLeft, int bitmapTop, int cellLeft,
				int cellTop) {
			this.index = index;
			this.linkedIndex = index;
			this.bitmapLeft = bitmapLeft;
			this.bitmapTop = bitmapTop;
			this.cellLeft = cellLeft;
			this.cellTop = cellTop;
		}

		public boolean isSelected() {
			return selected;
		}

		public boolean isNotSelected() {
			return !isSelected();
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int getIndex() {
			return index;
		}

		public int getBitmapLeft() {
			return bitmapLeft;
		}

		public int getBitmapTop() {
			return bitmapTop;
		}

		public int getCellLeft() {
			return cellLeft;
		}

		public int getCellTop() {
			return cellTop;
		}

		public int getCenterX() {
			return cellLeft + indicatorHalfWidth;
		}

		public int getCenterY() {
			return cellTop + indicatorHalfWidth;
		}

		public boolean isLinked() {
			return linkedIndex != index;
		}

		public int getLinkedIndex() {
			return linkedIndex;
		}

		public void setLinkedIndex(int linkedIndex) {
			this.linkedIndex = linkedIndex;
		}

		/**
		 * Strict bounds, so a touch exactly on a cell edge misses the cell.
		 */
		public boolean containsPoint(int x, int y) {
			boolean containsX = (x > cellLeft && x < (cellLeft + indicatorWidth));
			boolean containsY = (y > cellTop && y < (cellTop + indicatorWidth));

			return containsX && containsY;
		}
	}

	private void resetPoints() {
		for (LockPoint point : points) {
			point.setSelected(false);

			point.setLinkedIndex(point.getIndex());
		}

		passwordBuffer.delete(0, passwordBuffer.length());
		resetPending = false;
		invalidate();
	}

	private void layoutPoints(LockPoint[] points) {
		int num = points.length;

		// Three cells and four equal gaps span the width. For example, a width of 720 and an
		// indicator of 160 give a margin of 60 and cells at x 60, 280 and 500.
		int margin = (windowWidth - 3 * indicatorWidth) / 4;

		int cellLeft = margin;
		int cellTop = margin;

		// Offsets the lock image so its centre matches the cell centre.
		int bitmapLeft = margin + indicatorHalfWidth - lockHalfWidth;
		int bitmapTop = margin + indicatorHalfWidth - lockHalfWidth;

		for (int i = 0; i < num; i++) {
			// Indices 3 and 6 start the second and third rows; the vertical step reuses the
			// width-based margin.
			if (i == 3 || i == 6) {

				bitmapLeft = margin + indicatorHalfWidth - lockHalfWidth;
				bitmapTop += indicatorWidth + margin;

				cellLeft = margin;
				cellTop += +indicatorWidth + margin;
			}

			points[i] = new LockPoint(i, bitmapLeft, bitmapTop, cellLeft,
					cellTop);
			cellLeft += indicatorWidth + margin;
			bitmapLeft += indicatorWidth + margin;
		}
	}

	private void initPaints() {
		setupGrayPaint(grayPaint);
		setupTextPaint(textPaint);
		setupYellowPaint(yellowPaint);
	}

	private void setupTextPaint(Paint paint) {
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.MONOSPACE);
	}

	private void setupGrayPaint(Paint paint) {
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(lockBitmap.getWidth() / 4);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void setupYellowPaint(Paint paint) {
		paint.setColor(Color.YELLOW);
		paint.setStrokeWidth(lockBitmap.getWidth() / 4);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void drawPoints(Canvas canvas) {
		if (selectedPoint != null) {
			drawConnector(canvas, selectedPoint);
		}

		for (LockPoint point : points) {
			if (point.isSelected()) {
				canvas.drawBitmap(indicatorBitmap, point.getCellLeft(),
						point.getCellTop(), null);
			}

			canvas.drawBitmap(lockBitmap, point.getBitmapLeft(),
					point.getBitmapTop(), null);
		}
	}

	/**
	 * Recurses along linkedIndex, drawing one segment per link, and stops at the last cell, whose
	 * linkedIndex equals its index.
	 */
	private void drawConnector(Canvas canvas, LockPoint point) {

		if (point.isLinked()) {
			int linkedIndex = point.getLinkedIndex();
			drawLine(canvas, point.getCenterX(), point.getCenterY(),
					points[linkedIndex].getCenterX(),
					points[linkedIndex].getCenterY());
			drawConnector(canvas, points[linkedIndex]);
		}
	}

	private void drawLine(Canvas canvas, float fromX, float fromY, float toX,
			float toY) {
		// Both paints share a stroke width, so the yellow pass covers the gray one.
		canvas.drawLine(fromX, fromY, toX, toY, grayPaint);
		canvas.drawLine(fromX, fromY, toX, toY, yellowPaint);
	}
}
