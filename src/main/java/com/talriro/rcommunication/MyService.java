/*
 * Plays a live audio stream in a started Android service and refreshes the stream's ICY title
 * about once a minute. onCreate builds the MediaPlayer and a main-thread Handler, then starts a
 * worker thread that runs getMetaData. When the player is not already playing, it wires the
 * listeners, fetches metadata once and calls prepareAsync, and onPrepared then starts playback.
 * The metadata runnable fetches the title on a worker, messages metaHandler to show it, and posts
 * itself back to the main thread, which spawns the next worker while task is non-null. The service
 * shares state through a static instance, Globals flags and static views of other screens, which
 * stop, pause and the error listener reset together.
 */
package com.talriro.rcommunication;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.talriro.rcommunication.HTTP.Globals;

import java.net.URL;

public class MyService extends Service {

	private static final String TAG="MyService";
	/**
	 * Set in onCreate, so getInstance returns null until the service has been created.
	 */
	private static MyService service_instance;
	/**
	 * Created without a Looper argument in onCreate, so it is bound to the main thread; it both
	 * displays titles and carries the runnable's reschedules.
	 */
	public Handler metaHandler;
	/**
	 * The current metadata worker; null means the refresh loop is stopped, which the main-thread
	 * branch of getMetaData checks before spawning another thread.
	 */
	public Thread task = null;
	public URL url;
	public IcyStreamMeta streamMeta;
	AudioManager audioMgr; 
	String audioFeed;
	String previousUrl=null;
	boolean alarmPref;
	AlertDialog alert;
	public ActivityManager am;
	SharedPreferences.Editor editor;
	public Runnable getMetaData;
	public String localSongName, localArtistName;
	static final String KEY_ID = "id";
	static final String KEY_ARTIST = "artist";
	static final String KEY_TITLE = "title";
	static final String KEY_SONG = "song";
	static final String KEY_THUMB_URL = "logo";
	static final String KEY_BIO = "bio";
	static final String KEY_LYRICS = "lyrics";
	static final String KEY_DURATION = "start";
	public MediaPlayer mMediaPlayer = null;


	

