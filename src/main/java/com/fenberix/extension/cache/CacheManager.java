package com.fenberix.extension.cache;

import java.io.File;

/**
 * 缓存管理接口
 */
public interface CacheManager {

    /**
     * 设置需要缓存语音文件的最大数量
     *
     * @param max
     */
    public void setMaxCount(int max);

    /**
     * 加载缓存路径
     *
     * @param directory
     */
    public void loadDirectory(File directory);

    /**
     * 向缓存中添加文件
     *
     * @param filePath
     */
    public void addFile(String filePath);
}
