/*
 * Inflates its layout into itself and fills it from setValues. Dragging works on the window
 * LayoutParams held by MyApplication. A press records the raw touch point and the window position,
 * each move sets the position to start plus finger offset, and release saves x and y under S_FV_X
 * and S_FV_Y. onInterceptTouchEvent lets taps through to children until the finger has moved far
 * enough to count as a drag.
 */
package com.android.KnowingLife.display.activity;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.util.AsyncImageLoader;
import com.android.KnowingLife.util.Constant;
import com.android.KnowingLife_GR.R;

import java.io.InputStream;

/**
 * The caller-ID panel that PhoneStatReceiver lays over the call screen: number, who it is, the
 * number's region and a photo. It can be dragged, and keeps its place for the next call; its
 * close button asks the listener to take it away.
 */
public class FloatView extends LinearLayout {
	/**
	 * Called when the close button is tapped; the panel never removes itself.
	 */
	public interface FloatViewListener {
		void onClose();
	}

	private FloatViewListener listener;
	private ImageView ivPhoto;
	/**
	 * Raw screen point of the last press.
	 */
	private float downRawX, downRawY;
	/**
	 * Window position (params.x, params.y) at the last press, the base that each move adds to.
	 */
	private int downX, downY;

	public FloatView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.float_view, this, true);
		ivPhoto = (ImageView) findViewById(R.id.iv_float_photo);
		findViewById(R.id.tv_float_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	public void setFloatViewListener(FloatViewListener listener) {
		this.listener = listener;
	}

	/**
	 * @param info  name, company and job of the number's owner
	 * @param img   photo url of a site member
	 * @param id    the phone contact's id, 0 when the number is not a contact
	 */
	public void setValues(String number, String info, String address, String img, int id) {
		((TextView) findViewById(R.id.tv_float_number)).setText(number);
		((TextView) findViewById(R.id.tv_float_info)).setText(info);
		((TextView) findViewById(R.id.tv_float_address)).setText(address);
		// The default photo is set first, so a photo from an earlier number never stays when this
		// number has none.
		ivPhoto.setImageResource(R.drawable.h015);
		// A phone contact's photo wins over the member url. A contact without a photo keeps the
		// default.
		if (id != 0) {
			Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, id);
			InputStream input = Contacts.openContactPhotoInputStream(getContext().getContentResolver(), uri);
			if (input != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(input);
				if (bitmap != null) {
					ivPhoto.setImageBitmap(bitmap);
				}
			}
		} else if (img != null && !img.equals("")) {
			// A non-null return is shown at once; otherwise the callback paints the photo when it
			// arrives.
			Bitmap bitmap = new AsyncImageLoader().loaDrawable(img, new AsyncImageLoader.ImageCallbackN() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						ivPhoto.setImageBitmap(imageDrawable);
					}
				}
			});
			if (bitmap != null) {
				ivPhoto.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A drag that starts on the close button still moves the panel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The press is also recorded here because a child, such as the close button, would
			// otherwise take it and onTouchEvent would never see the start point. false is still
			// returned for the press, so the child gets it as well.
			onTouchEvent(event);
		}
		// The drag is taken over once the summed x and y travel passes 10 pixels: moving 6 across
		// and 5 down gives 11. From then on the moves come to onTouchEvent.
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getRawY() - downRawY) + Math.abs(event.getRawX() - downRawX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The same params object is returned on every call, so the start position recorded on
		// press and the later moves work on one set of values.
		WindowManager.LayoutParams params = ((MyApplication) getContext().getApplicationContext())
				.getMywmParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			downX = params.x;
			downY = params.y;
			break;
		case MotionEvent.ACTION_MOVE:
			params.x = downX + (int) (event.getRawX() - downRawX);
			params.y = downY + (int) (event.getRawY() - downRawY);
			// Only an attached panel can be laid out again; a detached one just has its params
			// changed.
			if (getParent() != null) {
				((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
						.updateViewLayout(this, params);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			WebData.getInstance().getSharedPreferences().edit().putInt(Constant.S_FV_X, params.x)
					.putInt(Constant.S_FV_Y, params.y).commit();
			break;
		}
		// Always true, so the rest of the gesture keeps coming here.
		return true;
	}
}
