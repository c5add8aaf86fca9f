/*
 * Requests the promo cards for this device and location, keeps them in
 * CardPromoActivity.lstCardPromoModel and opens CardPromoActivity when any remain to show.
 * getCardPromo first stores the location in SessionContext, where CardYesNoFragment reads it when
 * saving an answer. The caller's ServiceResponse gets onSuccess("update") when the card screen is
 * launched, and onSuccess("") when the reply holds no cards or the request fails. If cards arrive
 * but none pass the type filter, or TwoViewActivity is not active, the caller gets no call.
 */
package duaa.ftech.com.duaa.cardpromo;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import duaa.ftech.com.duaa.Activity.TwoViewActivity;
import duaa.ftech.com.duaa.cardpromo.model.CardPromoModel;
import duaa.ftech.com.duaa.connector.ConnectorTransfer;
import duaa.ftech.com.duaa.connector.HTTPConnector;
import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.handler.ServiceResponse;
import duaa.ftech.com.duaa.model.RequestObject;
import duaa.ftech.com.duaa.session.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchCardPromoDetails {

    /**
     * The host activity serves both as the HTTPConnector context and as the starter of
     * CardPromoActivity.
     */
    Activity mActivity;
    ServiceResponse mServiceResponse;

    public FetchCardPromoDetails(Activity fullscreenActivity,ServiceResponse serviceResponse){
        mActivity = fullscreenActivity;
        mServiceResponse = serviceResponse;
    }

    /**
     * The location must not be null, since its coordinates are read before the request is built.
     */
    public void getCardPromo(Location location) {

        try {

            Log.d("CardUpdateActivity", "CardUpdateActivity getCardPromo");

            ConnectorTransfer connectorTransfer = new ConnectorTransfer();

            connectorTransfer.setActionType(HTTPActionType.POST);

            connectorTransfer.setRequestUrl("https://service.example/api/AudibleBook/Getcards");

            Map<String, String> map = new HashMap<String, String>();

            map.put("Content-Type", "application/json");

            connectorTransfer.setRequestHeaders(map);

            // Stored in the session so that later SaveCardAnswer requests send the same
            // coordinates.
            SessionContext.getInstance().setLatitude(location.getLatitude());
            SessionContext.getInstance().setLongitude(location.getLongitude());

            RequestObject requestObject = new RequestObject();
            requestObject.setAudibleBookId("3");
            requestObject.setDeviceId(SessionContext.getInstance().getDeviceId());
            requestObject.setLatitude(location.getLatitude() + "");
            requestObject.setLongitude(location.getLongitude() + "");

            Log.d("CardUpdateActivity", "CardUpdateActivity deviceId" + SessionContext.getInstance().getDeviceId());
            Log.d("CardUpdateActivity", "CardUpdateActivity devicLAtLLongeId" + location.getLatitude() + " sdfsdf" + location.getLongitude());

            requestObject.setLangId(2);

            connectorTransfer.setRequestObject(requestObject);

            HTTPConnector httpConnector = new HTTPConnector(mActivity,
                    connectorTransfer, new ServiceResponse() {
                @Override
                public void onSuccess(String responseBody) {

                    Log.d("CardUpdateActivity", "CardUpdateActivity " + responseBody);

                    Gson obj = new Gson();
                    List<CardPromoModel> lclModelList = null;
                    // A body that is not a JSON array (an error page or object) counts as no cards.
                    try {
                        lclModelList = obj.fromJson(
                                responseBody,
                                new TypeToken<List<CardPromoModel>>() {
                                }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (lclModelList != null && lclModelList.size() > 0) {

                        // The shared list is replaced by a new one, so earlier cards and their
                        // animated flags are dropped.
                        CardPromoActivity.lstCardPromoModel = new ArrayList<CardPromoModel>();

                        // Cards of type 1 are not shown here
                        for(CardPromoModel objModel : lclModelList){

                            if(objModel.getCardTypeId() != 1)
                            CardPromoActivity.lstCardPromoModel.add(objModel);
                        }

                        if (CardPromoActivity.lstCardPromoModel != null && CardPromoActivity.lstCardPromoModel.size() > 0) {

                            // After reversal, index 0 holds the reply's last card. Arabic sessions
                            // start the pager at the last index, which then holds the reply's
                            // first card.
                            Collections.reverse(CardPromoActivity.lstCardPromoModel);
                            // The card screen opens only while TwoViewActivity is active; the
                            // caller is told "update" right after the launch.
                            if(TwoViewActivity.isActive){
                                Intent myIntent = new Intent(mActivity, CardPromoActivity.class);
                                mActivity.startActivityForResult(myIntent, 726);
                                mServiceResponse.onSuccess("update");
                            }
                        }
                    } else {
                        // An empty string tells the caller there is nothing to show.
                        mServiceResponse.onSuccess("");
                    }
                }

                @Override
                public void onProgressUpdate(String... progress) {

                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    Log.d("CardUpdateActivity", "CardUpdateActivity errorMessage" + errorMessage);
                    // Failures are reported through onSuccess(""), so the caller handles a failed
                    // fetch the same way as an empty one.
                    mServiceResponse.onSuccess("");
                }
            });
            httpConnector.execute();

        } catch (Exception ex) {

        }
    }
}
