/*
 * Lets the user choose photos for a template. A background LoadImages task walks the external
 * storage and groups image files by folder to fill the album grid. Tapping an album fills the
 * image grid with that album's photos, tapping a photo appends it to the selection strip, and
 * tapping the strip removes an entry. All three grids are SWI_PickAdapter instances over lists
 * this activity owns and changes in place before notifying them. Done checks the minimum and
 * returns the paths; back first leaves an open album, then cancels.
 */
package com.calvitia.lyricalvm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.photopicker.SWI_PickAdapter;
import com.calvitia.lyricalvm.photopicker.model.SWI_ImageModel;
import com.calvitia.lyricalvm.photopicker.myinterface.SWI_OnAlbum;
import com.calvitia.lyricalvm.photopicker.myinterface.SWI_OnListAlbum;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * Picks between KEY_LIMIT_MIN_IMAGE and KEY_LIMIT_MAX_IMAGE photos from the external storage,
 * album by album. The result carries their absolute paths, in pick order, as KEY_DATA_RESULT.
 */
public class SWI_PickImageActivity extends AppCompatActivity implements SWI_OnAlbum, SWI_OnListAlbum {

    /**
     * Extra keys: the caller may set the maximum and minimum counts, and the result carries the
     * path list under KEY_DATA_RESULT.
     */
    public static final String KEY_LIMIT_MAX_IMAGE = "KEY_LIMIT_MAX_IMAGE";
    public static final String KEY_LIMIT_MIN_IMAGE = "KEY_LIMIT_MIN_IMAGE";
    public static final String KEY_DATA_RESULT = "KEY_DATA_RESULT";

    int limitMax, limitMin;
    RecyclerView rv_album, rv_images, rv_selected;
    TextView txt_count, txt_pick_title;
    Button btn_done;

