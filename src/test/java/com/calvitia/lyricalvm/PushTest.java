package com.calvitia.lyricalvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.Collections;

public class PushTest extends AppTest {

    /** Hands the service a message for template 1 and follows its notification's tap. */
    private static NotificationMoveActivity tapNotification() {
        SWI_ImageActivity_spec.full_folder_path = null; // a push may start the app afresh
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("noo", "1")));
        Context app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationMoveActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationMoveActivity.class, tap).setup().get();
    }

    @Test
    public void pushForTemplateOneDownloadsItAndOpensItsSlot() throws Exception {
        NotificationMoveActivity move = tapNotification();
        waitUntil(() -> shadowOf(move).peekNextStartedActivity() != null);
        Intent download = shadowOf(move).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("position", -1));

        DownloadActivity process = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        waitUntil(process::isFinishing);
        File folder = storage(move.getString(R.string.app_name) + "/video_1");
        File data = new File("stubs/videostatus/data/MBeatsMusicVideoBitBlend_Online");
        assertTrue(FileUtils.contentEquals(new File(data, "online_beat2.mp4"), new File(folder, "background_video.mp4")));
        assertTrue(FileUtils.contentEquals(new File(data, "blend/online_beat2.png"), new File(folder, "system_log.json")));
        assertTrue(FileUtils.contentEquals(new File(data, "thumbvideo/online_beat2.mp4"), new File(folder, "thumb_online_beat2.mp4")));

        Intent play = shadowOf(process).getNextStartedActivity();
        assertEquals(folder.getPath() + "/", play.getStringExtra("folder_path1"));
        SWI_Video_Play_Activity slots = Robolectric.buildActivity(SWI_Video_Play_Activity.class, play).setup().get();
        assertEquals(1, ((RecyclerView) slots.findViewById(R.id.rcv_image)).getAdapter().getItemCount());
    }

    @Test
    public void withTheServerDownTheScreenDismissesItsDialogAndStays() throws Exception {
        VideoStatusServer.stop();
        try {
            NotificationMoveActivity move = tapNotification();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(move).getNextStartedActivity());
            assertFalse(move.isFinishing());
        } finally {
            VideoStatusServer.start();
        }
    }
}
