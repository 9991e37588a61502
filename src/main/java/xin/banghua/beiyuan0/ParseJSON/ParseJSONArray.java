/*
 * Holds a raw JSON string and parses it into an org.json JSONArray only when getParseJSON is
 * called, re-parsing and overwriting the stored array on every call.
 */
package xin.banghua.beiyuan0.ParseJSON;

import org.json.JSONArray;
import org.json.JSONException;

public class ParseJSONArray {
    JSONArray jsonArray;
    String rawJSON;

    /*
     * @param rawJSON: the string need parsed
     */
    public ParseJSONArray(String rawJSON) {
        this.rawJSON = rawJSON;

    }

    public JSONArray getParseJSON() throws JSONException {

        {
            jsonArray = new JSONArray(rawJSON);
            return jsonArray;
        }
    }
}
