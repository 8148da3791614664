/*
 * Process-wide map from user id to playback volume level, read and cleared through one
 * ConcurrentHashMap that any thread may use.
 */
package com.prinodor.sdk.audio.playback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各用户的播放音量等级（0-4）
 */
public class UserLevelRegistry {
    private static final UserLevelRegistry instance = new UserLevelRegistry();

    private final Map<Long, Integer> levels = new ConcurrentHashMap<>();

    public static UserLevelRegistry getInstance() {
        return instance;
    }

    /**
     * 0 for a user with no level.
     */
    public int getLevel(long userId) {
        // The long is boxed for the lookup, so an unknown id yields null.
        Integer level = levels.get(userId);
        return level == null ? 0 : level;
    }

    /**
     * Afterwards every user reads as level 0.
     */
    public void reset() {
        levels.clear();
    }
}
