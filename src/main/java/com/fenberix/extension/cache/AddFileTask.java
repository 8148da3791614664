/*
 * Holding the cache list's lock, removes the first entry and deletes its file when the list is at
 * maxCount, then appends the new path. Example: 10 entries with maxCount 10 stay at 10.
 */
package com.fenberix.extension.cache;

class AddFileTask implements Runnable {
    final VoiceFileCache cache;
    final String path;

    AddFileTask(VoiceFileCache voiceFileCache, String filePath){
        this.cache = voiceFileCache;
        this.path = filePath;
    }

    public void run() {
        synchronized (cache.cachedFiles) {
            if (cache.cachedFiles.size() >= VoiceFileCache.maxCount) {
                String filePath = (String)cache.cachedFiles.remove(0);
                cache.deleteFile(filePath);
            }
            cache.cachedFiles.add(path);
        }
    }
}
