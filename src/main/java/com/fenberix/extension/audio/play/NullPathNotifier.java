/*
 * Reports, on run, that no path was given for playback, with code -101 and the message "path is
 * null".
 */
package com.fenberix.extension.audio.play;

class NullPathNotifier implements Runnable {
    final AudioPlayer owner;
    final PlayListener listener;

    NullPathNotifier(AudioPlayer player, PlayListener listener) {
        this.owner = player;
        this.listener = listener;
    }

    public void run() {
        listener.onPlayException(-101, "path is null");
    }
}
