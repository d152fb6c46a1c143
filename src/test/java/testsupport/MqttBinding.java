/*
 * Builds and creates a real Paho MqttService under Robolectric, then registers its binder with the
 * shadow application so that the app's later bind to that service gets this instance.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Binds Paho's MqttService when the app asks for it, as the system does on a device. */
public final class MqttBinding {
    private MqttBinding() {
    }

    public static MqttService install() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, MqttService.class.getName());
        // create() runs onCreate first, as the system would, before onBind is asked for the
        // binder.
        MqttService service = Robolectric.buildService(MqttService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MqttService.class), service.onBind(intent));
        return service;
    }
}
