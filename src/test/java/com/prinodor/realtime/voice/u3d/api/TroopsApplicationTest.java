/*
 * Checks under Robolectric that the running TroopsApplication has passed itself and the app id
 * "1000123" to YvLoginInit by the time a test method starts.
 */
package com.prinodor.realtime.voice.u3d.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.robolectric.RuntimeEnvironment;

import com.fenberix.im.sdk.lib.YvLoginInit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TroopsApplicationTest {

    @Test
    public void onCreateHandsTheManifestAppIdToTheImSdk() {
        // Robolectric creates the configured application and runs its onCreate before the test, so
        // this cast fails if another application class is configured.
        TroopsApplication app = (TroopsApplication) RuntimeEnvironment.getApplication();
        assertSame(app, YvLoginInit.getApplication());
        assertEquals("1000123", YvLoginInit.getAppId());
    }
}
