/*
 * Gives each test its own copy of the feed data, which write can change mid-test because
 * FeedServer reads its files on every request. The proxy properties are set only once the server
 * is up and cleared before it stops. Static helpers launch the app, pop started intents from
 * Robolectric's application shadow and step the main looper until a condition holds.
 */
package com.melmedor.figurinhasdeboanoite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import feedserver.FeedServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as its launcher starts it, against the feed server stand-in serving a copy of
 * stubs/feedserver/data, which the JVM's proxy settings point the app's host names at.
 */
public class AppRun extends ExternalResource {

    static final String STORE = "https://play.google.com/store/apps/details?id=com.melmedor.figurinhasdeboanoite";

    FeedServer server;
    Path folder;

    @Override
    protected void before() throws Throwable {
        folder = Files.createTempDirectory("feed");
        Path data = Paths.get("stubs/feedserver/data");
        try (java.util.stream.Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (Files.isRegularFile(file)) {
                    // Files.copy does not create parent folders, so the file's subfolders are made
                    // under the copy first.
                    Files.createDirectories(folder.resolve(data.relativize(file)).getParent());
                    Files.copy(file, folder.resolve(data.relativize(file)));
                }
            }
        }
        // Port 0 lets the OS choose a free port, read back through port() for the proxy setting.
        server = new FeedServer(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * The name resolves against the copy, so the change lasts only for the current test.
     */
    void write(String name, String text) throws Exception {
        Files.write(folder.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    /** EntryActivity, started with the intent's extras, opens the main screen. */
    static StickerPackListActivity launch(Intent intent) {
        Robolectric.buildActivity(EntryActivity.class, intent).setup();
        // EntryActivity finishes right after starting the list screen, so that screen is built
        // here from the intent it started.
        return Robolectric.buildActivity(StickerPackListActivity.class, lastStarted()).setup().get();
    }

    /** The activity intent started last, with the list of started ones emptied. */
    static Intent lastStarted() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Clearing makes the next call return only intents started after this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /** The text that a chooser started by the app shares. */
    static String sharedText(Intent chooser) {
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Runs the main looper, its clock moving with the real one, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms looper time plus a 10 ms real sleep, at least 10 s of real
        // time before the timeout; the sleep gives other threads time to answer.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
