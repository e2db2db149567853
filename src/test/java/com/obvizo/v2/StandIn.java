/*
 * Runs a Java server as a child process for the tests, launched from a single-source file with a
 * keystore path, its password and an API key and secret, and records every line the server prints.
 * start returns at once while a process is already held; stop destroys it and waits for it to
 * exit, so a later start can launch a fresh one, possibly with other credentials. A reader thread
 * fills the shared request list, and requests() returns a copy of it.
 */
package com.obvizo.v2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts and stops the stand-in server (stubs/StubServer.java) for the tests, and keeps the
 * requests it prints.
 */
public final class StandIn {

    /**
     * Null when no server runs; read and written only under the class lock that start and stop
     * hold.
     */
    private static Process mProcess;
    /**
     * Grows for the whole JVM run and stop never clears it, so callers compare counts taken before
     * and after an action.
     */
    private static final List<String> mRequests = Collections.synchronizedList(new ArrayList<String>());

    public static void start() throws Exception {
        start(CommonConstants.WM_API_KEY, CommonConstants.WM_API_SECRET);
    }

    public static synchronized void start(String apiKey, String apiSecret) throws Exception {
        if (mProcess != null) {
            return;
        }
        // stderr is merged into stdout so startup errors are recorded as well and appear in the
        // timeout message.
        final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
                "target/stub.p12", "changeit", apiKey, apiSecret).redirectErrorStream(true).start();
        final CountDownLatch ready = new CountDownLatch(1);
        new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // start is released once the server prints exactly the line listening, and
                    // that line is recorded too.
                    if (line.equals("listening")) {
                        ready.countDown();
                    }
                    mRequests.add(line);
                }
            } catch (Exception ignored) {
            }
        }).start();
        // Kills the child when the JVM exits, even if stop is never called.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Set before the wait, so stop can still destroy a process whose startup timed out.
        mProcess = process;
        if (!ready.await(60, TimeUnit.SECONDS)) {
            throw new IllegalStateException("stand-in server did not start: " + mRequests);
        }
    }

    public static synchronized void stop() throws Exception {
        if (mProcess != null) {
            mProcess.destroy();
            mProcess.waitFor();
            mProcess = null;
        }
    }

    public static List<String> requests() {
        // Copies under the list's own monitor so the snapshot stays consistent while the reader
        // thread keeps appending.
        synchronized (mRequests) {
            return new ArrayList<String>(mRequests);
        }
    }
}
