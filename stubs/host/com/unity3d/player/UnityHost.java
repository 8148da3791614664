// Host example standing in for Unity's C# side (the engine is not to be had here), and the start
// of the program: it starts the app under Robolectric as a phone does, builds the bridge activity
// (system property "bridge": dmdzz, xxgjs or a class name) and plays the calls of the file named by
// the system property "calls" ("-": standard input), one a line ("#" starts a comment):
//   method arg ...         a public method of the bridge, called by name as C# calls it; the
//                          arguments (strings, numbers, booleans; "..." for a string with spaces)
//                          are converted to its parameter types, and what it returns is printed
//   @gps lat lon [country province city district street number]   a GPS fix, with its address
//                          for the Geocoder (after initLocation)
//   @gps off | @gps on     the GPS provider switched off or on
//   @dialog positive | @dialog negative   a button of the latest dialog pressed
//   @camera file           the camera returns the picture file (request 11)
//   @album file            the album returns the picture file (request 22)
//   @crop                  the crop screen writes its output from its source and returns (33)
//   @cancel                the latest screen started for a result is cancelled
//   @nearby id lat lon     another phone uploads its position for people nearby
//   @wait ms               time passes (the main looper runs, background threads too)
//   @clipboard | @toast    prints the clipboard's text or the latest toast
//   @autorotate on|off     the system's auto-rotate switched, and the bridge started anew (it
//                          reads the switch when it is created)
//   @turn degrees          the accelerometer feels the phone turned to that angle (90: on its
//                          right side, 270: on its left side)
//   @activity pause|resume|destroy   the bridge's lifecycle
//   @analytics             prints the analytics hooks called so far
//   @imei id               the phone's IMEI
//   @ram bytes             the phone's total memory
//   @voiceroom             starts the voice-room server stand-in (sign-in and voice server)
//   @log tag               prints what was logged under tag
// Unity's messages are printed by UnityPlayer.UnitySendMessage.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.UploadInfo;
import com.prinodor.sdk.VoiceRoomTest;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceRoomTest.SleepingClock.class)
public class UnityHost {
    private static final Map<String, String> BRIDGES = Map.of(
            "dmdzz", "com.belrevex.dmdzz.MainWWActivity",
            "xxgjs", "com.mirero.xxgjs.MainWWActivity");
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    private ActivityController<? extends Activity> controller;
    private Activity activity;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    @Test
    public void run() throws Exception {
        String bridge = System.getProperty("bridge", "dmdzz");
        shadowOf(sensors()).addSensor(accelerometer);
        // The microphone hears a quiet room, 8000 samples a second as a real one delivers them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                SystemClock.sleep(size / 8);
                return size;
            }
        });
        controller = Robolectric.buildActivity(
                Class.forName(BRIDGES.getOrDefault(bridge, bridge)).asSubclass(Activity.class)).setup();
        activity = controller.get();
        String calls = System.getProperty("calls", "-");
        for (String line : calls.equals("-") ? new BufferedReader(new InputStreamReader(System.in)).lines()
                .collect(Collectors.toList()) : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            List<String> words = new ArrayList<>();
            for (Matcher m = WORD.matcher(line); m.find(); ) {
                words.add(m.group(1) != null ? m.group(1) : m.group(2));
            }
            try {
                if (words.get(0).startsWith("@")) {
                    device(words.get(0).substring(1), words.subList(1, words.size()));
                } else {
                    call(words.get(0), words.subList(1, words.size()));
                }
            } catch (InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            } catch (Exception e) {
                System.out.println("! " + e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void call(String name, List<String> args) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                Object result = method.invoke(activity, values);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
        }
        System.out.println("! no public method " + name + " with " + args.size() + " arguments");
    }

    private static Object convert(String text, Class<?> type) throws Exception {
        Class<?> boxed = MethodType.methodType(type).wrap().returnType();
        return boxed == String.class ? text : boxed.getMethod("valueOf", String.class).invoke(null, text);
    }

    private void device(String command, List<String> args) throws Exception {
        Context app = activity.getApplicationContext();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        switch (command) {
            case "gps":
                if (args.get(0).equals("off") || args.get(0).equals("on")) {
                    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, args.get(0).equals("on"));
                    return;
                }
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(args.get(0)));
                fix.setLongitude(Double.parseDouble(args.get(1)));
                fix.setAccuracy(5);
                fix.setTime(System.currentTimeMillis());
                if (args.size() > 2) {
                    geocoder().setFromLocation(Arrays.asList(address(args.subList(2, args.size()))));
                }
                shadowOf(locations).simulateLocation(fix);
                return;
            case "dialog":
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                dialog.getButton(args.get(0).equals("positive")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                return;
            case "camera": {
                IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
                Uri output = screen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Files.copy(Paths.get(args.get(0)), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, null);
                return;
            }
            case "album": {
                IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
                Intent data = new Intent().setData(Uri.fromFile(new File(args.get(0)).getAbsoluteFile()));
                shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, data);
                return;
            }
            case "crop": {
                IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
                Uri output = screen.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Files.copy(Paths.get(screen.intent.getData().getPath()), Paths.get(output.getPath()),
                        StandardCopyOption.REPLACE_EXISTING);
                shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, new Intent().setData(output));
                return;
            }
            case "cancel": {
                IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
                shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
                return;
            }
            case "nearby":
                UploadInfo info = new UploadInfo();
                info.setCoordType(1);
                info.setUserID(args.get(0));
                info.setPoint(new LatLonPoint(Double.parseDouble(args.get(1)), Double.parseDouble(args.get(2))));
                NearbySearch.getInstance(app).uploadNearbyInfoAsyn(info);
                return;
            case "wait":
                for (long waited = 0; waited < Long.parseLong(args.get(0)); waited += 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                return;
            case "clipboard":
                ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                System.out.println("= " + (clip == null ? null : clip.getItemAt(0).getText()));
                return;
            case "toast":
                System.out.println("= " + ShadowToast.getTextOfLatestToast());
                return;
            case "autorotate":
                Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
                        args.get(0).equals("on") ? 1 : 0);
                activity = controller.recreate().get();
                return;
            case "turn":
                // Gravity as the accelerometer feels it with the top of the screen turned by that angle.
                double turn = Math.toRadians(Double.parseDouble(args.get(0)));
                shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {(float) (-9.81 * Math.sin(turn)), (float) (9.81 * Math.cos(turn)), 0})
                        .setTimestamp(System.nanoTime()).build());
                return;
            case "activity":
                switch (args.get(0)) {
                    case "pause": controller.pause(); return;
                    case "resume": controller.resume(); return;
                    default: controller.pause().stop().destroy(); return;
                }
            case "imei":
                shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(args.get(0));
                return;
            case "ram":
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                memory.totalMem = Long.parseLong(args.get(0));
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
                return;
            case "voiceroom":
                new VoiceRoomServer().start();
                return;
            case "log":
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(args.get(0))) {
                    System.out.println("= " + item.msg);
                }
                return;
            case "analytics":
                System.out.println("= " + UMGameAgent.events);
                return;
            default:
                System.out.println("! unknown device command @" + command);
        }
    }

    private SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The Geocoder of the bridge's location client (made by initLocation). */
    private ShadowGeocoder geocoder() throws Exception {
        Field client = activity.getClass().getDeclaredField("mLocationClient");
        client.setAccessible(true);
        Object value = client.get(activity);
        Field geocoder = value.getClass().getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        return shadowOf((Geocoder) geocoder.get(value));
    }

    /** An address from its parts: country, province, city, district, street, number. */
    private static Address address(List<String> parts) {
        Address address = new Address(Locale.getDefault());
        address.setCountryName(parts.get(0));
        address.setAdminArea(parts.size() > 1 ? parts.get(1) : null);
        address.setLocality(parts.size() > 2 ? parts.get(2) : null);
        address.setSubLocality(parts.size() > 3 ? parts.get(3) : null);
        address.setThoroughfare(parts.size() > 4 ? parts.get(4) : null);
        address.setSubThoroughfare(parts.size() > 5 ? parts.get(5) : null);
        address.setAddressLine(0, String.join(" ", parts));
        return address;
    }
}
