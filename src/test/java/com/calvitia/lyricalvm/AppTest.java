package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.calvitia.videostatus.VideoStatusServer;
import com.sun.net.httpserver.HttpServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.Permission;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Does what a device would: the content server stand-in is up and Picasso's provider is created.
 * AsyncTasks run on real threads, so the tests wait for their results on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        VideoStatusServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.calvitia.lyricalvm.com.squareup.picasso");
        // FileProvider keeps its roots in a static cache that outlives the test's own storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; fails after a minute.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * From here on each AsyncTask runs on a thread of its own; the count is of those that ended.
     */
    protected static AtomicInteger countEndedTasks() {
        AtomicInteger ended = new AtomicInteger();
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            ended.incrementAndGet();
        }).start());
        return ended;
    }

    /**
     * A server on this machine whose every answer promises 4096 bytes and ends after 1024, as a
     * dropped connection would. The caller stops it.
     */
    protected static HttpServer cutShortServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4096);
            exchange.getResponseBody().write(new byte[1024]);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * What a device does once the player has read the file: it reports the duration.
     */
    protected static void prepareVideo(VideoView player, String path, int durationMs) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer prepared = new MediaPlayer();
        prepared.setDataSource(path);
        prepared.prepare();
        shadowOf(player).getOnPreparedListener().onPrepared(prepared);
    }

    /**
     * The video's streams as ffprobe lists the given entries, one stream a line.
     */
    protected static String probe(String video, String entries) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=" + entries,
                "-of", "csv=p=0", video).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        return streams;
    }

    protected static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * The makers end the process with System.exit after their work; here that would end the
     * test JVM, so it throws instead.
     */
    protected static void guardExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    /** Lifts the guard, or the test JVM could not end either. */
    @After
    public void endExitGuard() {
        System.setSecurityManager(null);
    }
}
