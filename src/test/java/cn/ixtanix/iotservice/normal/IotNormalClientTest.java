/*
 * Runs the IoT client against one or more moquette brokers on loopback after storing the product
 * key, secret, device name and device id that a registration would leave. setUp resets the client
 * singletons and the static uplink queue before each test. startBroker's interceptor feeds every
 * JSON message published on the uplink topic into that queue, and the client callback feeds
 * downlink deliveries into received, so the tests assert on both directions. One broker is shared
 * across the class, while the reconnect test starts its own. All brokers are stopped once, after
 * the last test.
 */
package cn.ixtanix.iotservice.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import cn.ixtanix.iotservice.normal.callback.IotCallBack;
import cn.ixtanix.iotservice.normal.mqtt.MqttManagers;
import cn.ixtanix.iotservice.normal.util.IotSpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The IoT client against a moquette broker on loopback, with the credentials a registration stores. */
@RunWith(RobolectricTestRunner.class)
public class IotNormalClientTest {
    /**
     * Topic on which the client publishes events; only messages on it reach the uplink queue.
     */
    static final String UPLINK = "/pk1/user/uplink";
    /**
     * Static because the broker's interceptor outlives a single test instance; setUp clears it so
     * a late message from the test before cannot be read as this test's.
     */
    static final BlockingQueue<JSONObject> uplink = new LinkedBlockingQueue<>();
    /**
     * Every broker started in the class, in start order; sharedBroker returns the first and
     * stopBrokers stops them all.
     */
    static final List<Server> brokers = new ArrayList<>();
    /**
     * Port of the shared broker; set only when sharedBroker starts it.
     */
    static int sharedPort;
    /**
     * Incremented by each new test instance to give devId a unique suffix.
     */
    static int devNo;

