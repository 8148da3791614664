package com.fenberix.extension.audio.play;

import java.util.concurrent.Executor;

class PlayerCallbackExecutor implements Executor {
    final AudioPlayer owner;

    PlayerCallbackExecutor(AudioPlayer player) {
        this.owner = player;
    }

    /**
     * Every command runs on the main looper through the player's handler.
     */
    public void execute(Runnable command) {
        owner.mainHandler.post(command);
    }
}