	/**
	 * Lets other classes reach the running service, since onBind offers no binder.
	 */
	public static MyService getInstance(){
	return service_instance;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onCreate() {
		
		
		service_instance = this;
		if(mMediaPlayer==null)
		{
			mMediaPlayer=new MediaPlayer();
			System.out.println("Streamer Object Created------>>>>>");
		}
		
		// Read once at creation, so later changes to Globals.streamingURL do not affect this
		// instance.
		audioFeed=Globals.streamingURL;
		metaHandler=new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				try
				{
					
				
				// The catch also absorbs the NullPointerException raised when no metadata object
				// exists yet, for instance when the first fetch failed before streamMeta was
				// assigned.
				if(Globals.isPlayerRunning)
				{
					System.out.println(Globals.artistName);
					System.out.println(Globals.songName);
					if(MainActivity.metaDataText!=null)
						MainActivity.metaDataText.setText(streamMeta.getTitle());
				}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		
		getMetaData=new Runnable(){

			public void run() {
				// The handler runs the reschedule on the main thread: the refresh itself goes to a new
				// worker thread, unless stopMetadataThread() has ended this station's refresh.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					if (task != null)
						startMetadataThread();
					return;
				}
				
// Because startTime is 0, secs starts as whole seconds of uptime. For example, uptime 125,400 ms
// gives secs 125, then mins 2 and secs 5, and a target of 125,000 + 60,000 = 185,000 ms.
int startTime=0;

// Difference between start time and current time
int secs = (int)((SystemClock.uptimeMillis() - startTime) / 1000);
int mins = secs / 60;
secs = secs % 60;
    	
    	try{
    						// Each refresh replaces the url and streamMeta fields that onCreate
    						// also reads. When the fetch fails, Globals.songName keeps its old
    						// value and the refresh is still rescheduled.
    						url = new URL(audioFeed);
			    			streamMeta = new IcyStreamMeta(url);
			    			 streamMeta.refreshMeta();
			    			Globals.songName=streamMeta.getTitle();
    	}
    	catch (Exception e1) {
			e1.printStackTrace();
		}
    	
		// Display goes through the handler because views may only be changed on the main thread.
		metaHandler.sendEmptyMessage(0);
		
		
// postAtTime compares against uptimeMillis, so this reschedules the runnable about one minute from
// now on the main-thread handler, which hands the refresh to a new worker thread.
metaHandler.postAtTime(this, startTime + ((mins * 60 + secs) * 1000+60*1000));
			}
			
		};
		
		// The first metadata fetch runs on its own thread; stopMetadataThread() interrupts it and
		// removes any pending reschedules.
		task=new Thread(getMetaData);
     	
Log.i("thread id--",""+task.getId());
     	task.start();		
		boolean result=mMediaPlayer.isPlaying();
		if(result){
			mMediaPlayer.stop();
			if(MainActivity.metaDataText!=null)
			{
				MainActivity.metaDataText.setText("");
				Globals.songName="";
			}
		}
		
		else if(audioFeed!=null){
			
			try {
				
				// The completion listener does nothing, so an ended stream leaves the flags and
				// views as they are.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						
						}
					
				});
				mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
		
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						
						// Both handled codes reset the player, clear the playback views and flags
						// and show an alert whose OK button calls stop(). Returning true marks the
						// error as handled, so MediaPlayer does not also call the completion
						// listener.
						if(what==MediaPlayer.MEDIA_ERROR_SERVER_DIED)
						{
						// reset() is the one call that the Error state allows; it leaves the player idle.
						mMediaPlayer.reset();
						if(NowPlayingFragment.mProgressDialog!=null){
							NowPlayingFragment.mProgressDialog.dismiss();}
						Globals.isPlayerRunning=false;
						
				NowPlayingFragment.play_pause.setImageResource(R.drawable.now_playing_play_btn);
						if(MainMenuFragment.nowPlayingView!=null)
	                		MainMenuFragment.nowPlayingView.setVisibility(View.GONE);
						if(MainActivity.metaDataText!=null)
						{
							MainActivity.metaDataText.setText("");
							Globals.songName="";
						}
						// The dialog needs an activity context, taken from MainActivity's static
						// instance.
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity._instance);
						 	builder.setTitle("Alert!").setMessage("Our Live Audio Feed isn't working right now")
						 	       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						 	           public void onClick(DialogInterface dialog, int id) {
						 	               dialog.cancel();
						 	              MyService.this.stop();
						 	           }
						 	       }).show();
						}
						
						else
						if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN)
						{
							mMediaPlayer.reset();
							
							if(NowPlayingFragment.mProgressDialog!=null)
								{NowPlayingFragment.mProgressDialog.dismiss();}
							Globals.isPlayerRunning=false;
	                		NowPlayingFragment.play_pause.setImageResource(R.drawable.now_playing_play_btn);
	                		if(MainMenuFragment.nowPlayingView!=null)
	                			MainMenuFragment.nowPlayingView.setVisibility(View.GONE);
	    					if(MainActivity.metaDataText!=null)
	    					{
	    						MainActivity.metaDataText.setText("");
	    						Globals.songName="";
	    					}
	    						
	    					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity._instance);
	    					
						 	builder.setTitle("Alert!").setMessage("Our Live Audio Feed isn't working right now")
						 	       .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
						 	           public void onClick(DialogInterface dialog, int id) {
						 	               dialog.cancel();
						 	              MyService.this.stop();
						 	           }
						 	       }).show();
							
							}
						
						return true;
					}
					
						
				});
				
				// Runs once prepareAsync has finished buffering. It starts playback, switches the
				// button to the pause icon and closes the progress dialog.
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
					@Override
					public void onPrepared(MediaPlayer mp) {
						
				
						mp.start();
						mMediaPlayer = mp;
						NowPlayingFragment.play_pause.setImageResource(R.drawable.now_playing_pause_btn);
						if(MainMenuFragment.nowPlayingView!=null)
						MainMenuFragment.nowPlayingView.setVisibility(View.VISIBLE);
						if(NowPlayingFragment.mProgressDialog!=null)
						{
							NowPlayingFragment.mProgressDialog.dismiss();
						}
						
					}});
				

				
				// The worker thread runs concurrently, so url and streamMeta may or may not
				// already be set here; existing ones are reused.
				if(url==null)
				url = new URL(audioFeed);
			
				if(streamMeta==null)
			
	    			streamMeta = new IcyStreamMeta(url);
				// Metadata failures, including Errors, are swallowed so that they never block
				// setting up playback.
				try {
					
					streamMeta.refreshMeta();
					Globals.artistName=streamMeta.getArtist();
					Globals.songName=streamMeta.getTitle();
				
				} catch (Exception ex) {
					
				}
				catch (Throwable ex) {
					
				}

					// setDataSource is only allowed in the Idle state, which a newly constructed
					// player is in. prepareAsync returns at once, and onPrepared or onError
					// follows later.
					mMediaPlayer.setDataSource(audioFeed);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				   
				    mMediaPlayer.prepareAsync();
				
			} catch (Exception e) {
				e.printStackTrace();

			}
	    	
		 
		}
	}

	@Override
	public void onDestroy() {

		// Destroying the service stops playback through pause(), releases the player and ends this
		// station's metadata refresh.
		pause();
		// After release the player cannot be used again.
		mMediaPlayer.release();
		stopMetadataThread();
	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Runs on every start request. start() is not allowed while the player is still preparing
		// (onPrepared starts it then) or stopped; an IllegalStateException from it is caught here.
		try {
			mMediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
        // The flag is set even when start() threw.
        Globals.isPlayerRunning=true;
    }
	
	
	/**
	 * Unlike pause(), this also resets the player and clears Globals.songName, so a new data
	 * source can be set afterwards. A player that is not playing (in the Error state, say) is only
	 * reset, since stop() is not allowed there.
	 */
	public void stop(){
		
		try {
			// stop() is skipped for a player that is not playing; reset() is allowed from any
			// state and returns the player to Idle.
			if(isPlaying())
				mMediaPlayer.stop();
			mMediaPlayer.reset();
			 Globals.isPlayerRunning=false;
			 NowPlayingFragment.play_pause.setImageResource(R.drawable.now_playing_play_btn);
			if(MainMenuFragment.nowPlayingView!=null)
			MainMenuFragment.nowPlayingView.setVisibility(View.GONE);
			if(MainActivity.metaDataText!=null)
			{
				MainActivity.metaDataText.setText("");
				Globals.songName="";
			}
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}
	}
	
	public void pause(){
		
		try {
			// This calls MediaPlayer.stop(), so the player is left Stopped and start() needs a new
			// prepare first. Unlike stop(), Globals.songName is left as it is.
			mMediaPlayer.stop();
	            Globals.isPlayerRunning=false;
	            NowPlayingFragment.play_pause.setImageResource(R.drawable.now_playing_play_btn);
	          
	            if(MainMenuFragment.nowPlayingView!=null)
	             MainMenuFragment.nowPlayingView.setVisibility(View.GONE);
	            if(MainActivity.metaDataText!=null)
				{
					MainActivity.metaDataText.setText("");
					
				}
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false when the player's state makes isPlaying() throw.
	 */
	public boolean isPlaying(){
		boolean result=false;
		try {
			result = mMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
		}
		return result;
	}
	
	public String getPlayingFeed(){
		
		return audioFeed;
	}
	
	
	/**
	 * Called from the main-thread branch of getMetaData to run the next refresh off the main
	 * thread; it replaces task with the new thread.
	 */
	public void startMetadataThread(){
    	task=new Thread(getMetaData);
    	task.start();
	}
	
	public void stopMetadataThread()
	{
		// task is cleared first. A worker already in the middle of a fetch still posts one more
		// reschedule, and that run then sees null and stops. removeCallbacks drops any reschedules
		// already queued.
		Thread moribund=task;
		task=null;
		
		if(moribund!=null)
			moribund.interrupt();
		metaHandler.removeCallbacks(getMetaData);
		
		
	}
}
