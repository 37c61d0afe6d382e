/*
 * Reads a template number from MyFirebaseMessagingService.templateNumber and builds the matching
 * folder path. After getting the Firebase instance token, LoadVideoTask posts the package name,
 * password and token to a video status service. The JSON reply is parsed four times into the
 * public static lists of video, thumbnail, thumbnail-video and layer paths, and DownloadActivity
 * is then started with the template number as "position". Without a network, or when the token or
 * the request fails, error is called, the progress dialog (if one was shown) is dismissed, and no
 * activity starts.
 */
package com.calvitia.lyricalvm.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvitia.lyricalvm.MyFirebaseMessagingService;
import com.calvitia.lyricalvm.R;
import com.calvitia.lyricalvm.model.SWI_Model_online;
import com.calvitia.lyricalvm.utils.SWI_Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMoveActivity extends Activity {
    private ProgressDialog progressDialog;
    /**
     * All four lists get one entry per post whose file_name ends in .mp4 or .MP4, in reply order.
     * The same index therefore names the same item across the lists, and a parse error stops all
     * four at the same post.
     */
    public static ArrayList<SWI_Model_online> selectedItemsThumbVideo = new ArrayList<>();
    public static ArrayList<SWI_Model_online> selectedItemsThumb = new ArrayList<>();
    public static ArrayList<SWI_Model_online> selectedItemmvideo = new ArrayList<>();
    public static ArrayList<SWI_Model_online> selectedItemjson = new ArrayList<>();
    /**
     * Sent as the password form field with every request.
     */
    private String pass = "YOUR_SERVER_PASSWORD";
    /**
     * Written in onCreate before LoadVideoTask runs, together with full_folder_path.
     */
    public static String TARGET_BASE_PATH;
    int templateNumber;
    public static String full_folder_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_move);
        // The number is read once at creation, so later changes to the static value do not affect
        // this screen.
        templateNumber = MyFirebaseMessagingService.templateNumber;
        Log.d("just_check", String.valueOf(templateNumber));
        // Example: with templateNumber = 5, full_folder_path is "<external storage>/<app name>/video_5/".
        TARGET_BASE_PATH = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/";
        full_folder_path = TARGET_BASE_PATH + "video_" + templateNumber + "/";
        Log.d("just_check", String.valueOf(full_folder_path));

        if (SWI_Utils.isNetworkAvailable(this)) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The Firebase app is initialized before the instance id is requested.
            FirebaseApp.initializeApp(this);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            // The token is passed to the task, so the request starts only after a
                            // token has arrived.
                            new LoadVideoTask().execute(instanceIdResult.getToken());
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // On failure the dialog is dismissed, and the screen stays on its own
                            // layout.
                            error("No Internet Connection. Please try again..");
                            progressDialog.dismiss();
                        }
                    });
        } else {
            // No dialog exists on this path, so there is nothing to dismiss.
            Toast.makeText(getApplicationContext(), "No Internet Connection. Please try again..", Toast.LENGTH_LONG).show();
            error("No Internet Connection. Please try again..");
        }
    }

    /**
     * Posts the form on a background thread and returns the raw reply body, or null when the
     * request fails.
     */
    private class LoadVideoTask extends AsyncTask<Object, Void, String> {
        String folderName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before doInBackground starts, and sent as the package form
            // field.
            folderName = getString(R.string.onlinefolder);

        }

        @Override
        protected String doInBackground(Object... params) {
            String apiUrl = "https://videos.example/getvideostatusfortest.php";
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("package", folderName)
                    .add("password", pass)
                    .add("token", params[0].toString())
                    .build();
            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(formBody)
                    .build();

            try {
                Response response = client.newCall(request).execute();
                // A non-success status is closed and becomes an IOException and then a null
                // result, which onPostExecute treats as a network error.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                } else {
                    // body().string() reads the whole reply into memory.
                    return response.body().string();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonData) {
            super.onPostExecute(jsonData);
            if (jsonData != null) {
                Log.d("RESPONE_RESPONE", jsonData);
                // Each parser reads the same response on its own. A JSON error in one list does
                // not stop the others. Each load replaces what the lists held.
                selectedItemmvideo.clear();
                selectedItemsThumb.clear();
                selectedItemsThumbVideo.clear();
                selectedItemjson.clear();
                selectedItemmvideo.addAll(getVideoList(jsonData));
                selectedItemsThumb.addAll(getThumbsList(jsonData));
                selectedItemsThumbVideo.addAll(getThumbvideoList(jsonData));
                selectedItemjson.addAll(getLayerList(jsonData));
                progressDialog.dismiss();
                // The dialog is dismissed before the new activity starts, and this activity is not
                // finished.
                Intent intent = new Intent(getApplication(), DownloadActivity.class);
                intent.putExtra("position", templateNumber); // Sending number with intent to DownloadActivity
                startActivity(intent);
            } else {
                error("Network Error");
                progressDialog.dismiss();
            }
        }

        /**
         * Keeps each file_name that ends in exactly .mp4 or .MP4, unchanged. Other spellings such
         * as .Mp4 are dropped. A post without file_name ends the loop through the JSONException
         * catch, and the entries gathered so far are returned.
         */
        private ArrayList<SWI_Model_online> getVideoList(String jsonData) {
            ArrayList<SWI_Model_online> temItems = new ArrayList<>();
            try {
                JSONObject responseJsonObject = new JSONObject(jsonData);
                // Get the data block
                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                if (dataJsonObject != null) {
                    temItems.clear();
                    JSONArray assetsJsonArray = dataJsonObject.getJSONArray("posts");
                    for (int i = 0; i < assetsJsonArray.length(); i++) {
                        JSONObject assetJsonObject = assetsJsonArray.getJSONObject(i);
                        String string = assetJsonObject.getString("file_name");
                        if (string.endsWith(".mp4") || string.endsWith(".MP4")) {
                            temItems.add(new SWI_Model_online(string, true));
                        }
                        Log.d("helloq", string);
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return temItems;
        }

        /**
         * Maps each video path to a .png in a sibling thumbs folder. For example, "a/b/x.mp4"
         * gives filename "x.mp4", str_replace "a/b/", and the result "a/b/thumbs/x.png".
         */
        private ArrayList<SWI_Model_online> getThumbsList(String jsonData) {
            ArrayList<SWI_Model_online> temItems = new ArrayList<>();
            try {
                JSONObject responseJsonObject = new JSONObject(jsonData);
                // Get the data block
                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                if (dataJsonObject != null) {
                    temItems.clear();
                    JSONArray assetsJsonArray = dataJsonObject.getJSONArray("posts");
                    for (int i = 0; i < assetsJsonArray.length(); i++) {
                        JSONObject assetJsonObject = assetsJsonArray.getJSONObject(i);
                        String string = assetJsonObject.getString("file_name");
                        if (string.endsWith(".mp4") || string.endsWith(".MP4")) {
                            // When there is no slash, lastIndexOf returns -1, so the whole string
                            // is the file name and the result is just "thumbs/x.png".
                            String filename = (string.substring(string.lastIndexOf("/") + 1));
                            String str_replace = string.replace(filename, "");
                            String final_string = null;
                            if (string.endsWith(".mp4")) {
                                final_string = filename.replace(".mp4", ".png");
                            } else if (string.endsWith(".MP4")) {
                                final_string = filename.replace(".MP4", ".png");
                            }
                            String final_path = str_replace.toString() + "thumbs/" + final_string;
                            Log.d("final_str", str_replace.toString() + "thumbs/" + final_string);
                            Log.d("check", filename.toString());
                            temItems.add(new SWI_Model_online(final_path, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return temItems;
        }

        /**
         * Uses the same mapping as getThumbsList but into a blend folder. For example, "a/b/x.MP4"
         * becomes "a/b/blend/x.png".
         */
        private ArrayList<SWI_Model_online> getLayerList(String jsonData) {
            ArrayList<SWI_Model_online> temItems = new ArrayList<>();
            try {
                JSONObject responseJsonObject = new JSONObject(jsonData);
                // Get the data block
                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                if (dataJsonObject != null) {
                    temItems.clear();
                    JSONArray assetsJsonArray = dataJsonObject.getJSONArray("posts");
                    for (int i = 0; i < assetsJsonArray.length(); i++) {
                        JSONObject assetJsonObject = assetsJsonArray.getJSONObject(i);
                        String string = assetJsonObject.getString("file_name");
                        if (string.endsWith(".mp4") || string.endsWith(".MP4")) {
                            String filename = (string.substring(string.lastIndexOf("/") + 1));
                            String str_replace = string.replace(filename, "");
                            String final_string = null;
                            if (string.endsWith(".mp4")) {
                                final_string = filename.replace(".mp4", ".png");
                            } else if (string.endsWith(".MP4")) {
                                final_string = filename.replace(".MP4", ".png");
                            }
                            String final_path = str_replace.toString() + "blend/" + final_string;
                            Log.d("final_str", str_replace.toString() + "blend/" + final_string);
                            Log.d("check", filename.toString());
                            temItems.add(new SWI_Model_online(final_path, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return temItems;
        }

        /**
         * Keeps the file name and its extension, and moves it into a sibling thumbvideo folder.
         * For example, "a/b/x.mp4" becomes "a/b/thumbvideo/x.mp4".
         */
        private ArrayList<SWI_Model_online> getThumbvideoList(String jsonData) {
            ArrayList<SWI_Model_online> temItems = new ArrayList<>();
            try {
                JSONObject responseJsonObject = new JSONObject(jsonData);
                // Get the data block
                JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
                if (dataJsonObject != null) {
                    temItems.clear();
                    JSONArray assetsJsonArray = dataJsonObject.getJSONArray("posts");
                    for (int i = 0; i < assetsJsonArray.length(); i++) {
                        JSONObject assetJsonObject = assetsJsonArray.getJSONObject(i);
                        String string = assetJsonObject.getString("file_name");
                        String final_string = null;
                        if (string.endsWith(".mp4") || string.endsWith(".MP4")) {
                            String filename = (string.substring(string.lastIndexOf("/") + 1));
                            String str_replace = string.replace(filename, "");
                            if (string.endsWith(".mp4")) {
                                final_string = filename.replace(".mp4", ".mp4");
                            } else if (string.endsWith(".MP4")) {
                                final_string = filename.replace(".MP4", ".MP4");
                            }
                            String final_path = str_replace.toString() + "thumbvideo/" + final_string;
                            Log.d("final_str", str_replace.toString() + "thumbvideo/" + final_string);
                            Log.d("check", filename.toString());
                            temItems.add(new SWI_Model_online(final_path, true));
                        }
                    }
                } else {
                    error("Network Error");
                }
            } catch (JSONException e) {
                error("Network Error");
            }
            return temItems;
        }
    }

    // Errors are not shown to the user.
    private void error(String msg) {
    }
}
