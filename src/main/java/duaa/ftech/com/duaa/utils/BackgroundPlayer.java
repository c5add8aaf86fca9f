package duaa.ftech.com.duaa.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import duaa.ftech.com.duaa.Activity.DetailActivity;
import duaa.ftech.com.duaa.Activity.DetailActivity_SingleVerse;
import duaa.ftech.com.duaa.Adapter.CategoryAdapter;
import duaa.ftech.com.duaa.Adapter.PrayerHorizontalAdapter;
import duaa.ftech.com.duaa.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Started, unbound service that plays one audio source on a worker thread, repeats it REPEAT_COUNT
 * times, and keeps a foreground notification with play/pause and stop buttons. Activities and
 * adapters see its state through the static fields below.
 */
public class BackgroundPlayer extends Service {

	private static final String TAG = BackgroundPlayer.class.toString();

	/**
	 * Use to create a pending intent to stop playing the audio
	 */
	private static final String ACTION_STOP = TAG + ".STOP";

	/**
	 * Use to create a pending intent to toggle play/pause of the audio
	 */
	private static final String ACTION_PLAYPAUSE = TAG + ".PLAYPAUSE";

	/**
	 * Title text for the current song to be played in audio
	 */
	public static final String TITLE = "title";

	public static final String REPEAT_COUNT = "repeatcount";

	/**
	 * Video url to play audio file from
	 */
	public static final String WEB_URL = "web_url";

	public static final String CHANNEL_NAME = "channel_name";

	public static final String CURRENT_CATEGORY_ID = "category_id";

	public static int currentPlayingCategoryId = 0;

	public static volatile boolean isRunning = false;

	/**
	 * Use as argument for service start
	 */
	public static final String SERVICE_ID = "service_id";

	private volatile String webUrl = "";

	private volatile int serviceId = -1;

	private volatile String channelName = "";

	private Bitmap videoThumbnail = null;

	private Notification note;
	/**
	 * Used both as the foreground notification id and as the request code of the two
	 * PendingIntents. Those intents stay distinct only because their actions differ.
	 */
	private int noteID = TAG.hashCode();
	private NotificationCompat.Builder noteBuilder;
	private NotificationManager noteMgr;
	private BackgroundPlayer owner;
	private WifiManager.WifiLock wifiLock;

	MediaPlayer mediaPlayer;
	int repeatcount;
	PlayerThread player;
	Context ctx;
	Intent playintent;
	boolean isnotification = false;
	int playCount = 0;

