/*
 * Provides one shared helper that sets up an activity's custom title bar and downloads images into
 * external storage. getInstance builds the single instance once, and the constructor takes the
 * bold typeface from Utility at that moment, so setupActionBar always applies that typeface.
 * ImageDownloadAndSave runs on an AsyncTask worker thread. It fetches one URL with a GET request
 * and saves the body as Duaa/Images/<name>.png under external storage, first writing it to a .part
 * file and then renaming it.
 */
package duaa.ftech.com.duaa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import duaa.ftech.com.duaa.R;
import duaa.ftech.com.duaa.session.SessionContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Commons {
    Typeface typefaceBold;
    private Context mContext;
    private final String TAG = getClass().getSimpleName();
    Intent locationIntent;
    private static Commons mCommons;

    private Commons(Context aContext) {

        mContext = aContext;
        typefaceBold = Utility.getInstance(mContext).getTypefaceBold();
    }

    /**
     * The context from the first call is kept for every later call, and contexts passed afterwards
     * are ignored.
     */
    public static Commons getInstance(Context aContext) {
        if (mCommons == null) {
            mCommons = new Commons(aContext);
        }

        return mCommons;
    }

    // Use this method when we using action bar in activity
    public void setupActionBar(final Activity aActivity, String aTitle) {

        TextView titleTv = (TextView) aActivity.findViewById(R.id.page_title);
        titleTv.setText(aTitle);
        titleTv.setTypeface(typefaceBold);

        ImageView menuButton = (ImageView) aActivity.findViewById(R.id.navigate_back);
        // For Arabic, the back arrow is turned 180 degrees to point the other way, to suit the
        // right-to-left reading direction.
        if (SessionContext.getInstance().isArabic()) {

            menuButton.setRotation(180);
        }

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aActivity.finish();
            }
        });
    }

    public class ImageDownloadAndSave extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... pParams) {
            // Expects exactly two parameters, the download URL and the file name without
            // extension. With fewer than two, indexing throws before any download starts.
            String param1 = pParams[0];
            String param2 = pParams[1];
            downloadImagesToSdCard(param1, param2);
            // Always returns null, so any onPostExecute gets no bitmap; the only result is the
            // saved file.
            return null;
        }

        private void downloadImagesToSdCard(String downloadUrl, String imageName) {
            try {
                URL url = new URL(downloadUrl); /* Making a URL object */

            /* Get current Directory */
                File sdCardDirectory = Environment.getExternalStorageDirectory();

                String path = sdCardDirectory.toString();

            /* Creating a New Folder Named Images */
                File myDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Duaa/Images/");
                String NOMEDIA = ".nomedia";
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }


                File nomediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Duaa/Images/" + NOMEDIA);
                // A .nomedia file in the folder is the Android convention telling media scanners
                // to skip it, so the downloaded images stay out of gallery apps.
                if (!nomediaFile.exists()) {
                    nomediaFile.createNewFile();
                } else {
                    Log.d("error", "dir. already exists");
                }

            /* Specifying a path and file name to save */
                String fname = imageName;
                File file = new File(myDir, fname + ".png");
                URLConnection ucon = url.openConnection();
                InputStream inputStream = null;
                HttpURLConnection httpConn = (HttpURLConnection) ucon;
                httpConn.setRequestMethod("GET");
                httpConn.connect();

                // On any status other than 200, inputStream stays null. The read below then
                // throws, the finally block still closes the file and disconnects, and the rename
                // never runs, so no .png is produced.
                if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpConn.getInputStream();
                }

                // Written under another name and renamed once complete, so a home list that finds
                // the .png meanwhile never decodes a half-written image.
                File part = new File(myDir, fname + ".part");
                FileOutputStream fos = new FileOutputStream(part);
                try {
                    // Returns -1 when the server sends no length; the value is only logged, never
                    // used to stop the loop.
                    int totalSize = httpConn.getContentLength();
                    int downloadedSize = 0;
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    // read returns -1 at end of stream, which ends the loop; each pass writes only
                    // the bufferLength bytes actually read.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fos.write(buffer, 0, bufferLength);
                        downloadedSize += bufferLength;
                        Log.i("Progress:", "downloadedSize:" + downloadedSize + "totalSize:" + totalSize);
                    }
                } finally {
                    // Also when the read above throws, so no stream or connection is left open.
                    fos.close();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    httpConn.disconnect();
                }
                part.renameTo(file);
                Log.d("test", "Image Saved in sdcard..");
            } catch (IOException io) {
                io.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
