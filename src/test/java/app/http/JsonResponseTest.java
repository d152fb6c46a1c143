/*
 * Checks that JsonResponse parses JSON preceded by other text, here a callback wrapper, and throws
 * JSONException when the text holds no JSON, as with an HTML error page.
 */
package app.http;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonResponseTest {

    @Test
    public void textBeforeTheJsonIsDropped() throws JSONException {
        JsonResponse response = new JsonResponse("callback({\"success\":true,\"code\":0})");
        // Both fields read back with their JSON types, one boolean and one int.
        assertEquals(true, response.getBoolean("success"));
        assertEquals(0, response.getInt("code"));
    }

    @Test(expected = JSONException.class)
    public void textWithoutJsonIsRejected() throws JSONException {
        new JsonResponse("<html>502 Bad Gateway</html>");
    }
}
