/*
 * Robolectric tests drive MainWWActivity's public bridge methods and check the lines it sends out,
 * as recorded by the UnityMessages rule, together with side effects on shadowed system services.
 * setUp registers a shadow accelerometer and a device id before building the activity, and
 * tearDown finishes the lifecycle unless the test already destroyed it. Location and nearby tests
 * inject positions and other phones with the Phone helpers and move time with idleFor. Photo tests
 * step through the camera or album result, then the crop result, then the upload. The voice room
 * test runs a local VoiceRoomServer and a RoomPeer with shadowed audio in and out.
 */
package com.mirero.xxgjs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.unity3d.player.Phone.fix;
import static com.unity3d.player.Phone.idleFor;
import static com.unity3d.player.Phone.otherPhone;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONObject;
import com.prinodor.sdk.AudioPathTest;
import com.prinodor.sdk.RoomPeer;
import com.prinodor.sdk.VoiceRoomTest;
import com.prinodor.sdk.encode.PcmToAmrEncoder;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.prinodor.sdk.util.ByteUtils;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The xxgjs bridge's public methods as Unity calls them; Unity's side is read off UnitySendMessage's lines. */
@RunWith(RobolectricTestRunner.class)
public class MainWWActivityTest {
    /**
     * Given to the telephony shadow in setUp; it comes back as "udid", from getIMEI(), and as the
     * phone's own first entry in nearby results.
     */
    private static final String IMEI = "860000000000001";

