/*
 * Holds a raw JSON text and parses it into a new org.json JSONArray on each getParseJSON call.
 */
package cn.valsarex.base_library.ParseJSON;

import org.json.JSONArray;
import org.json.JSONException;

public class ParseJSONArray {

    String rawJSON;
    JSONArray jsonArray;

    public ParseJSONArray(String rawJSON) {
        this.rawJSON = rawJSON;
    }

    public JSONArray getParseJSON() throws JSONException {
        jsonArray = new JSONArray(rawJSON);
        return jsonArray;
    }

}
