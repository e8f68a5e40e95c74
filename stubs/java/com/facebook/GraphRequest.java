// Stand-in for the Facebook SDK: the "me" request, answered without network from the user a test set
// with LoginManager.setTestUser (only the asked-for fields), or an error (190) when there is none.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * The access token argument is ignored here, unlike in the SDK, which sends the request with
     * it; this stub checks the current token only when answering.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers on the main thread, after the current message. */
    public void executeAsync() {
        // executeAsync returns nothing in this stub, unlike the SDK, which returns a
        // GraphRequestAsyncTask.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject user = LoginManager.getTestUser();
                if (user == null || AccessToken.getCurrentAccessToken() == null) {
                    callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError(190, "No Facebook user is signed in")));
                    return;
                }
                JSONObject me = new JSONObject();
                String fields = parameters.getString("fields");
                try {
                    if (fields == null) me = new JSONObject(user.toString());
                    else for (String field : fields.split(","))
                        if (user.has(field.trim())) me.put(field.trim(), user.get(field.trim()));
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(me, new GraphResponse(me.toString(), null));
            }
        });
    }
}
