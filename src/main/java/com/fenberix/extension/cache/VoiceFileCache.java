/*
 * Keeps a list of cached voice file paths capped at maxCount, and deletes files from disk as
 * entries are dropped from the front. loadDirectory rebuilds the list from a directory scan and
 * addFile appends one path. Both hand their work to a cached thread pool, and every change to the
 * list happens while holding the list's own lock.
 */
package com.fenberix.extension.cache;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 音频文件缓存管理
 *
 */
public class VoiceFileCache implements CacheManager {

	private Executor executor = Executors.newCachedThreadPool();

	private static CacheManager instance = null;

	private VoiceFileCache() {

	}

	static int maxCount = 10;

	public static CacheManager getInstance() {
		if (instance == null) {
			synchronized (VoiceFileCache.class) {
				if (instance == null) {
					instance = new VoiceFileCache();
				}
			}
		}
		return instance;
	}

	ArrayList cachedFiles = new ArrayList();// <String>, used only while holding it

	public void setMaxCount(int max) {
		// Values below 1 become 1. The new limit is applied only by the next add or scan, not to
		// the current list.
		maxCount = max < 1 ? 1 : max;
	}

	public void loadDirectory(File directory) {
		if (directory == null) {
			return;
		}
		if (!directory.exists()) {
			directory.mkdirs();
			return;
		}

		if (directory.isDirectory()) {
			synchronized (cachedFiles) {
				cachedFiles.clear();
			}
			executor.execute(new DirScanTask(this, directory));
		}
	}

	public void addFile(String filePath) {
		if (filePath != null && new File(filePath).exists()) {
			executor.execute(new AddFileTask(this, filePath));
		}
	}

	public void deleteFile(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				if (!file.delete()) {
					MLog.d("VoiceFileCache", "file delete fail.");
				}
			}
		}
	}

}
