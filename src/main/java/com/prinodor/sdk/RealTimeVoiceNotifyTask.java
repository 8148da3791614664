/*
 * Runnable that delivers a real-time voice message for a user and timestamp to the rtv listener.
 */
package com.prinodor.sdk;

class RealTimeVoiceNotifyTask implements Runnable {
    private final YayaRTV.Notifier owner;
    private final String userId;
    private final long timestamp;
    private final String message;

    RealTimeVoiceNotifyTask(YayaRTV.Notifier owner, String userId, long timestamp, String message) {
        this.owner = owner;
        this.userId = userId;
        this.timestamp = timestamp;
        this.message = message;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, so a message is dropped if the listener was
        // cleared before then.
        if (owner.rtv.listener != null) {
            owner.rtv.listener.onRealTimeVoiceMessageNotify(userId, timestamp, message);
        }
    }
}
