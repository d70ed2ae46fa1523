/*
 * Builds a station's now-playing screen from the StationData in the fragment arguments, publishes
 * it to Globals and writes it to the recent list. onCreateView wires the views, the volume bar and
 * the ad pager, then restarts MyService when the station title differs from
 * Globals.currentPlayingStationTitle. startMyAACService toggles playback on
 * Globals.isPlayerRunning: it resolves .pls addresses first, then registers a call listener that
 * mutes the music volume during calls and restores it afterwards. The ad carousel is a Handler
 * runnable that startAutoSlider builds in onCreateView, onResume posts and onPause removes.
 * play_pause, seek_bar and mProgressDialog are static, so each new view or stream start overwrites
 * them.
 */
package com.talriro.rcommunication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;
import com.talriro.rcommunication.HTTP.NowPlayingAdvertiseData;
import com.talriro.rcommunication.VO.StationData;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Shows one station's now-playing screen: volume bar, contact buttons, favorites dialog and an ad
 * carousel that advances every 6 seconds. Stream start and stop are driven through the shared
 * Globals state and MyService.
 */
public class NowPlayingFragment extends Fragment implements View.OnClickListener { 
	
	/**
	 * Key under which the StationData parcelable sits in the arguments; onCreateView reads it back
	 * with the same key.
	 */
	public static final String TAG = "NowPlayingFragment";
	
	/**
	 * Holds the dialog from the latest stream start; in this class it is dismissed only when a
	 * playlist resolves to no entries.
	 */
	public static ProgressDialog mProgressDialog;
	/**
	 * Created with the fragment on that thread's looper; it runs the carousel steps, and onPause
	 * removes them from it.
	 */
	private Handler handler = new Handler();
	/**
	 * Named so the runnable can re-post itself. Each onCreateView replaces it with a new instance
	 * bound to the current view's pager; it is this fragment's own, so a destroyed fragment is not
	 * kept.
	 */
	private Runnable animateViewPager;
	/**
	 * Assigned by getXmlControl; the carousel runnable checks it for null before each step.
	 */
	private ViewPager mViewPager;
	/**
	 * Stays null when there are no arguments, which the adapter counts as zero pages.
	 */
	private ArrayList<NowPlayingAdvertiseData> advertiseArrList;
	/**
	 * Set only by the call listeners, so that volume is restored after a call only if the call
	 * itself muted it. Static, like curVolume, so that every listener (InternetCheckReceiver's too)
	 * shares one record of the call mute.
	 */
	public static boolean isServiceMuteByCall;
	/**
	 * Also published as Globals.currentStationData, and used by the play, favorite and recent-list
	 * paths.
	 */
	StationData data;
	ImageView email,phone_call,text_msg,station_location_genre,volumn_image,favorite_button;
	public static ImageView play_pause;
	public static SeekBar seek_bar;
	View view;
	AudioManager audioManager;
	/**
	 * A null or empty value makes the matching contact button show the "not available" alert
	 * instead.
	 */
	String stnEmail, stnPhoneNumberN;
	/**
	 * Music volume saved when a call mutes the stream, and written back when the call state
	 * returns to idle.
	 */
	static int curVolume;
	
	/**
	 * Fetched in onCreateView; startMyAACService registers the call listener with it.
	 */
	TelephonyManager mgr;

	/**
	 * The one registered call listener: a new one replaces it (InternetCheckReceiver's too), so
	 * listeners do not pile up as streams start.
	 */
	static PhoneStateListener phoneStateListener;
	
