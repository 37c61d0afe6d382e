/*
 * Lists the entries of one output folder on external storage and shows them in a two-column
 * RecyclerView grid through SWI_View_Image_Adapter_spec. onCreateView inflates the layout and runs
 * the first scan. refreshApi repeats the same scan and binds a fresh layout manager and adapter,
 * so it depends on gv having been set by onCreateView. The path list and file array are static, so
 * each scan replaces what any other reader of those fields sees. Both paths also keep the host
 * window's screen on.
 */
package com.calvitia.lyricalvm.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.adapter.SWI_View_Image_Adapter_spec;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SWI_Save_video_frag extends Fragment {
    SWI_View_Image_Adapter_spec adapter;
    String appFolder;
    GridLayoutManager grid;
    /**
     * Reassigned on every scan; after a scan it holds absolute paths in descending string order.
     */
    public static ArrayList<String> FilePathStrings = new ArrayList<String>();
    private ArrayList<String> FileNameStrings = new ArrayList<String>();
    /**
     * listFile is only overwritten when the folder exists and is non-empty, so an empty scan
     * leaves the previous listing in place.
     */
    public static File file, listFile[];
    File mFolder;
    String s1;
    RecyclerView gv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.swi_fragment_video, container, false);
        gv = (RecyclerView) rootView.findViewById(R.id.gridView1);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Forms "/<app_name>/<output>" from two string resources; it is appended to the external
        // storage root below.
        appFolder = "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.output);
        mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        // A fresh list replaces the static reference, so the adapter built below gets this
        // instance and not any earlier one; a missing or empty folder leaves it empty.
        FilePathStrings = new ArrayList<>();
        // File.list() returns null when the path is missing or is not a directory, so this branch
        // runs only for a non-empty directory.
        if (!(mFolder.list() == null || mFolder.list().length <= 0) && mFolder.isDirectory()) {
            listFile = mFolder.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    listFile[i].toString().substring(listFile[i].toString().length() - 4);
                    FilePathStrings.add(listFile[i].getAbsolutePath());
                    // Each pass re-sorts the whole list, so after the last entry the order is
                    // final: entries "a.mp4", "c.mp4", "b.mp4" end up as c, b, a.
                    Collections.sort(FilePathStrings, Collections.<String>reverseOrder());
                }
            }
        }

        grid = new GridLayoutManager(getActivity(), 2);
        gv.setHasFixedSize(true);
        gv.setLayoutManager(grid);
        // The adapter receives the list instance created by this scan.
        adapter = new SWI_View_Image_Adapter_spec(getActivity(), FilePathStrings);
        gv.setAdapter(adapter);
        return rootView;
    }

    /**
     * Needs the fragment attached and onCreateView already run, because it reads resources and gv.
     */
    public void refreshApi() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appFolder = "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.output);
        mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        // The previously bound adapter keeps its old list; only the new adapter set below shows
        // the rescan.
        FilePathStrings = new ArrayList<>();
        if (!(mFolder.list() == null || mFolder.list().length <= 0) && mFolder.isDirectory()) {
            listFile = mFolder.listFiles();
            if (listFile != null) {
                for (int i = 0; i < listFile.length; i++) {
                    listFile[i].toString().substring(listFile[i].toString().length() - 4);
                    FilePathStrings.add(listFile[i].getAbsolutePath());
                    Collections.sort(FilePathStrings, Collections.<String>reverseOrder());
                }
            }
        }

        grid = new GridLayoutManager(getActivity(), 2);
        gv.setHasFixedSize(true);
        gv.setLayoutManager(grid);
        adapter = new SWI_View_Image_Adapter_spec(getActivity(), FilePathStrings);
        gv.setAdapter(adapter);
    }
}
