/*
 * Plays a short audio cue for a face-verification outcome on one shared MediaPlayer. initBeepSound
 * releases any previous player, then picks a raw clip by sound type and, for the success type, by
 * the result-type string. It prepares the player synchronously and starts it. When playback
 * completes the player rewinds but stays allocated until onDestory or the next initBeepSound
 * releases it. Errors are logged rather than thrown.
 */
package cn.ixtanix.ticketbusiness.face.util;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.face.bean.FaceVerifyResult;

import java.io.IOException;

public class FaceResultSound {
    public static final String RESULT_TYPE_DEFAULT = "-100";
    public static final int SOUND_TYPE_SUCCESS = 0;
    public static final int SOUND_TYPE_FAIL = 1;
    public static final int SOUND_TYPE_SETTING = 2;
    private static final FaceResultSound INSTANCE = new FaceResultSound();
    /**
     * Holds at most one player, and is null when none is held or after a release.
     */
    private MediaPlayer mediaPlayer = null;


    public static FaceResultSound getInstance() {
        return INSTANCE;
    }

    public void initBeepSound(Activity activity, int soundType, String resultType) {
        try {
            if (activity != null) {
                // Hardware volume keys then adjust the music stream, the same stream the player
                // uses.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // Releases any player left from a previous cue, so two clips never overlap and its
                // native resources are freed.
                onDestory();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(beepListener);
                AssetFileDescriptor file = null;
                try {
                    // Under the success type, the result-type string selects the clip, and any
                    // string not matched below falls back to the fail clip.
                    if (SOUND_TYPE_SUCCESS == soundType) {
                        if (FaceVerifyResult.FACE_RESULR_TYPE_OVERDUE.equals(resultType)) {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_deadline_out);
                        } else if (FaceVerifyResult.FACE_RESULR_TYPE_SUCCESS.equals(resultType)) {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_success_please_entry);
                        } else if (FaceVerifyResult.FACE_RESULR_TYPE_FAIL.equals(resultType)) {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_fail);
                        } else if (FaceVerifyResult.FACE_RESULR_TYPE_GET_TICKET.equals(resultType)) {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_get_paper);
                        } else if (FaceVerifyResult.FACE_RESULR_TYPE_TIME_MORE.equals(resultType)) {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_more_times_new);
                        } else {
                            file = activity.getResources().openRawResourceFd(R.raw.ticket_fail);
                        }
                    }else if(SOUND_TYPE_FAIL==soundType){
                        file = activity.getResources().openRawResourceFd(R.raw.ticket_fail);
                    } else {
                        file = activity.getResources().openRawResourceFd(R.raw.face_setting_success);
                    }
                    // A raw resource is a slice of the packaged file, so its offset and length are
                    // passed. The descriptor can be closed once setDataSource returns.
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                    file.close();
                    mediaPlayer.setVolume(0.80f, 0.80f);
                    // prepare blocks the calling thread until the clip is ready to start.
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    // Clearing the reference on an I/O failure makes the null check below skip
                    // playback.
                    mediaPlayer = null;
                    if (!TextUtils.isEmpty(e.toString())) {
                        Log.e("FaceResultSound", e.toString());
                    }
                }
                if (mediaPlayer != null) {
                    playBeepSoundAndVibrate(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty(e.toString())) {
                Log.e("FaceResultSound", e.toString());
            }
        }

    }

    private void playBeepSoundAndVibrate(Activity activity) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
    /**
     * Stops and releases the player. A second call does nothing because the field is already null.
     */
    public void onDestory(){
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
    /**
     * Rewinds after each playback so the clip sits at its start, while the player stays held until
     * it is released.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
