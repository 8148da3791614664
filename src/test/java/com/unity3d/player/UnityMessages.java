package com.unity3d.player;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Captures standard output while a test runs and reads Unity's messages off it, as UnityPlayer prints them. */
public class UnityMessages extends ExternalResource {
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Override
    protected void before() {
        stdout = System.out;
        System.setOut(new PrintStream(printed, true));
    }

    @Override
    protected void after() {
        System.setOut(stdout);
    }

    /** Unity's messages so far, without the "UnitySendMessage " prefix. */
    public List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (String line : new String(printed.toByteArray(), UTF_8).split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                lines.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return lines;
    }

    /** Waits for background work until count messages are there, at most 5 s. */
    public List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && sent().size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return sent();
    }
}
