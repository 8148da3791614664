// Stand-in for Tencent COS's file helpers (the cloud storage is not to be had here): the last name
// of a path.
package com.tencent.cos.utils;

import java.io.File;

public class FileUtils {
    public static String getFileName(String path) {
        return new File(path).getName();
    }
}
