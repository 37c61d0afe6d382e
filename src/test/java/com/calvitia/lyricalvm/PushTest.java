/*
 * Checks that a push message naming a template leads, through its notification, to that template's
 * download and its slots screen. tapNotification hands MyFirebaseMessagingService a message whose
 * "noo" data value names the template, takes the notification's content intent and builds
 * NotificationMoveActivity from it. download follows that screen's move to DownloadActivity and
 * waits for the download to finish. serve restarts VideoStatusServer on a given data folder, so a
 * test can add a template to the server's files between pushes. The second test stops the server
 * to check the move screen with no connection, and restarts it in finally so later tests find it
 * running.
 */
package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.activity.DownloadActivity;
import com.calvitia.lyricalvm.activity.NotificationMoveActivity;
import com.calvitia.lyricalvm.activity.SWI_ImageActivity_spec;
import com.calvitia.lyricalvm.activity.SWI_Video_Play_Activity;
import com.calvitia.videostatus.VideoStatusServer;
import com.google.firebase.messaging.RemoteMessage;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class PushTest extends AppTest {

    /** Hands the service a message for the given template and follows its notification's tap. */
    private static NotificationMoveActivity tapNotification(String noo) {
        SWI_ImageActivity_spec.full_folder_path = null; // a push may start the app afresh
        // The service is created and the message goes straight to onMessageReceived, with "noo" as
        // its only data entry.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("noo", noo)));
        Context app = RuntimeEnvironment.getApplication();
        // The first posted notification is taken; its content intent's saved intent is what a tap
        // would send.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationMoveActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationMoveActivity.class, tap).setup().get();
    }

    /** Follows the screen's move to DownloadActivity for the given template and runs the download. */
    private static DownloadActivity download(NotificationMoveActivity move, int noo) throws Exception {
        // The move screen starts DownloadActivity only after hearing from the server, as the
        // server-down test shows, so the test waits for an intent to appear.
        waitUntil(() -> shadowOf(move).peekNextStartedActivity() != null);
        Intent download = shadowOf(move).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        // The download screen is given the pushed number as its position.
        assertEquals(noo, download.getIntExtra("position", -1));
        DownloadActivity process = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        waitUntil(process::isFinishing);
        return process;
    }

    /** Restarts the server stand-in on the given data folder, or on its own with null. */
    private static void serve(File data) {
        // The property is set or cleared between stop and start so the restarted server sees the
        // new setting.
        VideoStatusServer.stop();
        if (data == null) {
            System.clearProperty("videostatus.data");
        } else {
            System.setProperty("videostatus.data", data.getPath());
        }
        VideoStatusServer.start();
    }

    @Test
    public void eachPushDownloadsTheTemplateItNamesAndOpensItsSlot() throws Exception {
        // The online templates are copied into a temporary folder, so the test can add a template
        // without touching the files under stubs.
        File data = Files.createTempDirectory("videostatus").toFile();
        File online = new File(data, "MBeatsMusicVideoBitBlend_Online");
        FileUtils.copyDirectory(new File("stubs/videostatus/data/MBeatsMusicVideoBitBlend_Online"), online);
        serve(data);
        try {
            // Push "1" names the second online template: it lands in video_1 with online_beat2's
            // files.
            NotificationMoveActivity move = tapNotification("1");
            DownloadActivity process = download(move, 1);
            File folder = storage(move.getString(R.string.app_name) + "/video_1");
            // The three downloaded files match the server's video, blend image and thumbnail video
            // byte for byte.
            assertTrue(FileUtils.contentEquals(new File(online, "online_beat2.mp4"), new File(folder, "background_video.mp4")));
            assertTrue(FileUtils.contentEquals(new File(online, "blend/online_beat2.png"), new File(folder, "system_log.json")));
            assertTrue(FileUtils.contentEquals(new File(online, "thumbvideo/online_beat2.mp4"), new File(folder, "thumb_online_beat2.mp4")));

            Intent play = shadowOf(process).getNextStartedActivity();
            assertEquals(folder.getPath() + "/", play.getStringExtra("folder_path1"));
            SWI_Video_Play_Activity slots = Robolectric.buildActivity(SWI_Video_Play_Activity.class, play).setup().get();
            // This template has one slot.
            assertEquals(1, ((RecyclerView) slots.findViewById(R.id.rcv_image)).getAdapter().getItemCount());

            // the server gains a third template, and a later push names it
            for (String file : new String[]{"%s.mp4", "thumbs/%s.png", "thumbvideo/%s.mp4", "blend/%s.png"}) {
                // Each of online_beat2's four files (video, thumbnail, thumbnail video, blend) is
                // copied under online_beat3's name.
                FileUtils.copyFile(new File(online, String.format(file, "online_beat2")), new File(online, String.format(file, "online_beat3")));
            }
            // noo 2 now names the third template, which goes to video_2.
            move = tapNotification("2");
            download(move, 2);
            folder = storage(move.getString(R.string.app_name) + "/video_2");
            assertTrue(new File(folder, "thumb_online_beat3.mp4").exists());
            assertTrue(FileUtils.contentEquals(new File(online, "online_beat3.mp4"), new File(folder, "background_video.mp4")));
        } finally {
            // Clearing the property puts the server back on its own data for the following tests.
            serve(null);
        }
    }

    @Test
    public void withTheServerDownTheScreenDismissesItsDialogAndStays() throws Exception {
        VideoStatusServer.stop();
        try {
            NotificationMoveActivity move = tapNotification("1");
            // the dialog was shown; a refused connection may already have closed it
            assertNotNull(ShadowDialog.getLatestDialog());
            // The test waits for the dialog to close, which the screen does when the connection
            // fails.
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(move).getNextStartedActivity());
            // The screen stays open and starts no download.
            assertFalse(move.isFinishing());
        } finally {
            // Restarted in finally, so tests after this one find the server running even if an
            // assertion fails.
            VideoStatusServer.start();
        }
    }
}
