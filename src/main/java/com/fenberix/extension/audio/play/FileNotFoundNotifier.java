/*
 * Reports, on run, that the file to play does not exist, with code -101. Only the message tells it
 * apart from the other -101 notifiers.
 */
package com.fenberix.extension.audio.play;

class FileNotFoundNotifier implements Runnable {
    final AudioPlayer owner;
    final PlayListener listener;

    FileNotFoundNotifier(AudioPlayer player, PlayListener listener) {
        this.owner = player;
        this.listener = listener;
    }

    public void run() {
        listener.onPlayException(-101, "file not found");
    }
}
