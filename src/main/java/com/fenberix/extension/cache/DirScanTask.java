/*
 * Appends the absolute path of each file in the directory that CacheFileFilter accepts. It then
 * removes entries from the front and deletes their files until at most maxCount remain. Example:
 * 13 files with maxCount 10 lose the first 3 in the order File.list returned, which is not
 * guaranteed to be by age.
 */
package com.fenberix.extension.cache;

import java.io.File;

class DirScanTask implements Runnable {
    final VoiceFileCache cache;
    final File directory;
    
    DirScanTask(VoiceFileCache voiceFileCache, File dir){
        this.cache = voiceFileCache;
        this.directory = dir;
    }

    public void run() {
        String[] files = directory.list(new CacheFileFilter(this));
        synchronized (cache.cachedFiles) {
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    String filePath = new File(directory, files[i])
                        .getAbsolutePath();
                    cache.cachedFiles.add(filePath);
                }
            }
            while (cache.cachedFiles.size() > VoiceFileCache.maxCount) {
                String filePath = (String)cache.cachedFiles.remove(0);
                cache.deleteFile(filePath);
            }
        }

    }
}
