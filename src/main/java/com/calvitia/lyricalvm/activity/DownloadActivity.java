/*
 * Reuses the download screen for a template opened from a notification. Each override points the
 * base activity at NotificationMoveActivity's static folder and lists, so the "position" extra
 * indexes those lists.
 */
package com.calvitia.lyricalvm.activity;

import com.calvitia.lyricalvm.model.SWI_Model_online;

import java.util.ArrayList;

/**
 * Downloads the template a push message named, from the lists NotificationMoveActivity loaded.
 */
public class DownloadActivity extends SWI_DownloadProcessActivity {

    @Override
    protected String folderPath() {
        return NotificationMoveActivity.full_folder_path;
    }

    @Override
    protected ArrayList<SWI_Model_online> videoList() {
        return NotificationMoveActivity.selectedItemmvideo;
    }

    @Override
    protected ArrayList<SWI_Model_online> jsonList() {
        return NotificationMoveActivity.selectedItemjson;
    }

    @Override
    protected ArrayList<SWI_Model_online> previewList() {
        return NotificationMoveActivity.selectedItemsThumbVideo;
    }
}
