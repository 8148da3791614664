/*
 * Checks LiteIm across repeated init and destroy. A second init leaves a playing voice running.
 * Destroy ends playback with a complete event and refuses further plays until the next init.
 * Destroy also ends a recording with no finish or error callback. The last init shows the instance
 * plays again after destroy.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinodor.sdk.RTV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** A second init keeps what exists; destroy stops and releases it all. */
@RunWith(RobolectricTestRunner.class)
public class InitDestroyTest extends LiteImTestBase {

    @Test
    public void aSecondInitKeepsThePlayerAndDestroyStopsPlayingAndRecording() throws Exception {
        // 60 s of media keeps the playback running while init and destroy are called.
        mediaMillis = 60000;
        File f = amr("a.amr", 10, 1);
        assertTrue(im.startPlayVoice(f.getPath(), played));
        awaitEvent("play");
        im.init(app, RTV.Env.Test, "1001");
        assertTrue(im.isPlaying());
        im.destroy();
        assertFalse(im.isPlaying());
        awaitEvent("complete");
        // Between destroy and the next init, startPlayVoice returns false.
        assertFalse(im.startPlayVoice(f.getPath(), played));

        im.init(app, RTV.Env.Product, "1001");
        // Cleared so the assertion at the end sees only what the recording reported.
        events.clear();
        assertTrue(im.startVoiceRecord(new File(app.getCacheDir(), "r.amr").getPath(), 1, recorded));
        awaitEvent("start");
        pump(600);
        im.destroy();
        // The recording stops, and nothing more is reported.
        await(() -> !im.isRecording());
        pump(200);
        assertEquals(Arrays.asList("start"), events);

        im.init(app, RTV.Env.Product, "1001");
        assertTrue(im.startPlayVoice(f.getPath(), played));
        awaitEvent("play");
    }
}
