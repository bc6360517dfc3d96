/*
 * Plays a video full screen in landscape from an "id" extra that holds a page address. The video
 * id is cut out of that address and turned into a stream playlist URI for the VideoView, which is
 * linked to a MediaController. Each onResume shows a waiting dialog, then closes the screen if
 * there is no network. Otherwise it either starts playback or, off Wi-Fi, asks for confirmation
 * first. It also starts a background poll that closes the waiting dialog once the stream reports a
 * duration. Tapping the video toggles an overlay that hides itself after three seconds, and
 * reaching the end of the video finishes the activity.
 */
package com.android.KnowingLife.display.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.KnowingLife.display.widget.NormalTextDialog;
import com.android.KnowingLife.internet.WebData;
import com.android.KnowingLife.model.dto.WebResult;
import com.android.KnowingLife.model.interfaces.DialogListener;
import com.android.KnowingLife.util.Globals;
import com.android.KnowingLife_GR.R;

public class PlayVideoActivity extends BaseActivity implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener
{

	protected static final String TAG = "PlayVideoActivity";

	private boolean isPlaying;// 是否正在播放
	private VideoView vvPlay; // 视频播放控件
	private MediaController mController;// 视频悬浮窗口控制
	private RelativeLayout rl_vv; // 悬浮窗口
	private ProgressDialog dialog;
	private Handler mHandler = new Handler();
	// 上一次停止播放时的位置
	private int mPositionWhenPaused = -1;
	private WebResult<Context> webResult = new WebResult<Context>();
	private String urlStr; // 播放地址
	private ProgressBar pb_play;

	private Message mMessage;

	/**
	 * 点击视频时显示或隐藏悬浮窗口
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Showing the overlay also schedules it to hide again 3000 ms later; tapping while it
			// is shown hides it at once.
			if (rl_vv.getVisibility() == View.INVISIBLE)
			{
				rl_vv.setVisibility(View.VISIBLE);
				mHandler.postDelayed(new Runnable()
				{
					public void run()
					{
						rl_vv.setVisibility(View.INVISIBLE);
					}
				}, 3000);
			}
			else
			{
				rl_vv.setVisibility(View.INVISIBLE);
			}
			// Returning false leaves the touch unconsumed, so the VideoView's own touch handling,
			// including its controller, still runs.
			return false;
		}

	};

	private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener()
	{

		// 播放结束,退出窗口
		public void onCompletion(MediaPlayer mp)
		{
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 设置横屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playvideo_layout);
		init();

	}

	// 初始化播放
	private void init()
	{
		pb_play = (ProgressBar) findViewById(R.id.pb_play);
		mController = new MediaController(this);
		vvPlay = (VideoView) findViewById(R.id.vv_play);
		rl_vv = (RelativeLayout) findViewById(R.id.rl_title);
		String id = getIntent().getStringExtra("id");
		// Keeps the text between "id_" and ".html". For example, "page_id_abc123.html" gives
		// "abc123". Without ".html" the end index is -1 and substring throws.
		id = splitUrl(id);
		vvPlay.setVideoURI(Uri.parse("http://v.youku.com/player/getRealM3U8/vid/" + id + "/type//video.m3u8"));
		vvPlay.setMediaController(mController);
		// The controller and view are linked both ways so the controller's buttons act on this
		// view.
		mController.setMediaPlayer(vvPlay);
		vvPlay.setOnTouchListener(touchListener);
		vvPlay.setOnCompletionListener(completionListener);
	}

	@Override
	protected int getLayoutId()
	{
		return -1;
	}

	private String splitUrl(String id)
	{
		return id.substring(id.indexOf("id_") + 3, id.indexOf(".html"));
	}

	protected void onResume()
	{
		super.onResume();
		// The dialog is shown before the network check, so the no-network path closes it again
		// before finishing.
		showDialogByStr(getString(R.string.string_waiting));
		if (!WebData.isNetworkAvailable())
		{
			dimissDialog();
			Toast.makeText(this, getString(R.string.string_net_err),
					Toast.LENGTH_LONG).show();
			this.finish();
		}
		else
		{

			isWIFIConnection();
			// 创建并启动线程, on each resume, as each shows the waiting dialog again
			new Thread(playingCheck).start();

		}

	}

	// 判断是否是wifi情况
	private void isWIFIConnection()
	{
		// 判断是否处于wifi状态
		boolean isWifi = Globals.isWIFIConnection(this);
		// Off Wi-Fi, a dialog that cannot be dismissed forces a choice: confirming starts
		// playback, and declining closes the screen.
		if (!isWifi)
		{
			NormalTextDialog textDialog = new NormalTextDialog(
					PlayVideoActivity.this, R.style.MyDialog,
					getString(R.string.string_wifi),
					getString(R.string.btn_sure),
					getString(R.string.btn_cancel), new DialogListener()
					{
						@Override
						public void onPositive()
						{
							ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
							vvPlay.start();
						}

						@Override
						public void onNegative()
						{
							finish();
						}
					});
			textDialog.setCancelable(false);
			textDialog.show();
		}
		else
		{
			vvPlay.start();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Toast.makeText(this, getString(R.string.playFail), 1).show();
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
	}

	final Handler handler = new Handler();
	/**
	 * Polls every 300 ms on a background thread until the video reports a duration, then closes
	 * the waiting dialog; it stops too once the activity is finishing.
	 */
	protected Runnable playingCheck = new Runnable()
	{
		public void run()
		{
			// 定时检测视频是否处于播放状态
			while (!isFinishing())
			{
				vvPlay.getCurrentPosition();
				// The duration stays non-positive until the player has loaded the stream, so a
				// positive value marks the point where the waiting dialog can close.
				if (vvPlay.getDuration() > 0)
				{
					dimissDialog();
					break;
				}
				try
				{
					Thread.sleep(300);
				}
				catch (InterruptedException e)
				{
				e.printStackTrace();
				}
			}
		}
	};

}