    /**
     * albums[i] holds the images of folder i and albumCovers[i] its first image. The two stay
     * index-aligned, so a position from the album grid indexes both.
     */
    ArrayList<ArrayList<SWI_ImageModel>> albums = new ArrayList<>();
    ArrayList<SWI_ImageModel> albumCovers = new ArrayList<>();
    /**
     * The image adapter holds this exact list, so it is cleared and refilled rather than replaced.
     */
    ArrayList<SWI_ImageModel> albumImages = new ArrayList<>();
    /**
     * Duplicates are allowed: tapping the same photo twice appends it twice, and a tap in the
     * strip removes one matching entry.
     */
    ArrayList<SWI_ImageModel> selectedImages = new ArrayList<>();
    SWI_PickAdapter albumAdapter, imageAdapter, selectedAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swi_activity_pick_image);

        // When the caller omits the limits, at most 6 and at least 1 photo can be picked.
        limitMax = getIntent().getIntExtra(KEY_LIMIT_MAX_IMAGE, 6);
        limitMin = getIntent().getIntExtra(KEY_LIMIT_MIN_IMAGE, 1);

        rv_album = findViewById(R.id.rv_album);
        rv_images = findViewById(R.id.rv_images);
        rv_selected = findViewById(R.id.rv_selected);
        txt_count = findViewById(R.id.txt_count);
        txt_pick_title = findViewById(R.id.txt_pick_title);
        btn_done = findViewById(R.id.btn_done);

        // This activity goes in the SWI_OnAlbum slot for the album grid and in the SWI_OnListAlbum
        // slot for the image grid; the unused slot is null.
        albumAdapter = new SWI_PickAdapter(this, albumCovers, R.layout.swi_item_pick_album, this, null);
        rv_album.setLayoutManager(new GridLayoutManager(this, 2));
        rv_album.setAdapter(albumAdapter);

        imageAdapter = new SWI_PickAdapter(this, albumImages, R.layout.swi_item_pick_image, null, this);
        rv_images.setLayoutManager(new GridLayoutManager(this, 3));
        rv_images.setAdapter(imageAdapter);

        // Tapping a thumbnail in the strip takes it out of the selection.
        selectedAdapter = new SWI_PickAdapter(this, selectedImages, R.layout.swi_item_pick_selected, null, new SWI_OnListAlbum() {
            @Override
            public void OnItemListAlbumClick(SWI_ImageModel imagePath) {
                selectedImages.remove(imagePath);
                updateSelected();
            }
        });
        rv_selected.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_selected.setAdapter(selectedAdapter);

        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        // Shows the starting count of zero against limitMax before any album has loaded.
        updateSelected();
        // The scan runs off the main thread; the album grid stays empty until onPostExecute fills
        // it.
        new LoadImages().execute();
    }

    @Override
    public void OnItemAlbumClick(int pos) {
        // pos comes from the album grid, so it indexes albums and albumCovers alike.
        albumImages.clear();
        albumImages.addAll(albums.get(pos));
        imageAdapter.notifyDataSetChanged();
        txt_pick_title.setText(albumCovers.get(pos).getAlbumName());
        rv_album.setVisibility(View.GONE);
        rv_images.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnItemListAlbumClick(SWI_ImageModel imagePath) {
        // Checking before adding keeps the selection at most limitMax. With the default 6, a
        // seventh tap shows the toast and adds nothing.
        if (selectedImages.size() >= limitMax) {
            Toast.makeText(this, getString(R.string.pick_max_reached, limitMax), Toast.LENGTH_SHORT).show();
            return;
        }
        selectedImages.add(imagePath);
        updateSelected();
        // Scrolls so the newly appended thumbnail at the end is visible.
        rv_selected.scrollToPosition(selectedImages.size() - 1);
    }

    void updateSelected() {
        selectedAdapter.notifyDataSetChanged();
        txt_count.setText(getString(R.string.pick_count, selectedImages.size(), limitMax));
    }

    void done() {
        // With limitMin 3 and two photos picked, a toast shows and the picker stays open.
        if (selectedImages.size() < limitMin) {
            Toast.makeText(this, getString(R.string.pick_select_min, limitMin), Toast.LENGTH_SHORT).show();
            return;
        }
        // Paths keep pick order, and a photo picked twice appears twice.
        ArrayList<String> paths = new ArrayList<>();
        for (SWI_ImageModel model : selectedImages) {
            paths.add(model.getPathFile());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_DATA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back inside an album returns to the album grid without leaving the picker. The image
        // list stays filled until the next album is opened.
        if (rv_images.getVisibility() == View.VISIBLE) {
            rv_images.setVisibility(View.GONE);
            rv_album.setVisibility(View.VISIBLE);
            txt_pick_title.setText(R.string.pick_albums);
            return;
        }
        // Back from the album grid returns RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * Walks the external storage for photos, skipping hidden folders and the app's own folder
     * (its temp copies of picked photos), and groups them by folder.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadImages extends AsyncTask<Void, Void, LinkedHashMap<String, ArrayList<SWI_ImageModel>>> {
        /**
         * File.equals compares path strings, so appDir is built from the same root the scan
         * descends from; only then does the matching child compare equal.
         */
        File appDir;

        @Override
        protected void onPreExecute() {
            appDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        }

        @Override
        protected LinkedHashMap<String, ArrayList<SWI_ImageModel>> doInBackground(Void... voids) {
            // LinkedHashMap keeps insertion order, so albums appear in the order the sorted
            // depth-first walk first finds an image in each folder.
            LinkedHashMap<String, ArrayList<SWI_ImageModel>> found = new LinkedHashMap<>();
            scan(Environment.getExternalStorageDirectory(), found);
            return found;
        }

        void scan(File dir, LinkedHashMap<String, ArrayList<SWI_ImageModel>> found) {
            // listFiles returns null for a folder that cannot be read; such a folder is skipped.
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            // Sorting by path keeps album and image order the same from run to run.
            Arrays.sort(files);
            for (File file : files) {
                // A hidden entry such as ".thumbnails" is skipped together with its whole subtree.
                if (file.getName().startsWith(".")) {
                    continue;
                }
                if (file.isDirectory()) {
                    if (!file.equals(appDir)) {
                        scan(file, found);
                    }
                } else if (isImage(file.getName())) {
                    // Keyed by absolute path, so two folders with the same name in different
                    // places stay separate albums.
                    String folder = dir.getAbsolutePath();
                    if (!found.containsKey(folder)) {
                        found.put(folder, new ArrayList<SWI_ImageModel>());
                    }
                    found.get(folder).add(new SWI_ImageModel(file.getAbsolutePath(), dir.getName()));
                }
            }
        }

        boolean isImage(String name) {
            String lower = name.toLowerCase();
            // Matches by extension only, ignoring case: "IMG.JPG" passes, while "a.gif" does not.
            // File contents are never checked.
            return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp");
        }

        @Override
        protected void onPostExecute(LinkedHashMap<String, ArrayList<SWI_ImageModel>> found) {
            albums.clear();
            albumCovers.clear();
            // A list is created only when an image is added, so every value has at least one entry
            // for get(0) to use as the cover.
            for (ArrayList<SWI_ImageModel> images : found.values()) {
                albums.add(images);
                albumCovers.add(images.get(0));
            }
            albumAdapter.notifyDataSetChanged();
            // With no images found, the album grid stays empty and a toast says so.
            if (albums.isEmpty()) {
                Toast.makeText(SWI_PickImageActivity.this, getString(R.string.pick_no_images), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
