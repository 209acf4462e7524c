// Stand-in for the Facebook SDK: the JSON body of a Graph API answer.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJSONObject;

    GraphResponse(JSONObject jsonObject) {
        mJSONObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
