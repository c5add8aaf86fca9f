/*
 * Checks a Remote Config value, and only when it is above a built-in threshold, downloads a card
 * list, then reports the result through the caller's ServiceResponse. The constructor starts the
 * work at once. An Activity-scoped Remote Config fetch leads either to getCardList's HTTP POST or
 * straight to a reply. The caller only ever receives onSuccess: "update" when a non-empty card
 * list was stored, and "" for no update, fetch failure, parse failure or network error. Downloaded
 * cards are written to the static CardUpdateActivity.lstCardModel and to SessionContext.
 */
package duaa.ftech.com.duaa.card;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.session.SessionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchAppVersionFromGooglePlayStore {

    Activity mActivity;
    String newVersion;
    ServiceResponse mServiceResponse;

    public FetchAppVersionFromGooglePlayStore(Activity fullscreenActivity, ServiceResponse serviceResponse) {
        mActivity = fullscreenActivity;
        mServiceResponse = serviceResponse;
        // Runs from the constructor, so the callback can fire as soon as the fetch completes; the
        // caller must pass a ready ServiceResponse.
        getVersionUpdate();
    }

    private void getVersionUpdate() {

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        FirebaseRemoteConfig.getInstance().setConfigSettings(configSettings);

        // Remote Config takes the cache expiration in seconds, so a cached value older than one
        // second triggers a new fetch.
        long cacheExpiration = 1;

        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // If your app is using developer mode, cacheExpiration is set to 0, meaning it will fetch
        // the data from the service every time.
        if (mFirebaseRemoteConfig
                .getInfo()
                .getConfigSettings()
                .isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        try {
                            if (task.isSuccessful()) {
                                // Promotes the fetched values to active; getLong reads only active
                                // values, so skipping this would compare against the previous
                                // fetch.
                                mFirebaseRemoteConfig.activateFetched();
                                // The fetched value must be strictly greater than 30. For example,
                                // app_version 31 leads to getCardList and 30 reports "". A missing
                                // key reads as 0 and also reports "".
                                int appversionName = 30;
                                long newVersion = mFirebaseRemoteConfig.getLong("app_version");
                                Log.d("appvesrion", "appvesrion " + newVersion);

                                if (newVersion > appversionName) {
                                    getCardList();
                                } else {
                                    mServiceResponse.onSuccess("");
                                }
                            } else {
                                mServiceResponse.onSuccess("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mServiceResponse.onSuccess("");

                        }
                    }
                });

    }

    private void getCardList() {

        Log.d("CardUpdateActivity", "CardUpdateActivity getCardList");
        ConnectorTransfer connectorTransfer = new ConnectorTransfer();
        connectorTransfer.setActionType(HTTPActionType.POST);
        connectorTransfer.setRequestUrl("https://books.service.example/api/AudibleBook/GetcardsByLangId");
        Map<String, String> map = new HashMap<>();
        map.put("Content-Type", "application/json");
        connectorTransfer.setRequestHeaders(map);
        RequestObject requestObject = new RequestObject();
        requestObject.setAudibleBookId("3");

        // The server language id is 2 for Arabic sessions and 1 otherwise.
        if (SessionContext.getInstance().isArabic()) {
            requestObject.setLangId(2);
        } else {
            requestObject.setLangId(1);
        }

        connectorTransfer.setRequestObject(requestObject);
        HTTPConnector httpConnector = new HTTPConnector(mActivity, connectorTransfer, new ServiceResponse() {
            @Override
            public void onSuccess(String responseBody) {
                Log.d("CardUpdateActivity", "CardUpdateActivity " + responseBody);

                // Gson returns null for an empty body, so a null or empty list both report "". A
                // body that is not a JSON array (an error page or object) reports "" as well.
                try {
                    CardUpdateActivity.lstCardModel = new Gson().fromJson(responseBody, new TypeToken<List<CardModel>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    CardUpdateActivity.lstCardModel = null;
                }
                // Only a non-empty list is kept in the session and reported as "update".
                if (CardUpdateActivity.lstCardModel != null && CardUpdateActivity.lstCardModel.size() > 0) {
                    SessionContext.getInstance().setCardUpdateList(CardUpdateActivity.lstCardModel);
                    mServiceResponse.onSuccess("update");
                }else{
                    mServiceResponse.onSuccess("");

                }
            }

            @Override
            public void onProgressUpdate(String... responseBody) {
            }

            @Override
            public void onError(String errorCode, String errorDescription) {
                // Network errors are reported as an empty success rather than through onError, so
                // the caller treats them like "no update".
                mServiceResponse.onSuccess("");

            }
        });
        httpConnector.execute();
    }
}