    /**
     * Collects the lines the activity sends: sent() returns them so far, and await(n) waits until
     * n are there and returns them all.
     */
    @Rule
    public final UnityMessages unity = new UnityMessages();
    /**
     * The same sensor object is added in setUp and named in every event turn() sends, so the
     * activity's listener receives them.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private ActivityController<MainWWActivity> controller;
    private MainWWActivity activity;
    private LocationManager locations;

    @Before
    public void setUp() {
        UMGameAgent.events.clear();
        // Both are set before buildActivity so that setup() already finds the sensor and the
        // device id.
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainWWActivity.class).setup();
        activity = controller.get();
        locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        // The analytics test destroys the activity itself, so this check avoids destroying it a
        // second time.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }




    /** The accelerometer feels the phone turned by degrees (90: on its right side, 270: its left). */
    private void turn(double degrees) {
        // Gravity is split as x = -9.81·sin a and y = 9.81·cos a: 0° gives y = 9.81 (upright), 90°
        // gives x = -9.81, 270° gives x = +9.81 and 180° gives y = -9.81.
        double a = Math.toRadians(degrees);
        shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setTimestamp(System.nanoTime())
                        .setValues(new float[] {(float) (-9.81 * Math.sin(a)), (float) (9.81 * Math.cos(a)), 0}).build());
    }

    @Test
    public void locationSendsTheErrorTextUntilAFixThenOneAndFillsTheGetters() {
        activity.initLocation(false, "Loc", "me");
        activity.startLocation();
        // Before any position is injected, starting location sends the error text as its first
        // line.
        idleFor(0);
        assertEquals(Arrays.asList("Loc locationCallback no GPS fix yet"), unity.sent());

        fix(activity, 39.9087, 116.3975);
        // After fix(...) injects a position, four seconds of clock let the next attempt send "1",
        // and the getters then return the coordinates as strings.
        idleFor(4000);

        assertEquals(Arrays.asList("Loc locationCallback no GPS fix yet", "Loc locationCallback 1"), unity.sent());
        assertEquals("39.9087", activity.getLatitude());
        assertEquals("116.3975", activity.getLongitude());
    }

    @Test
    public void gpsOffStartsNothingAndShowsNoDialog() {
        activity.initLocation(false, "Loc", "me");
        // GPS is turned off after init but before start, so both location and nearby search stay
        // silent and show no dialog.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        activity.startLocation();
        activity.initNearby(10000, 3600, "Near", "me", 30);
        activity.startSearchNearby();
        idleFor(10000);

        assertEquals(Collections.emptyList(), unity.sent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nearbyUploadsThePhonesImeiAndSearchesAfterTheNextFixThenAtOnceCapped() {
        // Two other phones at known spots; from the injected position, u2 is about 0.0018° north
        // (≈200 m) and 0.0015° east (≈128 m at this latitude), which gives the 238 m expected
        // below, while u3 is 3048 m away.
        otherPhone(activity, "u2", 39.9105, 116.3990);
        otherPhone(activity, "u3", 39.9300, 116.4200);
        activity.initLocation(false, "Loc", "me");
        activity.initNearby(10000, 3600, "Near", "me", 30);
        fix(activity, 39.9087, 116.3975);

        // startLocation is never called here: the search alone produces the "Loc" line before its
        // first nearby line.
        activity.startSearchNearby();
        idleFor(0);
        // Only the last argument changes, from 30 to 2, and the second result stops after two
        // entries: the phone's own IMEI at 0, then u2.
        activity.initNearby(10000, 3600, "Near", "me", 2);
        activity.startSearchNearby();
        idleFor(0);

        assertEquals(Arrays.asList("Loc locationCallback 1", "Near nearbyCallback " + IMEI + ",0;u2,238;u3,3048",
                "Near nearbyCallback " + IMEI + ",0;u2,238"), unity.sent());
    }

    @Test
    public void nearbySendsZeroWhenNobodyIsInRangeAndMinusOneOnASearchError() {
        activity.initLocation(false, "Loc", "me");
        fix(activity, 39.9087, 116.3975);
        activity.startLocation();
        idleFor(0);

        // A second argument of 0 gives "0", no one found; a first argument of 0 on the next call
        // gives "-1".
        activity.initNearby(10000, 0, "Near", "me", 30);
        activity.startSearchNearby();
        idleFor(0);
        activity.initNearby(0, 3600, "Near", "me", 30);
        activity.startSearchNearby();
        idleFor(0);

        assertEquals(Arrays.asList("Loc locationCallback 1", "Near nearbyCallback 0", "Near nearbyCallback -1"), unity.sent());
    }

    @Test
    public void cameraPhotoIsCroppedReadBackAndUploaded() throws Exception {
        // initYouTu() comes before the photo call in both photo tests.
        activity.initYouTu();
        activity.TakePhotoChoose("Photo", "sign");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test plays the camera: it writes a 200×150 PNG to the file the intent asked for,
        // then answers with request code 11.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, null);

        // The camera result starts the crop screen with request code 33 on the same file.
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(33, crop.requestCode);
        assertEquals(shot, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test plays the crop screen by copying the shot to the crop's output file before
        // answering OK.
        Files.copy(Paths.get(shot.getPath()), Paths.get(cropped.getPath()));
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_OK, new Intent().setData(cropped));

        // Two lines are expected: upload progress at 100%, then GetPath with a URL whose file
        // holds exactly the cropped bytes.
        List<String> lines = unity.await(2);
        assertEquals("Photo ShowPhoto 上传进度: 100%", lines.get(0));
        String url = lines.get(1).substring("Photo GetPath ".length());
        assertArrayEquals(Files.readAllBytes(Paths.get(cropped.getPath())),
                Files.readAllBytes(Paths.get(Uri.parse(url).getPath())));
    }

    @Test
    public void cancelledScreensSendNothingAndAFailedUploadSendsCandleShowPhoto() throws Exception {
        activity.initYouTu();
        activity.TakePickChoose("Photo", "sign");
        // Cancelling the album (22) and later the crop (33) must send nothing; the sleep gives any
        // work off the main thread time to send a line first.
        shadowOf(activity).callOnActivityResult(22, Activity.RESULT_CANCELED, null);
        activity.TakePickChoose("Photo", "sign");
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(album.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_CANCELED, null);
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), unity.sent());

        // The crop screen answers OK but wrote no file: nothing to read back, the upload fails.
        activity.TakePickChoose("Photo", "sign");
        // The album answers with a URI and the crop answers OK with no data and no file, so the
        // read-back fails and one "CandleShowPhoto" line follows, with an empty argument after its
        // space.
        shadowOf(activity).callOnActivityResult(22, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://x/1")));
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("Photo CandleShowPhoto "), unity.await(1));
    }

    @Test
    public void copyMyUidToPutsEachUidOnTheClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each call replaces the clipboard's primary clip, so the second id overwrites the first.
        activity.CopyMyUidTo("u100");
        idleFor(0);
        assertEquals("u100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.CopyMyUidTo("u200");
        idleFor(0);
        assertEquals("u200", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "w320dp-h640dp-mdpi")
    public void phoneInfoGivesTheDeviceFactsAndTheManifestsChannel() {
        // 3,000,000,000 bytes is shown as "3.00 GB", so the size is divided by 1000³, not 1024³
        // (which would give 2.79).
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory(3_000_000_000L));
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active mobile LTE network makes "affiliate" "4G".
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));

        JSONObject info = JSONObject.parseObject(activity.getPhoneInfo());

        assertEquals(IMEI, info.getString("udid"));
        // The version and channel values, and the meta-data under "TroopsAppId", come from the
        // test manifest; a key that is not there gives null.
        assertEquals("1.0", info.getString("client_version"));
        assertEquals("1", info.getString("client_version_code"));
        assertEquals(Build.BRAND + Build.MODEL, info.getString("phone_type"));
        assertEquals(Build.VERSION.RELEASE, info.getString("phone_version"));
        assertEquals("640*320", info.getString("ratio"));
        assertEquals("中国移动", info.getString("service"));
        assertEquals("4G", info.getString("affiliate"));
        assertEquals("3.00 GB", info.getString("ram"));
        assertFalse(info.getString("CPU").isEmpty());
        assertEquals("ch001", info.getString("belrevex_channel_code"));
        assertEquals("official", info.getString("belrevex_channel_name"));
        assertEquals("1.0", activity.getVersionName());
        assertEquals("1", activity.getVersionCode());
        assertEquals("1000123", activity.getMetaData("TroopsAppId"));
        assertNull(activity.getMetaData("no_such_key"));
        assertEquals(IMEI, activity.getIMEI());
        assertEquals(Build.BRAND + Build.MODEL, activity.getPhoneBrand());
    }

    private static ActivityManager.MemoryInfo memory(long total) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = total;
        return info;
    }

    @Test
    public void serviceIsNamedBySimOperatorAndAffiliateByNetwork() {
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service name follows the SIM operator code, and "affiliate" follows the active
        // network type: WIFI here, an empty string when there is no active network.
        shadowOf(phone).setSimOperator("46003");
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JSONObject info = JSONObject.parseObject(activity.getPhoneInfo());
        assertEquals("中国电信", info.getString("service"));
        assertEquals("WIFI", info.getString("affiliate"));

        shadowOf(phone).setSimOperator("46001");
        shadowOf(network).setActiveNetworkInfo(null);
        info = JSONObject.parseObject(activity.getPhoneInfo());
        assertEquals("中国联通", info.getString("service"));
        assertEquals("", info.getString("affiliate"));
    }

    @Test
    public void withAutoRotateOnLandscapeAnglesTurnTheScreen() {
        // The auto-rotate setting is read when the activity is created, so the test turns it on
        // and then recreates the activity.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        activity = controller.recreate().get();

        // 270° asks for LANDSCAPE and 90° for REVERSE_LANDSCAPE; 10° and 180° are not landscape
        // angles, so the last request stays.
        turn(270);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turn(90);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        turn(10);
        turn(180);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void withAutoRotateOffTheListenerStaysOff() {
        turn(270);

        // Auto-rotate is off by default, so no sensor listener is registered and the orientation
        // is never set.
        assertTrue(shadowOf((SensorManager) context().getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void analyticsHooksFollowResumePauseAndDestroy() {
        // The events list is cleared before setup(), so its first "onResume" comes from setup and
        // destroy adds "onKillProcess".
        controller.pause();
        controller.resume();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("onResume", "onPause", "onResume", "onPause", "onKillProcess"), UMGameAgent.events);
    }

    /** Waits, the main looper running, until cond holds or 10 s have passed. */
    private static boolean await(BooleanSupplier cond) throws InterruptedException {
        // Up to 500 passes of 20 ms give the 10 s limit; each pass idles the main looper so
        // callbacks posted from other threads run.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return cond.getAsBoolean();
    }

    /** The samples played since the last clear, once count are there or a second has passed. */
    private static int played(int count) throws InterruptedException {
        // Up to 50 passes of 20 ms give one second; it sums the lengths of every buffer the shadow
        // track has been given.
        int n = 0;
        for (int i = 0; i < 50 && n < count; i++) {
            Thread.sleep(20);
            n = AudioPathTest.WrittenTrack.written.stream().mapToInt(b -> b.length).sum();
        }
        return n;
    }

    @Test
    @Config(shadows = {AudioPathTest.WrittenTrack.class, VoiceRoomTest.SleepingClock.class})
    public void voiceRoomLogsInMicsUpAndDownMutesOthersAndLogsOut() throws Exception {
        // The microphone hears silence in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // size/8 ms per read matches 8 samples per millisecond, so silence arrives at the
                // pace of 8 kHz audio.
                SystemClock.sleep(size / 8);
                return size;
            }
        });
        VoiceRoomServer server = new VoiceRoomServer();
        server.start();
        RoomPeer peer = null;
        try {
            activity.initOtherSdk();
            // Login waits until the SDK has logged "initComplete" under tag "yaya".
            assertTrue(await(() -> ShadowLog.getLogsForTag("yaya").stream().anyMatch(l -> l.msg.equals("initComplete"))));
            activity.yayaLoginRoom("room-1", "Voice");
            // The login line carries a positive number; the peer then joins the same room.
            assertTrue(unity.await(1).get(0).matches("Voice loginSuccess [1-9][0-9]*"));
            peer = new RoomPeer("room-1");
            activity.yayaMicUp();
            // unity.await(n) returns every line so far, so index n-1 is the newest.
            assertEquals("Voice micRes 1", unity.await(2).get(1));
            activity.yayaMicDown();
            assertEquals("Voice micRes 0", unity.await(3).get(2));

            List<byte[]> packets = new ArrayList<>();
            // 25 frames of 160 samples, alternating between +4000 and -4000 frame by frame, make
            // 4000 samples of encoded packets.
            PcmToAmrEncoder encoder = new PcmToAmrEncoder(packets::add, 7);
            for (int i = 0; i < 25; i++) {
                short[] pcm = new short[160];
                Arrays.fill(pcm, (short) (i % 2 == 0 ? 4000 : -4000));
                encoder.encode(ByteUtils.shortsToByteArray(pcm));
            }
            // With "1", nothing from the peer is played within a second; with "0", at least 1600
            // samples play.
            activity.yayaJinyan("1");
            // Cleared before the first send, so played() counts only the peer's audio; nothing
            // plays while "1" is set, so the second count starts from zero too.
            AudioPathTest.WrittenTrack.written.clear();
            peer.sendVoice(packets);
            assertEquals(0, played(1));
            activity.yayaJinyan("0");
            peer.sendVoice(packets);
            assertTrue(played(1600) >= 1600);

            activity.yayaQuitRoom("room-1");
            // Quitting ends the SDK connection and sends no new line, so there are still only
            // three.
            assertTrue(await(() -> !SdkManagerHolder.getInstance().isConnected()));
            assertEquals(3, unity.sent().size());
        } finally {
            // The server, the peer socket and the audio source are released even when an assertion
            // fails, so later tests start without them.
            server.stop();
            if (peer != null) {
                peer.socket.close();
            }
            ShadowAudioRecord.clearSource();
        }
    }
}
