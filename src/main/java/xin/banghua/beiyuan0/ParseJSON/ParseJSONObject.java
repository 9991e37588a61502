/*
 * Keeps a raw JSON string and parses it into a JSONObject on each getParseJSON call, throwing
 * JSONException when the text is malformed.
 */
package xin.banghua.beiyuan0.ParseJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseJSONObject {

    JSONObject jsonObject;
    String rawJSON;

    public ParseJSONObject(String rawJSON) {
        this.rawJSON = rawJSON;
    }

    public JSONObject getParseJSON() throws JSONException {
        jsonObject = new JSONObject(rawJSON);
        return jsonObject;
    }
}
