package app.mqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Connects one chat to the message broker; the callback subscribes to the topic once the first
 * connect completes. The broker address comes from the system property app.mqtt when it is set.
 */
public class MqttHelper {
    /**
     * Used only when the system property app.mqtt is unset.
     */
    public static final String SERVER_URI = "tcp://mqtt.example:1883";

    public MqttAndroidClient client;
    public String topic;

    public MqttHelper(Context context, String topic, MqttCallbackExtended callback) {
        this.topic = topic;
        // A new client id is made for each helper, so a kept session carries over reconnects of
        // this client only, not over to another helper.
        client = new MqttAndroidClient(context, System.getProperty("app.mqtt", SERVER_URI), MqttClient.generateClientId());
        client.setCallback(callback);
        MqttConnectOptions options = new MqttConnectOptions();
        // The session is kept across reconnects, so the subscription made on the first connect
        // still holds after a reconnect.
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        try {
            // connect returns at once and the callback hears when it completes; an exception here
            // is only printed.
            client.connect(options);
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
