// Stand-in for the camera SDK's json.BaseJSONObject: org.json's JSONObject as the app uses it.
package com.fenrofen.sdk.json;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSONObject extends JSONObject {
    public BaseJSONObject(String json) throws JSONException {
        super(json);
    }
}
