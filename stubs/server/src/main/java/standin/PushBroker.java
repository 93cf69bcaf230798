/*
 * The MQTT broker the stand-in server runs for the app's push over MQTT (message-mqtt-uri): the
 * served broker io.moquette:moquette-broker, in-process on 127.0.0.1, in memory, without telemetry,
 * open to any client. The message routes publish on a device's topic through it.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Resolves a port of 0 by opening and closing a throwaway socket, starts the broker at
 * construction, then publishes through and stops that running server.
 */
public final class PushBroker {
    private final Server server = new Server();
    private final int port;

    /** Starts the broker on 127.0.0.1:port (0 picks a free port). */
    PushBroker(int port) throws IOException {
        if (port == 0) {
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
        }
        this.port = port;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        server.startServer(new MemoryConfig(p));
    }

    /** The address the app connects to. */
    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    /** Publishes the text on the topic (QoS 1, not retained). */
    public void publish(String topic, String text) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "standin");
    }

    public void stop() {
        server.stopServer();
    }
}
