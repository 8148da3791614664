package com.fenberix.extension.audio;

/**
 * Receives each block of recorded samples (16-bit mono), on the recording thread.
 */
public interface AudioDataListener {

    void onAudioData(short[] data);
}
