/*
 * Reports, on run, that the file to play exists but is empty. It uses code -101 and puts the file
 * in the message.
 */
package com.fenberix.extension.audio.play;

import java.io.File;

class EmptyFileNotifier implements Runnable {
    final AudioPlayer owner;
    final PlayListener listener;
    final File file;

    EmptyFileNotifier(AudioPlayer player, PlayListener listener, File file) {
        this.owner = player;
        this.listener = listener;
        this.file = file;
    }

    public void run() {
        listener.onPlayException(-101, "file is empty: " + file);
    }
}
