// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, legacy API): fetch reads
// the values as one JSON object (e.g. {"app_version":31}) from the config endpoint, activateFetched makes them current
// and getLong reads them. The task fails when the endpoint can't be reached or answers badly.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    static final String CONFIG_URL = "https://service.example/api/Config/GetRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> fetched;
    private volatile Map<String, String> active = new HashMap<>();
    private volatile long fetchedAt;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    /** Fetches on a background thread, unless the last successful fetch is less than cacheExpirationSeconds old. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (fetchedAt != 0 && System.currentTimeMillis() - fetchedAt < cacheExpirationSeconds * 1000) {
            source.setResult(null);
            return source.getTask();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetched = read();
                    fetchedAt = System.currentTimeMillis();
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "RemoteConfigFetch").start();
        return source.getTask();
    }

    /** Makes the last fetched values current; false when there were none waiting. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active = fetched;
        fetched = null;
        return true;
    }

    /** The current value of key as a number; 0 when absent or not a whole number. */
    public long getLong(String key) {
        String value = active.get(key);
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> read() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Remote config answered " + connection.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, String.valueOf(json.get(key)));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