	@Override
	public void onCreate() {

		super.onCreate();
		ctx = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		playintent = intent;
		Log.d(TAG, "onStartCommand");
		webUrl = intent.getStringExtra(WEB_URL);
		isnotification = intent.getBooleanExtra("isnotification", false);

		// A missing extra gives 0, which plays the source once, the same as 1.
		repeatcount = intent.getIntExtra(REPEAT_COUNT, 0);
		Log.e("playercount",""+repeatcount);
		try {
			currentPlayingCategoryId = intent.getIntExtra(CURRENT_CATEGORY_ID, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The thread constructor replaces the shared mediaPlayer field, so each start command
		// drives a new player. The one it replaces is released first, with its wifi lock.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		player = new PlayerThread(webUrl, "dua", this);
		player.start();
		isRunning = true;
		// After the process is killed the system does not recreate the service, so playback never
		// resumes on its own.
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {

		currentPlayingCategoryId = 0;
		// Released whether playing, paused or done, and the wifi lock with it, since a stop from
		// outside does not pass through afterPlayCleanup.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (wifiLock != null && wifiLock.isHeld()) {
			wifiLock.release();
		}
		try {
			// The receiver may already have been unregistered by afterPlayCleanup, which makes
			// unregisterReceiver throw. The catch absorbs that.
			if (broadcastReceiver != null)
				unregisterReceiver(broadcastReceiver);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		isRunning = false;
		super.onDestroy();
	}

	private class EndListener implements MediaPlayer.OnCompletionListener {

		private WifiManager.WifiLock wifiLock;
		int completions = 0;

		public EndListener(WifiManager.WifiLock wifiManager) {

			this.wifiLock = wifiManager;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// completions counts finished plays before this one. With repeatcount 3 the player
			// restarts at completions 0 and 1, then cleans up at 2, so the source plays 3 times.
			// With 0 or 1 it cleans up after the first play.
			if(completions < repeatcount-1) {
				Log.e(TAG, "Playing Verse --- play number - " + ++playCount);
				mediaPlayer.start();
			}else {
				// After the last repeat, the verse pager moves to the next page unless the user
				// has already moved it.
				if (DetailActivity.viewpager != null && !DetailActivity.isMoved) {
					DetailActivity.viewpager.pageRight();
				}
				afterPlayCleanup();
			}
			completions++;
		}
	}

	/**
	 * Once video stops playing do this stuff
	 */
	private void afterPlayCleanup() {
		// Resets every in-app play button to the idle icon, then releases the resources taken in
		// PlayerThread.run.
		if (PrayerHorizontalAdapter.currentPlayImage != null){
			PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
			PrayerHorizontalAdapter.currentPlayImage.setTag("false");}
		if (DetailActivity_SingleVerse.media != null) {
			DetailActivity_SingleVerse.media.setImageResource(R.drawable.play);
			DetailActivity_SingleVerse.media.setTag("true");
		}
		// wifiLock is still null if run returned before creating it. The catch covers that case
		// and an unheld lock.
		try {
			wifiLock.release();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Leaves the foreground and removes the notification before stopping, so onDestroy runs
		// next.
		stopForeground(true);
		stopSelf();
		if (CategoryAdapter.appInterface != null) {
			CategoryAdapter.appInterface.onSuccess(null);
		}
	}

	/**
	 * Handle for creating and handling the media player
	 */
	private class PlayerThread extends Thread {
		// video file
		private String source;

		// video title
		private String title;

		BackgroundPlayer owner;

		/**
		 * Create a new video player thread
		 *
		 * @param src source file for the video
		 */
		public PlayerThread(String src, String title, BackgroundPlayer owner) {

			this.source = src;
			this.title = title;
			this.owner = owner;
			// Create a new media player
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}

		public void run() {
			//Make sure the service does not sleep
			mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			try {
				//Load up resource
				File file = new File(source);
				// Only sources containing this URL prefix or naming an existing file are played.
				// Anything else fails like a source that cannot be prepared.
				if (source.contains("https://audiblebooks.example/") || file.exists()) {
					mediaPlayer.setDataSource(source);
					// prepare() blocks until the source is ready, which is why this runs on its
					// own thread rather than the main thread.
					mediaPlayer.prepare();
				} else {
					throw new FileNotFoundException(source);
				}
			} catch (Exception ioe) {
				ioe.printStackTrace();
				Log.e(TAG, "video source:" + source);
				Log.e(TAG, "video title:" + title);
				// Ends the run as the end of playback does, on the main thread as the completion
				// listener does: the in-app buttons are reset and the service stops.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						afterPlayCleanup();
					}
				});
				return;
			}
			//Make sure to get the video thumbnail
			try {
				videoThumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
			}catch(Exception e){
				Log.e(TAG, "Could not get video thumbnail from ActivityCommunicator");
				e.printStackTrace();
			}
			//Build wifi locking strategy
			WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiLock = wifiMgr.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
			// Set before start() so that the first completion is counted.
			mediaPlayer.setOnCompletionListener(new EndListener(wifiLock));
			Log.e(TAG, "Playing Verse --- play number - "+ ++playCount);
			//Start the player
			wifiLock.acquire();
			// For notification-triggered starts the player is only prepared. The notification's
			// play/pause button starts it, since isPlaying() is false then.
			if(!isnotification)
				mediaPlayer.start();
			//Handle when this app notification's buttons are pressed
			IntentFilter filter = new IntentFilter();
			// Priority only affects ordered broadcasts.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction(ACTION_PLAYPAUSE);
			filter.addAction(ACTION_STOP);

			try {
				registerReceiver(broadcastReceiver, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//Set the notification in the status bar
			note = buildNotification();
			// Foreground status keeps the system from stopping the service while audio plays in
			// the background.
			startForeground(noteID, note);
			noteMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	/**
	 * Handles the notification buttons. Play/pause toggles the player and swaps the icon in both
	 * notification layouts and the in-app buttons. Stop halts playback and runs the full cleanup.
	 */
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context ctxt, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_PLAYPAUSE)) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					note.contentView.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_play_circle_filled_white_24dp);
					// bigContentView exists only from API 16.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						note.bigContentView.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_play_circle_filled_white_24dp);
					noteMgr.notify(noteID, note);
					if (CategoryAdapter.appInterface != null) {
						CategoryAdapter.appInterface.onError("NOTI_PAUSE");
					}
					if (PrayerHorizontalAdapter.currentPlayImage != null){
						PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
						PrayerHorizontalAdapter.currentPlayImage.setTag("false");
					}
					if (DetailActivity_SingleVerse.media != null){
						DetailActivity_SingleVerse.media.setImageResource(R.drawable.play);
						DetailActivity_SingleVerse.media.setTag("true");
					}
				} else {
					// Wake mode is applied again before resuming so the CPU stays awake for the
					// resumed playback.
					mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
					mediaPlayer.start();
					note.contentView.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_pause_white_24dp);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						note.bigContentView.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_pause_white_24dp);
					noteMgr.notify(noteID, note);
					if (PrayerHorizontalAdapter.currentPlayImage != null){
						PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.pause_blue);
						PrayerHorizontalAdapter.currentPlayImage.setTag("true");
					}
					if (DetailActivity_SingleVerse.media != null) {
						DetailActivity_SingleVerse.media.setImageResource(R.drawable.pause_blue);
						DetailActivity_SingleVerse.media.setTag("false");
					}
					if (CategoryAdapter.appInterface != null) {
						CategoryAdapter.appInterface.onError("NOTI_PLAY");
					}
				}
			} else if (action.equals(ACTION_STOP)) {
				mediaPlayer.stop();
				if (PrayerHorizontalAdapter.currentPlayImage != null){
					PrayerHorizontalAdapter.currentPlayImage.setImageResource(R.drawable.play);
					PrayerHorizontalAdapter.currentPlayImage.setTag("false");
				}
				if (DetailActivity_SingleVerse.media != null) {
					DetailActivity_SingleVerse.media.setImageResource(R.drawable.play);
					DetailActivity_SingleVerse.media.setTag("true");
				}
				if (CategoryAdapter.appInterface != null) {
					CategoryAdapter.appInterface.onError(null);
				}
				afterPlayCleanup();
			}
		}
	};

	private Notification buildNotification() {

		Resources res = getApplicationContext().getResources();
		noteBuilder = new NotificationCompat.Builder(ctx);

		// FLAG_UPDATE_CURRENT reuses any existing PendingIntent for the same action and request
		// code instead of creating another.
		final PendingIntent playPI = PendingIntent.getBroadcast(ctx, noteID, new Intent(ACTION_PLAYPAUSE),
				PendingIntent.FLAG_UPDATE_CURRENT);
		final PendingIntent stopPI = PendingIntent.getBroadcast(ctx, noteID, new Intent(ACTION_STOP),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Dismissing the notification sends the stop action, the same as pressing the stop button.
		noteBuilder.setOngoing(true).setDeleteIntent(stopPI).setSmallIcon(R.drawable.ic_play_circle_filled_white_24dp)
				.setTicker(String.format(res.getString(R.string.background_player_time_text), "dua"));

		// The package string must match the app's package, or the notification cannot inflate the
		// layout.
		RemoteViews view = new RemoteViews("duaa.ftech.com.duaa", R.layout.player_notification);
		view.setImageViewBitmap(R.id.notificationCover, videoThumbnail);
		view.setTextViewText(R.id.notificationSongName, ctx.getResources().getString(R.string.app_name));
		view.setTextViewText(R.id.notificationArtist, channelName);
		view.setOnClickPendingIntent(R.id.notificationStop, stopPI);
		view.setOnClickPendingIntent(R.id.notificationPlayPause, playPI);

		RemoteViews expandedView = new RemoteViews("duaa.ftech.com.duaa", R.layout.player_notification);
		expandedView.setImageViewBitmap(R.id.notificationCover, videoThumbnail);
		expandedView.setTextViewText(R.id.notificationSongName, ctx.getResources().getString(R.string.app_name));
		expandedView.setTextViewText(R.id.notificationArtist, channelName);
		expandedView.setOnClickPendingIntent(R.id.notificationStop, stopPI);
		expandedView.setOnClickPendingIntent(R.id.notificationPlayPause, playPI);
		noteBuilder.setCategory(Notification.CATEGORY_TRANSPORT);
		// Show control center controls on a device's lock screen.
		noteBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
		Notification note = noteBuilder.build();
		note.contentView = view;
		// Expanded view is attached from API 16, where bigContentView exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			note.bigContentView = expandedView;
		}

		return note;
	}
}
