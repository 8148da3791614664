/*
 * Tests voice recording through LiteIm while the microphone delivers a real-time 440 Hz tone.
 * record starts a recording, keeps the looper running for the given time, stops it and waits for
 * the event after start. Mode 1 writes a local AMR file and reports the volume. Modes 2 and 3 also
 * upload pieces while recording, and a stopped server ends the recording with -104. Bad arguments
 * and recordings stopped too early give -100, -104 and -102.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Record (startVoiceRecord / stopVoiceRecord), modes 1 to 3. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends LiteImTestBase {

    /** Records for about this long and returns the file. */
    File record(int mode, long millis) {
        File f = new File(app.getCacheDir(), "rec" + mode + ".amr");
        assertTrue(im.startVoiceRecord(f.getPath(), mode, recorded));
        awaitEvent("start");
        assertTrue(im.isRecording());
        pump(millis);
        assertTrue(im.stopVoiceRecord());
        // After start, one more event, finish or error, marks the end of the recording.
        await(() -> events.size() > 1);
        assertFalse(im.isRecording());
        return f;
    }

    @Test
    public void mode1RecordsAnAmrFileAndReportsTheVolume() throws Exception {
        List<float[]> volumes = new ArrayList<>();
        im.setVolumeNotifyListener((average, max) -> volumes.add(new float[] {average, max}));
        File f = record(1, 800);

        // Mode 1 uploads nothing, so file id and URL are both null.
        assertEquals(Arrays.asList("start", "finish null null"), events);
        byte[] data = Files.readAllBytes(f.toPath());
        assertEquals("#!AMR\n", new String(data, 0, 6));
        assertEquals(0, (data.length - 6) % 32);
        // At least 30 frames, against the 40 that 800 ms of 20 ms frames would give.
        assertTrue("frames: " + (data.length - 6) / 32, data.length - 6 >= 30 * 32);
        for (int i = 6; i < data.length; i += 32) {
            assertEquals(0x3C, data[i]);
        }
        // A tone of amplitude 8000: its peak is about 8000 / 32767 and its mean level above 0.
        float[] v = volumes.get(volumes.size() / 2);
        // Taken from the middle of the list, away from the start and the stop of the recording.
        assertEquals(0.244f, v[1], 0.01f);
        assertTrue(v[0] > 0.1f && v[0] <= 1f);
    }

    @Test
    public void modes2And3UploadWhileRecordingAndReportTheFile() throws Exception {
        signIn(42L);
        File f = record(2, 1500);
        String[] finish = events.get(1).split(" ");
        assertEquals("finish", finish[0]);
        // In mode 2 only the file id is set; the url is null.
        assertEquals("null", finish[2]);
        // The file id is where the uploaded pieces can be downloaded: the same file as recorded.
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(finish[1]));

        events.clear();
        f = record(3, 800);
        finish = events.get(1).split(" ");
        // Mode 3 reports the same value as file id and url.
        assertEquals(finish[1], finish[2]);
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(finish[2]));
    }

    @Test
    public void aFailedPieceStopsTheRecordingWithMinus104() {
        signIn(42L);
        // The server stops after sign-in, so the first piece has nowhere to go.
        cloud.stop();
        File f = new File(app.getCacheDir(), "rec.amr");
        assertTrue(im.startVoiceRecord(f.getPath(), 2, recorded));
        // The first piece (30 frames) cannot be sent: the recording stops by itself.
        awaitEvent("error");
        assertEquals(Arrays.asList("start", "error -104"), events);
        assertFalse(im.isRecording());
    }

    @Test
    public void badArgumentsAndATooShortRecordingGiveTheirCodes() {
        assertFalse(im.startVoiceRecord(null, 1, recorded));
        // A null path is refused with -100 and mode 4, outside 1 to 3, with -104; both return
        // false at once.
        assertFalse(im.startVoiceRecord(new File(app.getCacheDir(), "a.amr").getPath(), 4, recorded));
        assertEquals(Arrays.asList("error -100", "error -104"), events);

        events.clear();
        assertTrue(im.startVoiceRecord(new File(app.getCacheDir(), "b.amr").getPath(), 1, recorded));
        awaitEvent("start");
        // Stopped right after start, the recording is too short and ends with -102 instead of
        // finish.
        im.stopVoiceRecord();
        awaitEvent("error");
        assertEquals(Arrays.asList("start", "error -102"), events);

        // Stopped at once, before the recording thread runs: the stop holds.
        events.clear();
        assertTrue(im.startVoiceRecord(new File(app.getCacheDir(), "c.amr").getPath(), 1, recorded));
        assertTrue(im.stopVoiceRecord());
        awaitEvent("error");
        assertEquals(Arrays.asList("start", "error -102"), events);
    }
}
