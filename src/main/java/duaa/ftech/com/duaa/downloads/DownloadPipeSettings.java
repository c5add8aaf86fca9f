package duaa.ftech.com.duaa.downloads;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Prepares the download folders under external storage: Duaa/Audio and Duaa/Images.
 */
public class DownloadPipeSettings {

    public static void initSettings(Context context) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        new File(root + "/Duaa/Audio").mkdirs();
        new File(root + "/Duaa/Images").mkdirs();
    }
}