	/**
	 * Empty constructor; the station arrives through getArguments in onCreateView.
	 */
	public NowPlayingFragment(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Globals.sLastLoadedFragment = "NowPlayingFragment";
		
		view = inflater.inflate(R.layout.nowplaying_layout, container, false);
		mgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		
		Bundle bundle = getArguments();
		if(bundle != null){
			data = bundle.getParcelable(TAG);
			System.out.println();
			Globals.currentStationData = data;
			
			// With neither a stream address nor a title there is nothing to play, so the app's
			// launch intent is started; the method still carries on afterwards.
			if(data.s_stream == null && data.s_title == null){
				Intent i = getActivity().getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
				startActivity(i);
			}
			
			stnEmail 	   = data.s_email;
			stnPhoneNumberN= data.s_phoneN;
			
			// Built before the pager adapter further down, which receives this list.
			advertiseArrList  = getAdvertisementArray(data);
		}
		// Must come before setAdapter, since it is what assigns mViewPager.
		getXmlControl(view);
		mViewPager.setAdapter( new NowPlayingRoatingViewPagerAdapter( getChildFragmentManager(), advertiseArrList));
		
		
		// Hardware volume keys then adjust the music stream, the same stream the seek bar sets.
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		initControls();
		// The runnable must be built before onResume posts it. Posting a null field would fail.
		startAutoSlider();
		// Every opening of this screen records the station as recently played, before any change
		// to the stream.
		addToRecentList();
		
		// Only a different station restarts playback: the old service is stopped and
		// isPlayerRunning is cleared, so startMyAACService takes its start branch instead of its
		// stop branch. Reopening the station already playing, for example title "X" while "X"
		// plays, leaves the stream alone. A null title skips this step.
		if((data.s_title != null) && (!Globals.currentPlayingStationTitle.equals(data.s_title))){
			getActivity().stopService(new Intent(getActivity(), MyService.class));
			Globals.currentPlayingStationTitle = data.s_title;
			Globals.isPlayerRunning = false;
			startMyAACService();
		}
		
		// Updates the activity's shared title bar and points its right button at this fragment's
		// onClick, where R.id.btnRight opens FavoriteFragment.
		MainActivity.txtTitle.setText(data.s_title);
		MainActivity.rightBtn.setOnClickListener(this);
		MainActivity.rightBtn.setVisibility(View.VISIBLE);
		MainActivity.metaDataText.setVisibility(View.VISIBLE);
		// Shows the last song name held in Globals.
		MainActivity.metaDataText.setText(Globals.songName);
		
		MainActivity.favoriteRightText.setVisibility(View.GONE);
		
		return view;
	}
	/** * Method to assign Xml attribute to an object @param view@return void
	 */
	private void getXmlControl(View view){
		email 				 = (ImageView) view.findViewById(R.id.email);
		phone_call 			 = (ImageView) view.findViewById(R.id.phone_call);
		text_msg 			 = (ImageView) view.findViewById(R.id.text_msg);
		favorite_button		 = (ImageView) view.findViewById(R.id.favorite_button);
		play_pause 			 = (ImageView) view.findViewById(R.id.play_pause);
		// The icon follows the shared player state, so a stream that is still running when the
		// screen reopens shows the pause image.
		if(Globals.isPlayerRunning)
			play_pause.setImageResource(R.drawable.now_playing_pause_btn);
		else
			play_pause.setImageResource(R.drawable.now_playing_play_btn);
		station_location_genre = (ImageView) view.findViewById(R.id.station_location_genre);
		volumn_image 		   = (ImageView) view.findViewById(R.id.volume_img);
		seek_bar 			   = (SeekBar) view.findViewById(R.id.seekbar);
		
		email.setOnClickListener(this);
		phone_call.setOnClickListener(this);
		text_msg.setOnClickListener(this);
		favorite_button.setOnClickListener(this);
		play_pause.setOnClickListener(this);
		station_location_genre.setOnClickListener(this);
		volumn_image.setOnClickListener(this);
		
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
	}
	
