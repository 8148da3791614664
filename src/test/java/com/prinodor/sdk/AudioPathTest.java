/*
 * Sends a 300 Hz sine through PcmToAmrEncoder, then hands the packets to the SDK as received
 * VoiceMessageNotify signals and compares what playback writes to AudioTrack with the input. The
 * WrittenTrack shadow records every short buffer written, and its static list is shared with
 * VoiceRoomTest, so it is cleared before playback starts. The check is a relative RMS error below
 * 0.15.
 */
package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;

import com.prinodor.sdk.encode.PcmToAmrEncoder;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.playback.PlayManager;
import com.prinodor.sdk.playback.pipeline.VoicePlayManager;
import com.prinodor.sdk.tlv.YayaTlvStore;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.ByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioPathTest.WrittenTrack.class)
public class AudioPathTest {

    /** Keeps the 16-bit samples written to any AudioTrack. */
    @Implements(AudioTrack.class)
    public static class WrittenTrack extends ShadowAudioTrack {
        /**
         * A copy-on-write list, because the playback thread adds buffers while the test thread
         * iterates over them in its polling loop.
         */
        public static final List<short[]> written = new CopyOnWriteArrayList<>();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Copies only the written span, since the caller may reuse its buffer for the next
            // write.
            written.add(Arrays.copyOfRange(data, offset, offset + size));
            // Reports every sample as written, so the player never sees a partial write.
            return size;
        }
    }

    @Test
    public void capturedPcmIsEncodedThenDecodedMixedAndPlayed() throws InterruptedException {
        // 2400 samples at 8 kHz, which is 0.3 s and 15 chunks of 160 samples.
        short[] pcm = new short[3 * 800];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 300 * i / 8000.0));
        }
        List<byte[]> packets = new ArrayList<>();
        PcmToAmrEncoder encoder = new PcmToAmrEncoder(packets::add, 7);
        for (int i = 0; i < pcm.length; i += 160) {
            encoder.encode(ByteUtils.shortsToByteArray(Arrays.copyOfRange(pcm, i, i + 160)));
        }
        // 15 chunks give 3 packets, so each packet holds five 160-sample chunks: 2400 / 160 = 15,
        // and 15 / 5 = 3.
        assertEquals(3, packets.size());
        for (byte[] packet : packets) {
            assertEquals(160, packet.length);
            // Each 160-byte packet is five 32-byte frames, and each frame must start with 0x3C.
            for (int f = 0; f < 160; f += 32) {
                assertEquals(0x3C, packet[f]);
            }
        }

        ((YayaRTV) YayaRTV.getInstance()).appContext = RuntimeEnvironment.getApplication();
        SdkManagerHolder.getInstance().init();
        WrittenTrack.written.clear();
        PlayManager player = VoicePlayManager.create(7);
        player.startPlay(null);
        // SignalOwner is an inner class, so it is created through the holder instance; its
        // onSignal takes each decoded signal.
        SdkManagerHolder.SignalOwner connection = SdkManagerHolder.getInstance().new SignalOwner();
        for (byte[] packet : packets) {
            VoiceMessageNotify notify = new VoiceMessageNotify();
            notify.setFenberixId(5L);
            notify.setMsg(packet);
            // The round trip through encode and decode gives the handler the same object type a
            // received frame would.
            connection.onSignal(YayaTlvStore.getInstance().decode(notify.encode()));
        }
        short[] played = new short[pcm.length];
        int n = 0;
        // Polls for up to 5 s. Each pass rebuilds played from the start of the list because
        // buffers are still arriving. n counts every written sample, including any past the
        // array's end.
        for (long end = System.currentTimeMillis() + 5000; n < played.length && System.currentTimeMillis() < end; ) {
            n = 0;
            for (short[] buffer : WrittenTrack.written) {
                // Math.min keeps the copy inside played if more samples are written than were
                // sent.
                System.arraycopy(buffer, 0, played, n, Math.min(buffer.length, played.length - n));
                n += buffer.length;
            }
            Thread.sleep(20);
        }
        player.stopPlay();

        // n is the full written count, so this also fails when more than 2400 samples were played.
        assertEquals(played.length, n);
        double error = 0;
        double power = 0;
        for (int i = 0; i < pcm.length; i++) {
            error += Math.pow(played[i] - pcm[i], 2);
            power += Math.pow(pcm[i], 2);
        }
        // The input's mean power is about 8000² / 2 = 32,000,000, an RMS of about 5657. The error
        // RMS must therefore stay below about 849.
        assertTrue("relative error " + Math.sqrt(error / power), Math.sqrt(error / power) < 0.15);
    }
}
