package com.netease.g106;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * README's start: boots the client under Robolectric, allows the storage permission, prints the
 * game URL, then plays each line of standard input as the page's sendToNative JSON and prints what
 * the app sends back to the page and the toasts and dialogs it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySession {
    private static final PrintStream OUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);

    @Test
    public void play() throws Exception {
        ClientHarness h = ClientHarness.start();
        OUT.println("game url: " + h.loadedUrl());
        print(h);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) continue;
            OUT.println("> " + line);
            h.page(line);
            // Answers that come back on worker threads (identification, HTTP) get a moment.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(25);
                ClientHarness.idle();
            }
            print(h);
        }
    }

    private static void print(ClientHarness h) {
        for (String s : h.sent()) OUT.println("  page <- " + s);
        for (String s : h.shown()) OUT.println("  " + s);
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(PlaySession.class);
        for (Failure f : result.getFailures()) OUT.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
