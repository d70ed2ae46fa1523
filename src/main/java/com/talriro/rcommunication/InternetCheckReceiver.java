/*
 * Reacts to connectivity broadcasts, using flags in Globals that it shares with the player. On
 * loss while the player runs, it marks the stream as interrupted and stops MyService. On return,
 * if the stream was interrupted, MainActivity has an instance and the player is stopped, it
 * restarts MyService for the saved station and clears the mark. Each restart of a non-pls stream
 * also installs a call-state listener that mutes music during calls and restores the saved volume
 * afterwards.
 */
package com.talriro.rcommunication;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.talriro.rcommunication.HTTP.Globals;

public class InternetCheckReceiver extends BroadcastReceiver {

    TelephonyManager telephonyManager;

    private static final int HELLO_ID = 1;

    public static ProgressDialog mProgressDialog;

    NotificationManager mNotificationManager;

    AudioManager audioManager;

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Every broadcast is judged only by the current connectivity check, not by the intent's
        // contents.
        if (Globals.isConnectingToInternet(context)) {
            Globals.isNetworkComing = true;

            // Playback restarts only once isPlayerRunning is false, so a stream still marked
            // running is not started twice.
            if (Globals.networkIntrupted && MainActivity._instance !=null && !Globals.isPlayerRunning) {
                // The title is set before starting, so screens that compare titles mark the right
                // station.
                Globals.currentPlayingStationTitle = Globals.stationDataForInterruptionHandling.s_title;
                startMyAACService(context);
                // Clearing the mark after the restart keeps later connected broadcasts from
                // restarting again.
                Globals.networkIntrupted = false;
            }

        } else {

            Toast.makeText(context, "You don't have Internet connection!!!", Toast.LENGTH_SHORT).show();
            Globals.isNetworkComing = false;

            // With the player running, the mark is set first. startMyAACService then sees
            // networkIntrupted true and isNetworkComing false, and stops the service.
            if (Globals.isPlayerRunning) {
                Globals.networkIntrupted = true;
                startMyAACService(context);
            }

        }
    }

    public void startMyAACService(final Context context){

        // The URL is taken from the saved station on every call, including the stopping path.
        Globals.streamingURL = Globals.stationDataForInterruptionHandling.s_stream;

        int urlLength = Globals.streamingURL.length();
        // The URL's last three characters pick the case, so it must be at least three characters
        // long. For example, ".../listen.pls" gives "pls", while ".../stream" gives "eam".
        String lastThreeUrl = Globals.streamingURL.substring(urlLength - 3, urlLength);
        if (Globals.networkIntrupted && !Globals.isPlayerRunning) {

            //Check whether url is pls or not
            if (lastThreeUrl.equals("pls")) {

                GetStreamingURL streamingUrlObj = new GetStreamingURL(context);
                // A playlist URL is resolved first, and the first entry of the result becomes the
                // URL the service plays.
                Globals.streamingURL = streamingUrlObj.getStreamingUrl(Globals.streamingURL).get(0);
                // The pls path starts the service without installing a call listener.
                context.startService(new Intent(context, MyService.class));

            } else {
                context.startService(new Intent(context, MyService.class));

                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Shares NowPlayingFragment's one listener slot, replacing the listener held there.
                PhoneStateListener previousListener = NowPlayingFragment.phoneStateListener;
                NowPlayingFragment.phoneStateListener=new PhoneStateListener(){

                    // Ringing or off-hook saves the current music volume and mutes it; idle
                    // restores it. The isServiceMuteByCall guard keeps a later state from
                    // overwriting the saved volume. For example, at volume 7, ringing saves 7 and
                    // mutes, off-hook changes nothing, and idle sets 7 again.
                    public void onCallStateChanged(int state,String incomingNumber){
                        switch(state){
                            case TelephonyManager.CALL_STATE_IDLE:
                                if(NowPlayingFragment.isServiceMuteByCall){
                                    NowPlayingFragment.isServiceMuteByCall=false;
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, NowPlayingFragment.curVolume, AudioManager.FLAG_PLAY_SOUND);
                                }
                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:
                                if(Globals.isPlayerRunning && !NowPlayingFragment.isServiceMuteByCall){
                                    NowPlayingFragment.curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                                    NowPlayingFragment.isServiceMuteByCall=true;
                                }
                                break;
                            case TelephonyManager.CALL_STATE_RINGING:
                                if(Globals.isPlayerRunning && !NowPlayingFragment.isServiceMuteByCall){
                                    NowPlayingFragment.curVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,0, 0);
                                    NowPlayingFragment.isServiceMuteByCall=true;
                                }
                            default:
                                break;
                        }
                        super.onCallStateChanged(state,incomingNumber);
                    }

                };
                telephonyManager= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if(telephonyManager != null){
                    // The replaced listener is unregistered first, so only the newest listener
                    // from this slot gets call states.
                    if(previousListener != null)
                        telephonyManager.listen(previousListener, PhoneStateListener.LISTEN_NONE);
                    telephonyManager.listen(NowPlayingFragment.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }

        }

        else if (Globals.networkIntrupted && !Globals.isNetworkComing) {
            // This path is reached only on a broadcast with no connection, after the interruption
            // mark is set.
            context.stopService(new Intent(context, MyService.class));

        }

    }}
