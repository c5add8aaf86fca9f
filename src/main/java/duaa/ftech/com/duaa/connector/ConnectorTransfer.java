/*
 * Carries one request's settings into HTTPConnector and takes its response text back. Utility.post
 * fills in the action type, URL, headers and request object, and nothing in this class checks or
 * defaults them.
 */
package duaa.ftech.com.duaa.connector;

import duaa.ftech.com.duaa.handler.HTTPActionType;
import duaa.ftech.com.duaa.model.RequestObject;

import java.util.Map;

/**
 * Describes one request for HTTPConnector and holds its response text. The simulated response
 * file stays null unless set, so the request goes to the network.
 */
public class ConnectorTransfer {

    /**
     * Selects the HTTP method; Utility.post always sets POST.
     */
    private HTTPActionType actionType;
    private String requestUrl;
    private Map<String, String> requestHeaders;
    /**
     * Query and path parameters have no setters here, so every transfer built through this class
     * reads them as null.
     */
    private Map<String, String> queryParams;
    private Map<String, String> pathParams;
    private RequestObject requestObject;
    /**
     * Filled through setResponseObject with the raw response body; this class has no getter for
     * it.
     */
    private String responseObject;
    /**
     * Neither flag has a setter here, so both read false unless set elsewhere by reflection.
     */
    private boolean disableDebugging;
    private boolean simulateResponseError;
    private String simulatedResponseFile;

    public HTTPActionType getActionType() {
        return actionType;
    }

    public void setActionType(HTTPActionType actionType) {
        this.actionType = actionType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * The map is stored by reference, so changes the caller makes after this call also reach the
     * request.
     */
    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    public Map<String, String> getPathParams() {
        return pathParams;
    }

    public RequestObject getRequestObject() {
        return requestObject;
    }

    public void setRequestObject(RequestObject requestObject) {
        this.requestObject = requestObject;
    }

    public void setResponseObject(String responseObject) {
        this.responseObject = responseObject;
    }

    public boolean isDisableDebugging() {
        return disableDebugging;
    }

    public boolean isSimulateResponseError() {
        return simulateResponseError;
    }

    public String getSimulatedResponseFile() {
        return simulatedResponseFile;
    }
}
