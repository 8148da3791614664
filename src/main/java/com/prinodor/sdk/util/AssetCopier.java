package com.prinodor.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 下的一个目录复制到应用的 files 目录
 */
public class AssetCopier {

    /**
     * Copies the files of the asset folder path to files/path; files already there are kept, and
     * a file that fails is removed so a later copy tries it again.
     */
    public static void copy(Context context, String path) {
        AssetManager assets = context.getAssets();
        File dir = new File(context.getFilesDir(), path);
        try {
            String[] names = assets.list(path);
            if (names == null || names.length == 0 || (!dir.isDirectory() && !dir.mkdirs())) {
                return;
            }
            byte[] buffer = new byte[4096];
            for (String name : names) {
                File target = new File(dir, name);
                if (target.exists()) {
                    continue;
                }
                try (InputStream in = assets.open(path + "/" + name);
                     OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    target.delete();
                    MLog.w("AssetCopier", "copy " + name + ":" + e.getMessage());
                }
            }
        } catch (IOException e) {
            MLog.w("AssetCopier", "list " + path + ":" + e.getMessage());
        }
    }
}
