/*
 * Fetches three files for one template, then opens SWI_Video_Play_Activity. onCreate reads the
 * position and asks the overridable hooks for the folder and the three source lists. It then
 * starts DownloadTask with url/file pairs. The task downloads the pairs one after another on a
 * background thread and reports progress to the bar and label. On success it stores the folder as
 * "path" in the default shared preferences, then starts the player with the position, preview path
 * and folder. Subclasses change only where the folder and lists come from.
 */
package com.calvitia.lyricalvm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.model.SWI_Model_online;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the musicbit template at the "position" extra into its folder: the template video
 * as background_video.mp4, its description as system_log.json and its preview; then opens the
 * template's photo slots.
 */
public class SWI_DownloadProcessActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView txtProgress;
    private int position;
    private String folderPath;
    private String previewPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_download_process);
        progressBar = findViewById(R.id.progress_download);
        txtProgress = findViewById(R.id.txt_download);
        // Defaults to 0. It must be a valid index into all three lists, or url() throws
        // IndexOutOfBoundsException.
        position = getIntent().getIntExtra("position", 0);
        folderPath = folderPath();
        // mkdirs returns false when the folder already exists; that result is ignored, so an
        // existing folder is simply reused.
        new File(folderPath).mkdirs();

        String preview = url(previewList());
        // File names are appended directly to the folder, which relies on its trailing separator.
        // Example: a url ending "/clips/intro.mp4" gives folderPath + "thumb_intro.mp4". A url
        // with no '/' gives lastIndexOf -1, and then the whole url is used as the name.
        previewPath = folderPath + "thumb_" + preview.substring(preview.lastIndexOf('/') + 1);
        // Pairs are passed in order: video, description, preview. DownloadTask fetches them in
        // that order.
        new DownloadTask().execute(url(videoList()), folderPath + "background_video.mp4",
                url(jsonList()), folderPath + "system_log.json", preview, previewPath);
    }

    /**
     * The template's folder, ending in a separator.
     */
    protected String folderPath() {
        return SWI_ImageActivity_spec.full_folder_path;
    }

    protected ArrayList<SWI_Model_online> videoList() {
        return SWI_ImageActivity_spec.selectedItemmvideo;
    }

    protected ArrayList<SWI_Model_online> jsonList() {
        return SWI_ImageActivity_spec.selectedItemjson;
    }

    protected ArrayList<SWI_Model_online> previewList() {
        return SWI_ImageActivity_spec.selectedItemsThumbVideo;
    }

    /**
     * The same position selects from the video, description and preview lists, so the three lists
     * must be index-aligned.
     */
    private String url(ArrayList<SWI_Model_online> list) {
        return list.get(position).getStrpath();
    }

    /**
     * Takes pairs of url and file; progress is the share of files done.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(String... pairs) {
            OkHttpClient client = new OkHttpClient();
            try {
                // Steps by two because each round uses a url at i and its target file at i + 1. An
                // odd count would make pairs[i + 1] throw, and that exception is returned as a
                // failure.
                for (int i = 0; i < pairs.length; i += 2) {
                    Response response = client.newCall(new Request.Builder().url(pairs[i]).build()).execute();
                    // Stops at the first non-success status. Files written before it stay in the
                    // folder.
                    if (!response.isSuccessful()) {
                        return false;
                    }
                    InputStream in = response.body().byteStream();
                    OutputStream out = new FileOutputStream(pairs[i + 1]);
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                    // With six strings the progress goes (0+2)*100/6 = 33, then 66, then 100.
                    publishProgress((i + 2) * 100 / pairs.length);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread, so the views can be touched here.
            progressBar.setProgress(values[0]);
            txtProgress.setText(values[0] + "%");
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // On failure the user sees a toast and the screen closes; nothing retries.
            if (!success) {
                Toast.makeText(getApplicationContext(), "Download failed. Please try again..", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // commit rather than apply, so the value is written before the player starts.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                    .putString("path", folderPath).commit();
            Intent intent = new Intent(SWI_DownloadProcessActivity.this, SWI_Video_Play_Activity.class);
            intent.putExtra("position1", position);
            intent.putExtra("videothumbpath", previewPath);
            intent.putExtra("folder_path1", folderPath);
            startActivity(intent);
            // Finishing here means back from the player does not return to this screen.
            finish();
        }
    }
}
