/*
 * Robolectric tests that drive MainWWActivity through the methods Unity calls and check the lines
 * the UnityMessages rule collects. Each line is object, method and message separated by spaces, as
 * in "Loc locationCallback 1". Each test gets a freshly set-up activity, places positions with
 * Phone.fix and Phone.otherPhone, and calls idleFor between steps. The photo tests answer the
 * camera, album and crop screens themselves through callOnActivityResult.
 */
package com.belrevex.dmdzz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.unity3d.player.Phone.fix;
import static com.unity3d.player.Phone.idleFor;
import static com.unity3d.player.Phone.otherPhone;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityMessages;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The dmdzz bridge's public methods as Unity calls them; Unity's side is read off UnitySendMessage's lines. */
@RunWith(RobolectricTestRunner.class)
public class MainWWActivityTest {
    @Rule
    public final UnityMessages unity = new UnityMessages();
    private ActivityController<MainWWActivity> controller;
    private MainWWActivity activity;
    private LocationManager locations;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so each test begins with a
        // running activity.
        controller = Robolectric.buildActivity(MainWWActivity.class).setup();
        activity = controller.get();
        locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Walks the activity through pause, stop and destroy, undoing setup's lifecycle before the
        // next test builds a new activity.
        controller.pause().stop().destroy();
    }

    private List<String> sent() {
        return unity.sent();
    }

    /**
     * The upload tests read their lines through this rather than sent(), passing the number of
     * lines they expect.
     */
    private List<String> awaitSent(int count) throws InterruptedException {
        return unity.await(count);
    }




    /** Feeds the Geocoder of the location client that initLocation made. */
    private void geocoderKnows(Address address) throws Exception {
        // Reads private fields by reflection, so renaming mLocationClient or its geocoder field
        // breaks this with NoSuchFieldException; getDeclaredField on value.getClass() finds only
        // fields that exact class declares.
        Field client = MainWWActivity.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        Object value = client.get(activity);
        Field geocoder = value.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        // Every reverse lookup then answers with this one address.
        shadowOf((Geocoder) geocoder.get(value)).setFromLocation(Collections.singletonList(address));
    }

    @Test
    public void locationFixSendsOneOnceAndFillsTheGetters() throws Exception {
        activity.initLocation(false, "Loc", "me");
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "1 Chang'an Avenue, Dongcheng, Beijing");
        address.setCountryName("China");
        address.setLocality("Beijing");
        address.setSubLocality("Dongcheng");
        geocoderKnows(address);
        // The fix is in place before startLocation, so the first callback already reports 1.
        fix(activity, 39.9087, 116.3975);

        activity.startLocation();
        // Even after idleFor(10000) the list holds a single line, which is what "once" in the test
        // name checks.
        idleFor(10000);

        assertEquals(Arrays.asList("Loc locationCallback 1"), sent());
        assertEquals("39.9087", activity.getLatitude());
        assertEquals("116.3975", activity.getLongitude());
        assertEquals("1 Chang'an Avenue, Dongcheng, Beijing", activity.getStrAddress());
        assertEquals("China", activity.getStrCountry());
        assertEquals("Beijing", activity.getStrCity());
        assertEquals("Dongcheng", activity.getStrDistrict());
    }

    @Test
    public void locationErrorsSendEmptyEachIntervalUntilAFix() {
        activity.initLocation(false, "Loc", "me");
        activity.startLocation();
        // With no fix, idleFor(2000) yields two callbacks with an empty message, and the latitude
        // getter still reads "0.0".
        idleFor(2000);
        assertEquals(Arrays.asList("Loc locationCallback ", "Loc locationCallback "), sent());
        assertEquals("0.0", activity.getLatitude());

        fix(activity, 39.9087, 116.3975);
        idleFor(2000);
        // Once a position exists, the third line reports 1.
        assertEquals("Loc locationCallback 1", sent().get(2));
    }

    @Test
    public void gpsOffShowsTheDialogWhoseCancelSendsMinusOne() {
        activity.initLocation(false, "Loc", "me");
        // With the GPS provider off, startLocation shows a dialog instead of locating.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        activity.startLocation();
        // The positive button opens the location settings screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.startLocation();
        // Across both dialogs only one line, -1, is sent, and idleFor(4000) adds no empty
        // callbacks after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(4000);

        assertEquals(Arrays.asList("Loc locationCallback -1"), sent());
    }

    @Test
    public void nearbyWithAFixUploadsAndSearchesAtOnceNearestFirstCappedAtTheLimit() {
        // About 1068 km from the fix, far outside the 10000 passed to initNearby below, so it
        // never appears.
        otherPhone(activity, "far", 31.2304, 121.4737);
        otherPhone(activity, "u3", 39.9300, 116.4200);
        // u2 lies 0.0018 degrees north and 0.0015 degrees east of the fix, about 200 m and 128 m,
        // which gives the 238 in the expected line.
        otherPhone(activity, "u2", 39.9105, 116.3990);
        activity.initLocation(false, "Loc", "me");
        fix(activity, 39.9087, 116.3975);
        activity.startLocation();
        // The fix exists before initNearby, so startSearchNearby can search at once without
        // waiting.
        idleFor(0);

        // The last argument caps the list: with 3 it holds me, u2 and u3; with 2 below, u3 drops
        // out, so the caller counts toward the limit.
        activity.initNearby(10000, 3600, "Near", "me", 3);
        activity.startSearchNearby();
        idleFor(0);
        activity.initNearby(10000, 3600, "Near", "me", 2);
        activity.startSearchNearby();
        idleFor(0);

        // Each entry is id,distance in metres, entries are joined by ';' and ordered nearest
        // first, and the caller appears at 0.
        assertEquals(Arrays.asList("Loc locationCallback 1", "Near nearbyCallback me,0;u2,238;u3,3048",
                "Near nearbyCallback me,0;u2,238"), sent());
    }

    @Test
    public void nearbyWithoutAFixSearchesAfterTheNextFixOnly() {
        otherPhone(activity, "u2", 39.9105, 116.3990);
        activity.initLocation(false, "Loc", "me");
        // startLocation is never called here; startSearchNearby alone produces the location lines
        // expected below.
        activity.initNearby(5000, 3600, "Near", "me", 30);

        activity.startSearchNearby();
        idleFor(0);
        fix(activity, 39.9087, 116.3975);
        // idleFor(6000) after the fix still gives one nearby line, so the search runs on the fix
        // that follows and is not repeated in that span.
        idleFor(6000);

        assertEquals(Arrays.asList("Loc locationCallback ", "Loc locationCallback 1", "Near nearbyCallback me,0;u2,238"), sent());
    }

    @Test
    public void nearbySendsZeroWhenNobodyIsInRangeAndMinusOneOnASearchError() {
        activity.initLocation(false, "Loc", "me");
        fix(activity, 39.9087, 116.3975);
        activity.startLocation();
        idleFor(0);

        // With 0 as the second argument the reply is the bare 0, not a list holding the caller.
        activity.initNearby(10000, 0, "Near", "me", 30);
        activity.startSearchNearby();
        idleFor(0);
        // A first argument of 0 makes the search fail, and the callback carries -1.
        activity.initNearby(0, 3600, "Near", "me", 30);
        activity.startSearchNearby();
        idleFor(0);

        assertEquals(Arrays.asList("Loc locationCallback 1", "Near nearbyCallback 0", "Near nearbyCallback -1"), sent());
    }

    @Test
    public void cameraPhotoIsCroppedAndUploadedInMebibyteSlices() throws Exception {
        activity.TakePhotoChoose("Photo", "sign");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // 5 × 512 KiB is 2.5 MiB, so 1 MiB slices complete at 1/2.5 = 40%, 2/2.5 = 80% and then
        // 100%.
        byte[] photo = new byte[5 * 512 * 1024];
        Arrays.fill(photo, (byte) 7);
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(shot.getPath()), photo);
        // Request codes are 11 for the camera, 22 for the album and 33 for the crop screen.
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, null);

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(33, crop.requestCode);
        assertEquals(shot, crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output gets the shot's bytes, so the uploaded file must match photo exactly.
        Files.copy(Paths.get(shot.getPath()), Paths.get(cropped.getPath()));
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_OK, new Intent().setData(cropped));

        List<String> lines = awaitSent(4);
        assertEquals(Arrays.asList("Photo ShowPhoto 上传进度: 40%", "Photo ShowPhoto 上传进度: 80%",
                "Photo ShowPhoto 上传进度: 100%"), lines.subList(0, 3));
        // The last line carries the uploaded object's URL; its name is the cropped file's name,
        // and its path holds the photo bytes.
        String url = lines.get(3).substring("Photo GetPath ".length());
        assertTrue(url.endsWith("/" + new File(cropped.getPath()).getName()));
        assertArrayEquals(photo, Files.readAllBytes(Paths.get(Uri.parse(url).getPath())));
    }

    @Test
    public void albumPictureIsCroppedAndUploaded() throws Exception {
        File picture = new File(activity.getCacheDir(), "album.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        activity.TakePickChoose("Photo", "sign");
        IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The picked file's URI goes straight to the crop screen as its data.
        shadowOf(activity).callOnActivityResult(22, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), Paths.get(cropped.getPath()));
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_OK, new Intent().setData(cropped));

        List<String> lines = awaitSent(2);
        // Three bytes fit in one slice, so only the 100% line comes before the path.
        assertEquals("Photo ShowPhoto 上传进度: 100%", lines.get(0));
        assertTrue(lines.get(1).startsWith("Photo GetPath file:"));
    }

    @Test
    public void cancelledScreensSendNothingAndFailedUploadsSendCandleShowPhoto() throws Exception {
        activity.TakePhotoChoose("Photo", "sign");
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_CANCELED, null);
        activity.TakePickChoose("Photo", "sign");
        shadowOf(activity).callOnActivityResult(22, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.emptyList(), sent());

        // The crop screen answers OK but wrote no file: the upload fails.
        activity.TakePhotoChoose("Photo", "sign");
        // A camera OK with no photo written still opens the crop screen, and its output path is
        // reused below.
        shadowOf(activity).callOnActivityResult(11, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(33, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("Photo CandleShowPhoto "), awaitSent(1));

        // Insert-only: a second upload onto the same object fails.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(Paths.get(cropped.getPath()), new byte[] {1});
        // Called directly, yet its lines go to the Photo object that TakePhotoChoose set earlier.
        activity.putObjectForLargeFile("/same.jpg", cropped.getPath());
        // The one-byte upload adds two lines, 100% and GetPath, bringing the total to three.
        awaitSent(3);
        activity.putObjectForLargeFile("/same.jpg", cropped.getPath());
        assertEquals("Photo CandleShowPhoto ", awaitSent(4).get(3));
    }

    @Test
    public void copyMyUidToPutsTheUidOnTheClipboard() {
        activity.CopyMyUidTo("u12345");
        idleFor(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("u12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void deviceCallsGiveTheUserIdImeiBrandAndShowTheToast() {
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        activity.initNearby(1000, 60, "Near", "user-7", 5);

        // getIMEI returns the id passed to initNearby, not the telephony device id, which getIMEI2
        // returns instead.
        assertEquals("user-7", activity.getIMEI());
        assertEquals("860000000000001", activity.getIMEI2());
        // Brand and model are joined with no separator.
        assertEquals(Build.BRAND + Build.MODEL, activity.getPhoneBrand());
        activity.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
