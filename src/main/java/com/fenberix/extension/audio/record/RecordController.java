/*
 * Allows only one recording at a time across the process. The static recording flag is shared with
 * AmrRecorderTask: startRecord claims it, and either the task clears it when it ends or
 * startRecord clears it when the output file cannot be prepared. startRecord resolves the output
 * file, replaces any existing file, and starts an AmrRecorderTask on a new thread; stopRecord only
 * asks that task to stop. The flag stays set until the task thread finishes, so a startRecord
 * right after stopRecord can still return false.
 */
package com.fenberix.extension.audio.record;

import com.prinodor.sdk.MLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 语音录制控制器-线程管理器
 * 
 */
public class RecordController {

    private AmrRecorderTask recorderTask;// 语音录制任务

    public static AtomicBoolean recording = new AtomicBoolean(false);// 录音状态标识

    private Thread recordThread;// 录音线程

    /**
     * 停止录音
     * 
     * @return
     */
    public boolean stopRecord() {
        if (recording.get()) {
            if (recorderTask != null) {
                recorderTask.setRecording(false);
            }
            return true;
        } else {
            MLog.w("YayaRecorder", "stopRecord --> isRecording:"
                    + recording.get());
            return false;
        }
    }

    /**
     * 开始录音
     * 
     * @param fileDir
     * @param listener
     * @return true 开始录音，false 正在录音或文件无法创建
     */
    public boolean startRecord(final String fileDir, RecordTaskListener listener) {

        MLog.d("YayaRecorder", "startRecord");

        // Atomic claim: of two concurrent starts, only one sees false and goes on, and every
        // failure path below must give the flag back.
        if (recording.compareAndSet(false, true)) {
            if (listener == null) {
                listener = new NoopRecordListener();
            }
            
            File voiceFile = new File(fileDir);
            if (voiceFile.isDirectory()) {
                // A directory gets a fixed file name inside it, so each recording there overwrites
                // the previous one.
                voiceFile = new File(voiceFile, "/" + "yaya_record.amr");
            }
            if (voiceFile.exists()) {
                if (!voiceFile.delete()) {
                    MLog.w("YayaRecorder", "file exist and can't be delete");
                    recording.compareAndSet(true, false);
                    return false;
                }
            }
            try {
                if (!voiceFile.createNewFile()) {
                    MLog.w("YayaRecorder", "can't create new file");
                    recording.compareAndSet(true, false);
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                recording.compareAndSet(true, false);
                return false;
            }
            // The task builds its AudioRecord here, on the calling thread, before the record
            // thread starts.
            recorderTask = new AmrRecorderTask(listener, voiceFile
                    .getAbsolutePath());
            recordThread = new Thread(recorderTask, "YayaRecorder");
            recordThread.start();
            return true;
        } else {
            MLog.w("YayaRecorder", "startRecord --> isRecording:"
                    + recording.get());
            return false;
        }
    }

    /**
     * 录音过程中的默认监听器，空实现
     * 
     * 
     */
    private class NoopRecordListener implements RecordTaskListener {

        public void onError(int errorCode, String errorMessage) {

        }

        public void onFinish(String fileName, long duration) {

        }

        public void onStart() {

        }

        public void onData(byte[] data) {
        }

    }

}
