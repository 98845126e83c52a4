/*
 * Stand-in for the Facebook SDK's com.facebook.GraphRequest (graph.facebook.com cannot be reached): the
 * /me request, answered from the current token and profile. A token that is not the current one, or is
 * expired, gets the Graph API's invalid-token error. Like the SDK, the callback runs on the main thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing in this stub, while the SDK's executeAsync returns a GraphRequestAsyncTask.
     * Here the request is only queued on the main looper.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    private void execute() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        Profile profile = Profile.getCurrentProfile();
        if (accessToken == null || current == null || profile == null || accessToken.isExpired()
                || !accessToken.getToken().equals(current.getToken())
                || !profile.getId().equals(accessToken.getUserId())) {
            callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                    "Invalid OAuth access token.")));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id":
                        me.put("id", profile.getId());
                        break;
                    case "name":
                        me.put("name", profile.getName());
                        break;
                    case "email":
                        me.putOpt("email", profile.email);
                        break;
                    case "picture":
                        me.put("picture", new JSONObject().put("data", new JSONObject()
                                .put("url", profile.getProfilePictureUri(50, 50).toString())));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(me, new GraphResponse(null));
    }
}
