package app.net;

import java.util.Map;

public class LoadRequest<T> {
    /**
     * host and path default to "" so that host + path never contains "null". A path equal to the
     * configured log route changes the fields sent.
     */
    public String path = "";
    public String host = "";
    public String uid;
    public Map<String, String> params;
    public ResultCallback<T> callback;
    public String method;
}
