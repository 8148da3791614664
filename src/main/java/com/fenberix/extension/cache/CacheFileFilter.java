package com.fenberix.extension.cache;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the cached voice files (".amr") of the scanned directory.
 */
class CacheFileFilter implements FilenameFilter {
    final DirScanTask task;

    CacheFileFilter(DirScanTask task) {
        this.task = task;
    }

    public boolean accept(File dir, String name) {
        return name.endsWith(".amr") && new File(dir, name).isFile();
    }
}
