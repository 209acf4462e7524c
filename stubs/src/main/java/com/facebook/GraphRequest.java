// Stand-in for the Facebook SDK: a Graph API request answered from this machine. The JSON file that the system
// property facebook.data names maps a request (its path, then ?name=value for each parameter but
// "fields", sorted) to its answer; a request the file lacks is answered with an error object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public static final String DATA_FILE_SETTING = "facebook.data";
    private final String mRequest;
    private final Callback mCallback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        StringBuilder request = new StringBuilder(graphPath);
        for (String name : new TreeSet<String>(parameters.keySet())) {
            if (!name.equals("fields")) {
                request.append(request.indexOf("?") < 0 ? '?' : '&').append(name).append('=').append(parameters.get(name));
            }
        }
        mRequest = request.toString();
        mCallback = callback;
    }

    // The answer is posted to the main thread.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(new GraphResponse(answer(mRequest))));
    }

    private static JSONObject answer(String request) {
        String message;
        try {
            String file = System.getProperty(DATA_FILE_SETTING);
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            if (data.has(request)) {
                return data.getJSONObject(request);
            }
            message = "Unknown path: " + request;
        } catch (Exception e) {
            message = "No Graph data: " + e;
        }
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