	/**
	 * Dispatches on view id. The contact buttons use the station's email or phone and fall back to
	 * an alert when it is empty. The volume icon toggles mute and play_pause toggles the stream.
	 * The location icon and the title bar's right button replace this screen and add the change to
	 * the back stack.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.email){
			if(stnEmail != null && !stnEmail.equals("")){
				// ACTION_SEND with the address in EXTRA_EMAIL, wrapped in a chooser, lets the user
				// pick any app that can send it.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {stnEmail});
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Contacting through RComm app!");
				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"");
				startActivity(Intent.createChooser(emailIntent, "Share us via Email"));
			}else{
				AlertDialog.Builder callAlert  = new AlertDialog.Builder(getActivity());
				callAlert.setMessage("Sorry! Information not available.");
				callAlert.setNegativeButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				callAlert.show();
			}
		}else if(v.getId() == R.id.phone_call){
			if(stnPhoneNumberN != null && !stnPhoneNumberN.equals("")){
				AlertDialog.Builder callAlert  = new AlertDialog.Builder(getActivity());
				callAlert.setTitle(stnPhoneNumberN);
				callAlert.setMessage("Are you sure you want to call?");
				callAlert.setPositiveButton("Call",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which){
						// ACTION_DIAL only opens the dialer with the number filled in; the user
						// still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL);
				        intent.setData(Uri.parse("tel:"+stnPhoneNumberN));
				        startActivity(intent);
					}
				});
				callAlert.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				callAlert.show();
			}else{
				AlertDialog.Builder callAlert  = new AlertDialog.Builder(getActivity());
				callAlert.setTitle(stnPhoneNumberN);
				callAlert.setMessage("Sorry! Information not available.");
				callAlert.setNegativeButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				callAlert.show();
			}
			
		}else if(v.getId() == R.id.text_msg){
			if(stnPhoneNumberN !=null && !stnPhoneNumberN.equals("")){
				// Opens a messaging app addressed to the station's number through the SMS content
				// type.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("address", stnPhoneNumberN);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}else{
				AlertDialog.Builder callAlert  = new AlertDialog.Builder(getActivity());
				callAlert.setMessage("Sorry! Information not available.");
				callAlert.setNegativeButton("OK", new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton){
						dialog.dismiss();
					}
				});
				callAlert.show();
			}
			
		}else if(v.getId() == R.id.volume_img){
			// Muting saves the bar's position in Globals.currentSeekbarProgress and sets both the
			// volume and the bar to 0; unmuting restores both from that value. Example: with the
			// bar at 9, one tap sets 0 and saves 9, and the next tap sets 9 again. setProgress
			// also fires the bar's change listener, which writes the same volume.
			if(!Globals.isAudioMute){
				AudioManager audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				Globals.isAudioMute = true;
				if(seek_bar != null){
					Globals.currentSeekbarProgress = seek_bar.getProgress();
					seek_bar.setProgress(0);
				}
			}else{
				AudioManager audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Globals.currentSeekbarProgress, 0);
				if(seek_bar != null){
					seek_bar.setProgress(Globals.currentSeekbarProgress);	
				}
				
				Globals.isAudioMute = false;
			}
		}else if(v.getId() == R.id.favorite_button){
			shareDialog(getActivity(), data);
			
		}else if(v.getId() == R.id.play_pause){
			// Works as a toggle, since startMyAACService stops the service when
			// Globals.isPlayerRunning is true.
			startMyAACService();	
		}else if(v.getId() == R.id.station_location_genre){
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new StationFragment(),"StationFragment").addToBackStack("StationFragment").commit();
			Globals.sLastLoadedFragment = "StationFragment";
		}else if(v.getId() == R.id.btnRight){
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.main_frame_layout, new FavoriteFragment(),"FavoriteFragment").addToBackStack("FavoriteFragment").commit();
			Globals.sLastLoadedFragment = "FavoriteFragment";
		}
		
	}
	
	 /* Method to initilized the seekbar(volume bar) and check audio service
	 * @param @return - void 
	*/
	private void initControls(){
		try {
			seek_bar  = (SeekBar)view.findViewById(R.id.seekbar);
			audioManager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
			
			// The bar's range equals the music stream's number of volume steps, so progress maps
			// one to one onto volume levels; the bar starts at the current level.
			seek_bar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			seek_bar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			
			seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
				public void onStopTrackingTouch(SeekBar seekBar) { }
				public void onStartTrackingTouch(SeekBar seekBar) { }				
				// Every change, whether from the user or from setProgress, is written straight to
				// the music volume with no flags, so no system volume panel appears.
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress,0);
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	 /* Method to start streaming Service
	 * @param @return - void
	*/
	public void startMyAACService() {
		// Without a connection only a toast is shown and no state changes.
		if(Globals.isConnectingToInternet(getActivity())){
 			// Stored before the service is started, so the address is already in Globals when the
 			// service begins.
 			Globals.streamingURL = data.s_stream;
			Globals.stationDataForInterruptionHandling = data;
			// Takes the last three characters as the extension, for example "pls" from
			// ".../live.pls". A missing or shorter address goes the playlist's way and resolves to
			// no entries, so the station is reported unavailable.
			int length = Globals.streamingURL == null ? 0 : Globals.streamingURL.length();
			String extension = length < 3 ? "pls" : Globals.streamingURL.substring(length-3, length);
			// When stopped, this branch shows progress, resolves the address, starts MyService and
			// then registers the call listener. When running, the else branch only stops the
			// service.
			if(!Globals.isPlayerRunning){
				mProgressDialog = AppUtils.createProgressDialog(getActivity(), "Wait", "Loading Stream...");
        		mProgressDialog.show();
        		
				if(extension.equals("pls")){
					// The first entry of the list resolved from the playlist replaces the playlist
					// address in Globals.
					GetStreamingURL gsUrl = new GetStreamingURL(getActivity());
					LinkedList<String> icyUrl = gsUrl.getStreamingUrl(Globals.streamingURL);
					if(icyUrl!=null && icyUrl.size() > 0){
						Globals.streamingURL = icyUrl.get(0);
						Globals.streamingURL.replaceAll("http", "icy");
						getActivity().startService(new Intent(getActivity(),MyService.class));
					}else{
						mProgressDialog.dismiss();
						// Uses the activity instance held by MainActivity; choosing Ok pops the
						// NowPlayingFragment back-stack entry together with everything above it.
						AlertDialog.Builder alert=new AlertDialog.Builder(MainActivity._instance);
						alert.setTitle("Alert!")
						.setMessage(Globals.currentPlayingStationTitle+" is temporarily unavailable")
						.setNeutralButton("Ok", new DialogInterface.OnClickListener(){
							 public void onClick(DialogInterface dialog,int id) {
								 	dialog.cancel();
				                	MainActivity._instance.getSupportFragmentManager().popBackStack("NowPlayingFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
			                   }}).show();
					}
				}else{
					// Any other ending, such as "mp3" or "aac", is handed to the service
					// unchanged.
					getActivity().startService(new Intent(getActivity(),MyService.class));
				}
					// The call-state listener is registered on the direct-stream and .pls paths.
					PhoneStateListener previousListener = phoneStateListener;
					phoneStateListener = new PhoneStateListener(){
					
						public void onCallStateChanged(int state, String incomingNumber) {
							/* State - 0 : Idle State -1: Ringing State  2:Off hook State*/
							switch (state) {
								case TelephonyManager.CALL_STATE_IDLE:
									if(isServiceMuteByCall){
										isServiceMuteByCall = false;
										// Restores the level saved when the call began;
										// FLAG_PLAY_SOUND plays a short tone at the new level.
										audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_PLAY_SOUND  );
									}
									break;
								case TelephonyManager.CALL_STATE_RINGING:
									// The first ringing or off-hook step of a call saves the
									// current volume and then mutes, only while the player runs.
									if(Globals.isPlayerRunning && !isServiceMuteByCall){
										curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
										audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
										isServiceMuteByCall = true;
									}
									break;
								case TelephonyManager.CALL_STATE_OFFHOOK:
									//call started
									if(Globals.isPlayerRunning && !isServiceMuteByCall){
										curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
										audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
										isServiceMuteByCall = true;
									}
									break;
							}
							super.onCallStateChanged(state, incomingNumber);
						}
						
					};
					// LISTEN_NONE detaches the previous listener before LISTEN_CALL_STATE attaches
					// the new one, so only the newest one receives call states.
					if(mgr != null) {
						if(previousListener != null)
							mgr.listen(previousListener, PhoneStateListener.LISTEN_NONE);
						mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
					}
        	}else{
        		// Second press while playing: the running service is stopped.
        		getActivity().stopService(new Intent(getActivity(),MyService.class));
			}
        }else{
        	Toast.makeText(getActivity(),"Please connect to the Internet to play stream.", Toast.LENGTH_SHORT).show();
        }
	}
	
	/* Method to collect the advertise images and links of a station
	 * @param StationData data - Station Information@return ArrayList<NowPlayingAdvertiseData> - advertise array
	*/
	private ArrayList<NowPlayingAdvertiseData> getAdvertisementArray(
			StationData data) {
		// Checks ad slots 01 to 06 in order and adds one entry for each slot with a non-empty
		// image address, so page order follows slot order and empty slots leave no gap. Example:
		// if only slots 02 and 05 are filled, the result has two pages. The link is set only when
		// that slot's link field is non-empty; otherwise adLinkUrl keeps its default.
		ArrayList<NowPlayingAdvertiseData> arr = new ArrayList<NowPlayingAdvertiseData>();
		if(data.s_ad01_ip != null && !data.s_ad01_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad01_u != null && !data.s_ad01_u.equals("")){
				object.adLinkUrl = data.s_ad01_u;
			} 
			
			object.adUrl = data.s_ad01_ip;
			arr.add(object);
		}
		
		if(data.s_ad02_ip != null && !data.s_ad02_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad02_u != null && !data.s_ad02_u.equals("")){
				object.adLinkUrl = data.s_ad02_u;
			} 
			
			object.adUrl = data.s_ad02_ip;
			arr.add(object);
		}
		
