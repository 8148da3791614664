/*
 * Chooses the audio stream type from the phone-model adapter's result, unless rtv has locked the
 * stream type.
 */
package com.prinodor.sdk;

import android.media.AudioManager;

import com.prinodor.sdk.phonemodel.ErrorListener;

class StreamTypeCallback implements ErrorListener {
    private final StartTask task;

    StreamTypeCallback(StartTask task) {
        this.task = task;
    }

    @Override
    public void onError(int streamType, final String msg) {
        // A locked stream type makes this a no-op, so the adapter cannot override it.
        if (task.rtv.streamTypeLocked) {
            return;
        }
        MLog.d("YayaSdk", "stream_type:" + (streamType == 0 ? "music" :
                "voice_call") + "  msg:" + msg);
        // Type 0 selects STREAM_MUSIC with default volume off; any other value, such as 1, selects
        // STREAM_VOICE_CALL with default volume on.
        if (streamType != 0) {
            task.rtv.setDefaultVolumeEnable(true);
            task.rtv.setAudioManagerStreamType(AudioManager.STREAM_VOICE_CALL);
        } else {
            task.rtv.setDefaultVolumeEnable(false);
            task.rtv.setAudioManagerStreamType(AudioManager.STREAM_MUSIC);
        }
    }
}
