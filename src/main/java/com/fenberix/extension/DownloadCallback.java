/*
 * Reacts to the end of a voice-file download. A failed download deletes any partial file and
 * reports -103 to the play listener. A successful one is checked against the expected MD5 if one
 * was given, then played by the owner and added to the voice file cache; on a mismatch the file is
 * deleted and -103 is reported.
 */
package com.fenberix.extension;

import android.text.TextUtils;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.cache.VoiceFileCache;
import com.fenberix.extension.utils.DownLoadUtil;
import com.fenberix.extension.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

class DownloadCallback implements DownLoadUtil.DownLoadVoiceFileCallBack {
    final YayaLiteIM owner;
    final PlayListener listener;
    /**
     * Expected MD5 of the download; null or empty skips the check, so any downloaded file is
     * played.
     */
    final String md5;

    DownloadCallback(YayaLiteIM owner, PlayListener listener, String md5) {
        this.owner = owner;
        this.listener = listener;
        this.md5 = md5;
    }

    @Override
    public void DownLoadFail(String path, String message) {
        File file = new File(path);
        // A failed delete is only logged, and the listener is still told about the failure.
        if ((file.exists()) && (!file.delete())) {
            MLog.d("YayaLiteIM", "DownLoadFail:Don't delete file:" + file.getAbsolutePath());
        }
        if (listener != null) {
            listener.onPlayException(-103, "DownLoad Fail");
        }
    }

    @Override
    public void DownLoadSuccess(String path) {
        if (TextUtils.isEmpty(md5)) {
            owner.startPlayVoice(path, listener);
            VoiceFileCache.getInstance().addFile(path);
        } else {
            boolean md5Matches = false;
            File file = new File(path);
            try {
                // A missing file counts as a mismatch, so it takes the delete-and-report branch
                // below instead of being played.
                md5Matches = FileUtil.md5Check(md5, file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                md5Matches = false;
            }
            if (md5Matches) {
                owner.startPlayVoice(path, listener);
                VoiceFileCache.getInstance().addFile(path);
            } else {
                file.delete();
                if (listener != null) {
                    listener.onPlayException(-103, "MD5 check fail");
                }
            }
        }
    }


}
