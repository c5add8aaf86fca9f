/*
 * Downloads one URL into a target file on AsyncTask's thread pool, then reports the caller's
 * position through AsyncResponse. The copy goes through a ".part" file that is renamed into place.
 */
package duaa.ftech.com.duaa.downloads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import duaa.ftech.com.duaa.handler.AsyncResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a URL to a file off the main thread, then calls processFinish(position) on the main thread.
 */
public class FileDownloader extends AsyncTask<Void, Void, Boolean> {
    private final String TAG = getClass().getSimpleName();
    private String mUrl;
    private File mTarget;
    private String mTitle;
    /**
     * Returned unchanged to processFinish so the caller knows which of its items finished.
     */
    private int mPosition;
    private AsyncResponse mResponse;

    public FileDownloader(Context context, String url, File target, String title, int position, AsyncResponse response) {
        mUrl = url;
        mTarget = target;
        mTitle = title;
        mPosition = position;
        mResponse = response;
    }

    /**
     * The thread-pool executor runs several downloads at once, instead of queuing them on
     * AsyncTask's default serial executor.
     */
    public static void downloadFile(Context context, String url, File target, String title, boolean downloadComplete, int position, AsyncResponse response) {
        new FileDownloader(context, url, target, title, position, response).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
            InputStream in = conn.getInputStream();
            // Written beside the target and renamed only once whole, so a failed or cancelled
            // download leaves a file saved before as it was.
            File part = new File(mTarget.getPath() + ".part");
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // The loop ends when read returns -1 at the end of the stream, or as soon as the
                // task is cancelled between chunks.
                while ((read = in.read(buffer)) > 0 && !isCancelled()) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The finally block closes the file, the stream and the connection even when a
                // read or write throws.
                out.close();
                in.close();
                conn.disconnect();
            }
            // Returns true only if the task was not cancelled and the rename succeeded; after a
            // cancel the ".part" file stays on disk.
            return !isCancelled() && part.renameTo(mTarget);
        } catch (Exception e) {
            // Any exception, such as a malformed URL, an HTTP error raised by getInputStream, or a
            // write failure, is logged with the title and yields false.
            Log.e(TAG, "Download of " + mTitle + " failed: " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        // The callback gets the position whether saved is true or false. After a cancel, AsyncTask
        // calls onCancelled instead, so this method does not run.
        mResponse.processFinish(mPosition);
    }
}
