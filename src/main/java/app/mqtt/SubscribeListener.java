/*
 * Logs the outcome of a subscribe call under the MqttHelper tag with the helper's topic: info
 * level on success, error level with the cause on failure.
 */
package app.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Reports the result of subscribing to the helper's topic.
 */
public class SubscribeListener implements IMqttActionListener {
    /**
     * The topic is read when a callback fires, not copied here.
     */
    public final MqttHelper helper;

    public SubscribeListener(MqttHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.i("MqttHelper", "Subscribed to " + helper.topic);
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.e("MqttHelper", "Failed to subscribe to " + helper.topic, exception);
    }
}