    Context ctx;
    // Each test is a device of its own, so a client still closing from the test before cannot
    // meet this one at the broker.
    String devId = "dev" + (++devNo);
    /**
     * Topic and payload pairs the client's onReceiver callback delivers.
     */
    final BlockingQueue<String[]> received = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        IotSpUtils.setGroupEnv(ctx, IotSpUtils.ENV_CLOUD_NORMAL);
        IotSpUtils.setIotAppKey(ctx, "pk1");
        IotSpUtils.setIotSecret(ctx, "secret1");
        IotSpUtils.setIotName(ctx, "gate-01");
        IotSpUtils.setDeviceId(ctx, devId);
        // Fresh singletons: each test starts as a new app process would.
        for (Field f : new Field[] {MqttManagers.class.getDeclaredField("mUtils"), IotNormalClient.class.getDeclaredField("mClient")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        uplink.clear();
        // The host is the same for every test, while the port property is set by sharedBroker or
        // by the test itself.
        System.setProperty("iot.broker.host", "127.0.0.1");
    }

    static int freePort() throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed on return so a
        // broker can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Starts a broker that refuses anonymous clients and accepts only the user admin with password
     * password; every broker is recorded in brokers.
     */
    static Server startBroker(int port) throws Exception {
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "test";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onPublish(InterceptPublishMessage msg) {
                // The payload is decoded as UTF-8 and released before the topic is checked, so
                // messages on other topics are released and then dropped.
                ByteBuf buf = msg.getPayload();
                String body = buf.toString(StandardCharsets.UTF_8);
                buf.release();
                if (UPLINK.equals(msg.getTopicName())) {
                    uplink.add(JSON.parseObject(body));
                }
            }
        }), null, (clientId, user, password) -> "admin".equals(user) && "password".equals(new String(password)), null);
        brokers.add(broker);
        return broker;
    }

    /** The broker that stays up for the class. */
    Server sharedBroker() throws Exception {
        // The broker is started only on the first call in the class; later calls reuse it through
        // the static list.
        if (brokers.isEmpty()) {
            sharedPort = freePort();
            startBroker(sharedPort);
        }
        // Set on every call because the reconnect test points the same property at a port of its
        // own.
        System.setProperty("iot.broker.port", String.valueOf(sharedPort));
        return brokers.get(0);
    }

    /**
     * Starts the singleton client with the same settings as the check screen and routes downlink
     * messages into received; setUp's stored credentials must already be in place.
     */
    IotNormalClient startClient() {
        // As C1ProCheckActivity starts it.
        IotNormalClient client = IotNormalClient.getInstanse();
        client.initContext(ctx);
        client.initSettings(7, 702, "C1Pro", devId, "V1.0");
        client.setIotCallBack(new IotCallBack() {
            @Override
            public void onReceiver(String where, String topic, String message) {
                received.add(new String[] {topic, message});
            }

            @Override
            public void onConnectMqttResult(String where, boolean isSuccess, String message) {
            }
        });
        client.createAliyunConnection(false);
        return client;
    }

    JSONObject nextUplink(long seconds) throws InterruptedException {
        // Waits up to the given number of seconds and fails with the topic name when nothing
        // arrives.
        JSONObject o = uplink.poll(seconds, TimeUnit.SECONDS);
        assertNotNull("nothing on " + UPLINK, o);
        return o;
    }

    @After
    public void tearDown() {
        // Closes whichever client the test started so it does not keep talking to the shared
        // broker.
        IotNormalClient.getInstanse().closeAndExit();
    }

    @AfterClass
    public static void stopBrokers() {
        brokers.forEach(Server::stopServer);
    }

    @Test
    public void downlinkCommandIsAnsweredAndScreenShotIsTaken() throws Exception {
        sharedBroker();
        startClient();
        // Before any command is sent, the client publishes eventId 1002 and then 1001, in that
        // order.
        assertEquals("1002", nextUplink(5).getString("eventId"));
        assertEquals("1001", nextUplink(3).getString("eventId"));

        // The command's deviceId matches this test's device, and it is sent to that device's own
        // downlink topic.
        String cmd = "{\"eventId\":\"7\",\"eventName\":\"screenShot\",\"eventTime\":\"2024-01-01 10:00:00\",\"args\":{\"deviceId\":\"" + devId + "\"}}";
        // Published from inside the broker as client server with QoS 1, so the client sees it as
        // an ordinary delivery.
        sharedBroker().internalPublish(MqttMessageBuilders.publish().topicName("/pk1/user/downlink__" + devId).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(cmd, StandardCharsets.UTF_8)).build(), "server");

        // The first answer acknowledges the command: same eventId, eventStatus 2, and an extra
        // field holding a JSON string that must be parsed a second time to reach repMsg.
        JSONObject reply = nextUplink(5);
        assertEquals("7", reply.getString("eventId"));
        assertEquals("2", reply.getString("eventStatus"));
        assertEquals("success", JSON.parseObject(reply.getJSONObject("args").getString("extra")).getString("repMsg"));
        // The callback must also receive the command with its exact topic and payload.
        String[] got = received.poll(5, TimeUnit.SECONDS);
        assertNotNull(got);
        assertEquals("/pk1/user/downlink__" + devId, got[0]);
        assertEquals(cmd, got[1]);

        // The screenshot's path is posted 3 s later and goes back as the result.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Polls in real time, up to 50 times 100 ms, until the client has posted a task to the
        // main looper; a zero next-task time means nothing is scheduled yet.
        for (int i = 0; i < 50 && main.getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(100);
        }
        // Advancing the looper 3 s runs the delayed post that reports the screenshot.
        main.idleFor(Duration.ofSeconds(3));
        JSONObject shot = nextUplink(5);
        assertEquals("7", shot.getString("eventId"));
        // The second answer carries the screenshot file's path in repMsg; the file must be a .png
        // in an existing directory named screenshot.
        File png = new File(JSON.parseObject(shot.getJSONObject("args").getString("extra")).getString("repMsg"));
        assertEquals("screenshot", png.getParentFile().getName());
        assertTrue(png.getParentFile().isDirectory());
        assertTrue(png.getName().endsWith(".png"));
    }

    @Test
    public void brokerThatIsDownAtFirstIsConnectedOnceItComesUp() throws Exception {
        // The port is chosen but no broker listens on it yet, so the client's first connection
        // attempt fails.
        int port = freePort();
        System.setProperty("iot.broker.port", String.valueOf(port));
        startClient();
        // Gives the client a second of real time to fail before the broker comes up on the same
        // port.
        Thread.sleep(1000);
        startBroker(port);
        // The online event must arrive within 10 s of the broker starting, which needs the client
        // to keep retrying after the failed attempt.
        JSONObject online = nextUplink(10);
        assertEquals("1002", online.getString("eventId"));
    }
}
