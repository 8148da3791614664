/*
 * Encodes each PCM buffer to an AMR frame in native code and hands every five good frames to the
 * listener as one packet. Output of any other size counts as a failure. Failures push lastTime
 * ahead and send a single message to the main-thread handler, which shares the volatile fields.
 */
package com.prinodor.sdk.encode;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.util.AmrFrameUtil;
import com.fenberix.jni.Native;

import java.util.ArrayList;
import java.util.List;

public class PcmToAmrEncoder {
    private final ArrayList<byte[]> frames = new ArrayList<>(5);
    volatile long lastTime;// 最近一次编码的时间，编码失败时推后500ms
    volatile boolean retrying = false;
    private volatile int failCount = 0;// 连续失败的次数
    volatile boolean flushScheduled = false;

    private final int bitRate;// Amr 比特率
    private AmrListener listener;
    private final int amrFrameSize;


    /**
     * Sums the lengths first to size the result exactly, then copies each array in list order. An
     * empty list gives an empty array.
     */
    private static byte[] concatFrames(List<byte[]> list) {
        int size = list.size();
        int[] sizes = new int[size];
        int total = 0;
        for (int i = 0; i < size; i++) {
            sizes[i] = list.get(i).length;
            total += sizes[i];
        }
        byte[] out = new byte[total];
        int offset = 0;
        for (int i = 0; i < size; i++) {
            byte[] source = list.get(i);
            System.arraycopy(source, 0, out, offset, source.length);
            offset += source.length;
        }
        return out;
    }

    public PcmToAmrEncoder(AmrListener listener, int bitRate) {
        this.bitRate = bitRate;
        this.listener = listener;
        this.amrFrameSize = AmrFrameUtil.frameSize(bitRate);
    }

    public synchronized void clearFrames() {
        frames.clear();
    }

    public void encode(byte[] buffer) {
        // A wrong length is only logged, and encoding still goes ahead with the buffer as given.
        if (buffer.length != 320) {
            MLog.e("Pcm2Amr", "pcm长度有误 " + buffer.length);
        }
        // Arguments are evaluated left to right, so the native call reads the original PCM and
        // writes into the fresh array, which buffer now refers to.
        int generateAmrSize = Native.codec_AmrEncoder_pcm2amr(buffer, buffer = new byte[amrFrameSize], bitRate);
        if (generateAmrSize < 0) {
            MLog.w("Pcm2Amr", "generateAmrSize=" + generateAmrSize);
        } else if (generateAmrSize != amrFrameSize) {
            // Failures 1 to 4 push lastTime 500 ms ahead and send message 1 only if none is
            // pending. Failures 5 to 19 do nothing. The 20th drops the buffered frames and
            // restarts the count.
            if (++failCount < 5) {
                lastTime = System.currentTimeMillis() + 500;
                retrying = true;
                if (!flushScheduled) {
                    flushScheduled = true;
                    handler.sendEmptyMessage(1);
                }
            } else if (failCount >= 20) {
                clearFrames();
                failCount = 0;
            }
        } else {
            retrying = false;
            lastTime = System.currentTimeMillis();
            failCount = 0;
            frames.add(buffer);
            // 够5个就拼一个包送出去
            if (frames.size() >= 5) {
                buffer = concatFrames(frames);
                if (listener != null) {
                    listener.onAmrData(buffer);
                }
                frames.clear();
            }
        }

    }

    public interface AmrListener {
        void onAmrData(byte[] amrData);
    }


    private Handler handler = new EncodeHandler(this, Looper.getMainLooper());
}
