/*
 * Turns VoicePlayer playback events into PlayListener calls and drops the source string. Begin
 * maps to start, end maps to complete, and errors keep their code and message; each call is
 * skipped when no listener was given.
 */
package com.fenberix.extension;

import com.fenberix.extension.audio.play.PlayListener;

class PlayCallbackAdapter implements VoicePlayer.PlayCallback {

    final YayaLiteIM owner;
    final PlayListener listener;

    PlayCallbackAdapter(YayaLiteIM owner, PlayListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onPlayError(int code, String message, String source) {
        if (listener != null)
            this.listener.onPlayException(code, message);
    }

    @Override
    public void onPlayBegin(String source) {
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    @Override
    public void onPlayEnd(String source) {
        if (listener != null) {
            listener.onPlayComplete();
        }
    }
}
