/*
 * Binds ResponseHandler to the main looper, so results sent through sendMessage are delivered on
 * the UI thread.
 */
package app.http;

import android.os.Looper;

public class MainThreadResponseHandler extends ResponseHandler {

    public MainThreadResponseHandler() {
        super(Looper.getMainLooper());
    }
}
