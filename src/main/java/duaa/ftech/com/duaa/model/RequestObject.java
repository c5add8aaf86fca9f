/*
 * Gathers the optional parameters of one API call. Callers set only the fields an endpoint needs,
 * and Utility's private subclasses add their own keys beside these.
 */
package duaa.ftech.com.duaa.model;

/**
 * Request body sent by HTTPConnector as Gson JSON. The field names are the JSON keys; fields left
 * unset stay null, and Gson leaves them out of the body.
 */
public class RequestObject {

    /**
     * Utility sends "3" here for device registration and passes the caller's value for banner
     * lookups.
     */
    private String AudibleBookId;
    /**
     * Index and Count are strings, so they appear in the JSON as quoted text rather than numbers.
     */
    private String Index;
    private String Count;
    private String ReciterId;
    private String RecitationTypeId;
    /**
     * Utility sets 2 when the session is Arabic and 1 otherwise.
     */
    private Integer LangId;
    private String DeviceId;
    private String Latitude;
    private String Longitude;
    /**
     * These ids are boxed so that an unset id stays distinct from a real 0.
     */
    private Integer CardId;
    private Integer SubmittedAnswerId;
    private String AnswerText;
    private String DeviceTypecode;

    public void setAudibleBookId(String audibleBookId) {
        AudibleBookId = audibleBookId;
    }

    public void setIndex(String index) {
        Index = index;
    }

    public void setCount(String count) {
        Count = count;
    }

    public void setReciterId(String reciterId) {
        ReciterId = reciterId;
    }

    public void setRecitationTypeId(String recitationTypeId) {
        RecitationTypeId = recitationTypeId;
    }

    public void setLangId(Integer langId) {
        LangId = langId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setCardId(Integer cardId) {
        CardId = cardId;
    }

    public void setSubmittedAnswerId(Integer submittedAnswerId) {
        SubmittedAnswerId = submittedAnswerId;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public void setDeviceTypecode(String deviceTypecode) {
        // Utility sends "Android" here.
        DeviceTypecode = deviceTypecode;
    }
}