		if(data.s_ad03_ip != null && !data.s_ad03_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad03_u != null && !data.s_ad03_u.equals("")){
				object.adLinkUrl = data.s_ad03_u;
			} 
			
			object.adUrl = data.s_ad03_ip;
			arr.add(object);
		}
		
		if(data.s_ad04_ip != null && !data.s_ad04_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad04_u != null && !data.s_ad04_u.equals("")){
				object.adLinkUrl = data.s_ad04_u;
			} 
			
			object.adUrl = data.s_ad04_ip;
			arr.add(object);
		}
		
		if(data.s_ad05_ip != null && !data.s_ad05_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad05_u != null && !data.s_ad05_u.equals("")){
				object.adLinkUrl = data.s_ad05_u;
			} 
			
			object.adUrl = data.s_ad05_ip;
			arr.add(object);
		}
		
		if(data.s_ad06_ip != null && !data.s_ad06_ip.equals("")){
			NowPlayingAdvertiseData object = new NowPlayingAdvertiseData();
			if(data.s_ad06_u != null && !data.s_ad06_u.equals("")){
				object.adLinkUrl = data.s_ad06_u;
			} 
			
			object.adUrl = data.s_ad06_ip;
			arr.add(object);
		}
		
		return arr;
	}
	
	/**
	 * Shows a dialog without a title that saves either the station or the current song as a
	 * favorite. Each choice dismisses the dialog in a finally block, so it closes even when the
	 * database call throws. A return of 0 from either insert is reported as already being in
	 * favorites.
	 */
	private void shareDialog(final Context context,final StationData stationData) {
		
		  final Dialog favoriteDialog = new Dialog(context);
		  favoriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  favoriteDialog.setContentView(R.layout.sharedialog);
		  favoriteDialog.setTitle(null);
		  favoriteDialog.setCancelable(true);
		  
		  Button favoritToStationButton = (Button) favoriteDialog.findViewById(R.id.favorite_to_station);
		  Button favoriteToSongButton = (Button) favoriteDialog.findViewById(R.id.favorite_to_song);
		  Button cancelButton = (Button) favoriteDialog.findViewById(R.id.Dismiss);
		  
		  favoritToStationButton.setText("Favorite this station");
		  favoriteToSongButton.setText("Favorite this song");
		  cancelButton.setText("Cancel");
		  
		  favoritToStationButton.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		    try {
		    	
		    	MyDatabaseHelper dh = MyDatabaseHelper.getMyWrittableDatabase(getActivity());
		    	
		    	if(dh.insertFavoriteStation(stationData) == 0){
		    		Toast.makeText(context, "This Station has been already added to favorites", Toast.LENGTH_SHORT).show();	
		    	}else{
		    		Toast.makeText(context, "Station added to Favorite list.", Toast.LENGTH_SHORT).show();
		    	}
		   
		     }catch (Exception ex) {
		     ex.printStackTrace();
		    }finally{
		    	favoriteDialog.dismiss();
		    }
		    
		    }
		  });

		  favoriteToSongButton.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			    try {
			    	// An empty Globals.songName means no song info is available, so an alert is
			    	// shown instead of saving anything.
			    	if(!Globals.songName.equals("")){
			    		MyDatabaseHelper dh = MyDatabaseHelper.getMyWrittableDatabase(getActivity());
				    	if(dh.insertFavoriteSong(Globals.songName)==0){
				    		Toast.makeText(context, "This Song has been already added to favorites", Toast.LENGTH_SHORT).show();	
				    	}else{
				    		Toast.makeText(context, "Song added to Favorite list.", Toast.LENGTH_SHORT).show();
				    	}
			    	}else{
			    		AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
						alert.setTitle("Alert!")
						.setMessage("Song Info is not available")
						.setNeutralButton("Ok", new DialogInterface.OnClickListener(){
							 public void onClick(DialogInterface dialog,int id) {
				                	dialog.cancel();
			                   }}).show();
			    	}
		   
			     }catch (Exception ex) {
			     ex.printStackTrace();
			    }finally{
			    	favoriteDialog.dismiss();
			    }
			    
			    }
			  });
		  
		  cancelButton.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				  favoriteDialog.dismiss();
				  
			   }
		  });
		  
		  favoriteDialog.show();
	}
	
	/**
	 * Any database error is printed and ignored, so a failed insert does not stop the screen from
	 * opening.
	 */
	private void addToRecentList(){
		try {
	    	MyDatabaseHelper dh = MyDatabaseHelper.getMyWrittableDatabase(getActivity());
	    	
	    	dh.insertRecentPlayedStation(data);
	    	
	     }catch (Exception ex) {
	     ex.printStackTrace();
	    }
	}
	
	/**
	 * Only builds the runnable; onResume posts it for the first time. Each run moves to the next
	 * page, wraps to 0 after the last page, and re-posts itself 6000 ms later. Example: on page 2
	 * of 3, (2+1) % 3 gives 0. With no ads it keeps setting page 0.
	 */
	private void startAutoSlider() {
		 animateViewPager = new Runnable() {
		    public void run() {
		        if (mViewPager != null) {
		            int current = mViewPager.getCurrentItem();
		            final int maxItems = mViewPager.getAdapter().getCount();
		            if(maxItems != 0){
		            	int nextItem = (current+1) % maxItems;
		            	mViewPager.setCurrentItem(nextItem, true);
		            }else{
		            	mViewPager.setCurrentItem(0, true);
		            }
		            handler.postDelayed(animateViewPager, 6000);
		        }
		    }
		 };
		  
	}
	
		
	/**
	 * Removes pending runs so the carousel stops while the screen is hidden; otherwise the
	 * runnable would keep re-posting itself.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (handler != null)
			handler.removeCallbacks(animateViewPager);
	}
	
	/**
	 * Restarts the 6 second carousel each time the screen returns, paired with the removal in
	 * onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		handler.postDelayed(animateViewPager, 6000);
	}
}
