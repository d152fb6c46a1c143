/*
 * Parses a response string as a JSON object after cutting off any text that comes before the first
 * '{' or '['.
 */
package app.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponse extends JSONObject {
    public JsonResponse(String str) throws JSONException {
        super(trimLeading(str));
    }

    // Drops any characters before the first '{' or '['.
    private static String trimLeading(String str) {
        if (!TextUtils.isEmpty(str)) {
            int i;
            // The empty loop body leaves i at the first bracket, so "abc{\"a\":1}" stops at i = 3
            // and the parser sees only "{\"a\":1}".
            for (i = 0; i < str.length() && str.charAt(i) != '{' && str.charAt(i) != '['; i++) {
            }
            if (i > 0) {
                return str.substring(i);
            }
        }
        return str;
    }
}
