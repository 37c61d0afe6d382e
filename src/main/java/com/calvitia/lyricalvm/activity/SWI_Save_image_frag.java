/*
 * Lists every file in the external storage folder named by the app_name and video string
 * resources, and shows their absolute paths in a two-column grid through SWI_View_Image_Adapter.
 * onCreateView does the first scan and refreshApi repeats the same scan, replacing the static list
 * and building a new layout manager and adapter, so the grid shows the folder's current contents.
 * The list and file array are static and shared by every instance.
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
import com.calvitia.lyricalvm.adapter.SWI_View_Image_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@SuppressWarnings("ALL")
public class SWI_Save_image_frag extends Fragment {
    RecyclerView gv;
    /**
     * Set by listFile, which holds the last directory listing, and shared across instances.
     */
    public static File file;
    public static File[] listFile;
    File mFolder;
    /**
     * This list is static, so every instance shares it. Each scan replaces it, so a missing or
     * empty folder leaves it empty.
     */
    public static ArrayList<String> FilePathStrings = new ArrayList<>();
    private ArrayList<String> FileNameStrings = new ArrayList<>();
    String fileExtension, appFolder;
    SWI_View_Image_Adapter adapter;
    GridLayoutManager grid;

    public SWI_Save_image_frag() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // gv is set here, so refreshApi can only run after this method has returned.
        View v = inflater.inflate(R.layout.swi_fragment_image, container, false);
        gv = (RecyclerView) v.findViewById(R.id.gridView1);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appFolder = "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.video);

        mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        FilePathStrings = new ArrayList<>();
        // list() returns null when the folder is missing or is not a directory, so that case, like
        // an empty folder, leaves the list empty.
        if (mFolder.list() != null) {
            if (mFolder.list().length > 0) {
                if (mFolder.isDirectory()) {
                    listFile = mFolder.listFiles();
                    if (listFile != null) {
                        for (int i = 0; i < listFile.length; i++) {
                            listFile[i].toString().substring(listFile[i].toString().length() - 4);
                            FilePathStrings.add(listFile[i].getAbsolutePath());
                            // Sorts paths in descending string order, for example ".../b.mp4"
                            // before ".../a.mp4", so later names come first.
                            Collections.sort(FilePathStrings, Collections.reverseOrder());
                        }
                    }
                }
            }
        }

        grid = new GridLayoutManager(getActivity(), 2);
        gv.setHasFixedSize(true);
        gv.setLayoutManager(grid);
        // The adapter gets the same list instance that the static field now points to.
        adapter = new SWI_View_Image_Adapter(getActivity(), FilePathStrings);
        gv.setAdapter(adapter);

        return v;

    }


    /**
     * Repeats the scan from onCreateView against the folder's current contents. It needs the
     * fragment attached and its view created, since it uses getActivity(), the resources and gv.
     */
    public void refreshApi() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        appFolder = "/" + getResources().getString(R.string.app_name) + "/" + getResources().getString(R.string.video);

        mFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + appFolder);
        FilePathStrings = new ArrayList<>();
        if (mFolder.list() != null) {
            if (mFolder.list().length > 0) {
                if (mFolder.isDirectory()) {
                    listFile = mFolder.listFiles();
                    if (listFile != null) {
                        for (int i = 0; i < listFile.length; i++) {
                            listFile[i].toString().substring(listFile[i].toString().length() - 4);
                            FilePathStrings.add(listFile[i].getAbsolutePath());
                            Collections.sort(FilePathStrings, Collections.reverseOrder());
                        }
                    }
                }
            }
        }

        grid = new GridLayoutManager(getActivity(), 2);
        gv.setHasFixedSize(true);
        gv.setLayoutManager(grid);
        adapter = new SWI_View_Image_Adapter(getActivity(), FilePathStrings);
        gv.setAdapter(adapter);
    }
}
