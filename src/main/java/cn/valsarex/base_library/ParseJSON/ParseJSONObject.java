/*
 * Keeps a raw JSON text and parses it into a new org.json JSONObject on each getParseJSON call,
 * throwing JSONException when malformed.
 */
package cn.valsarex.base_library.ParseJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONObject {

    String rawJSON;
    JSONObject jsonObject;

    public ParseJSONObject(String rawJSON) {
        this.rawJSON = rawJSON;
    }

    public JSONObject getParseJSON() throws JSONException {
        jsonObject = new JSONObject(rawJSON);
        return jsonObject;
    }

}
