/*
 * Holds one shared ToneGenerator on the music stream at full volume. init creates it once, PlayOK
 * beeps for 150 ms and release frees it.
 */
package cn.ixtanix.ticket.middleware.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The read-success beep of the device controls. Readers call PlayOK from their own threads.
 */
public class DevBeep {

    private static ToneGenerator sTone;

    public static synchronized void init(Context context) {
        if (sTone == null) {
            sTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public static synchronized void release() {
        if (sTone != null) {
            sTone.release();
            sTone = null;
        }
    }

    public static synchronized void PlayOK() {
        // Before init or after release this does nothing, and the shared class lock keeps release
        // from freeing the tone mid-call.
        if (sTone != null) {
            sTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }
}
