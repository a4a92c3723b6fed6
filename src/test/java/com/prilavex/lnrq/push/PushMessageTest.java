/*
 * Exercises the app's two push paths: messages from a RabbitMQ topic exchange consumed by
 * ServicesRabbitMQ while the main screen is open, and broadcasts to the Alibaba MessageReceiver.
 * Broker tests open their own channel to the server's host and declare and purge the user's queue.
 * They log in, build the service from the intent the main screen started, and wait until the queue
 * shows one consumer before publishing. Results are read from the shadow NotificationManager, from
 * the text recorded by the static TextToSpeech inside ToSpeechUtils, and from the intent saved
 * behind each notification's content intent. A consumer count falling back to zero confirms that
 * the service has unsubscribed.
 */
package com.prilavex.lnrq.push;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.google.gson.JsonObject;
import com.prilavex.lnrq.AppTestBase;
import com.prilavex.lnrq.mainfragment.ActivitySafeMain;
import com.prilavex.lnrq.mainfragment.PopupPushActivity;
import com.prilavex.lnrq.mainfragment.ServicesRabbitMQ;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shy.cn.webmanage.WebActivityMy;
import team.cn.basicsmanage.ConstantBase;
import team.cn.basicsmanage.R;
import team.cn.basicsmanage.activity.LoginActivityBase;
import team.cn.basicsmanage.util.ToSpeechUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: the RabbitMQ message service (real broker on the server's host) and the Alibaba push receiver. */
public class PushMessageTest extends AppTestBase {
    /**
     * Name of user 1's queue, which the service consumes; in the broker test, messages published
     * with lnrq.app.1 keys are expected to arrive and the lnrq.app.2 key is not.
     */
    static final String QUEUE = "lnrq.app.1.#.queue";
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Logs in as zhangsan (UserID 1) and opens the main screen, which starts the message service. */
    private ActivityController<ActivitySafeMain> loginAndOpenMain() throws Exception {
        // The main screen is built only after the login activity finishes, so the login request
        // has completed before the screen and its service start.
        LoginActivityBase login = Robolectric.buildActivity(LoginActivityBase.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(ActivitySafeMain.class).setup();
    }

    private static List<String> spoken() throws Exception {
        // The TextToSpeech instance sits in a private static field, so reflection reads it; its
        // shadow keeps every utterance, and tests compare only the entries added after a count
        // taken beforehand.
        Field f = ToSpeechUtils.class.getDeclaredField("textToSpeech");
        f.setAccessible(true);
        return shadowOf((TextToSpeech) f.get(null)).getSpokenTextList();
    }

    /**
     * Builds a push payload: the plain fields plus a content string that is itself JSON, holding a
     * message object with url, businessId and text made of the title and a suffix, which the
     * receiver test sees as the notification text.
     */
    private static Map<String, String> message(String type, String title, String url, String id) throws Exception {
        Map<String, String> m = new HashMap<>();
        m.put("businessTypeName", type);
        m.put("title", title);
        m.put("appRoute", url);
        m.put("id", id);
        m.put("content", new JSONObject().put("message", new JSONObject().put("url", url).put("businessId", id)
                .put("content", title + "，请处理")).toString());
        return m;
    }

    /**
     * Broker messages carry the same map serialized as one JSON object in UTF-8.
     */
    private static byte[] body(Map<String, String> m) {
        return new JSONObject(m).toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * queueDeclarePassive reports the current consumer count of the existing queue, which is how
     * the tests see whether the service has subscribed.
     */
    private static int consumers(Channel ch) throws Exception {
        return ch.queueDeclarePassive(QUEUE).getConsumerCount();
    }

    /**
     * Wraps the consumer check for waitFor; checked broker exceptions are rethrown unchecked
     * because BooleanSupplier cannot declare them.
     */
    private static BooleanSupplier consumersAre(Channel ch, int count) {
        return () -> {
            try {
                return consumers(ch) == count;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        };
    }

    /** The test's own connection to the broker, with the user's queue declared and empty. */
    private static Channel brokerChannel() throws Exception {
        ConnectionFactory f = new ConnectionFactory();
        // The broker is reached on the same host as the server URL in ConstantBase.
        f.setHost(Uri.parse(ConstantBase.URL_P).getHost());
        f.setUsername("admin");
        f.setPassword("YOUR_PASSWORD");
        Channel ch = f.newConnection().createChannel();
        // Durable, non-exclusive, non-auto-delete queue, purged so leftover messages cannot be
        // mistaken for notifications from this run.
        ch.queueDeclare(QUEUE, true, false, false, null);
        ch.queuePurge(QUEUE);
        return ch;
    }

    @Test
    public void brokerMessageForTheUserIsSpokenAndNotifiedUntilTheMainScreenCloses() throws Exception {
        Channel ch = brokerChannel();

        ActivityController<ActivitySafeMain> main = loginAndOpenMain();
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the very intent the main screen asked to start, so it receives
        // the same extras.
        ServiceController<ServicesRabbitMQ> service = Robolectric.buildService(ServicesRabbitMQ.class, started).create().startCommand(0, 1);
        // Publishing only after one consumer is attached ensures the service is listening when the
        // messages go out.
        waitFor(consumersAre(ch, 1));
        // Baseline of utterances so far; only later entries are compared.
        int said = spoken().size();
        ch.basicPublish("lnrq_TOPIC_EXCHANGE", "lnrq.app.2.gd.queue", null, body(message("工单", "李四的工单", "/WorkApprove", "76")));
        // The other user's message must not notify; the unknown-type message for this user is
        // notified but, per the speech check below, not spoken.
        ch.basicPublish("lnrq_TOPIC_EXCHANGE", "lnrq.app.1.fw.queue", null, body(message("其它", "未知类型", "/x", "75")));
        waitFor(() -> shadowOf(nm).size() == 1);   // 通知 id 取毫秒: 同一毫秒的两条会互相覆盖
        // Published only after the first notification appears, so the two notifications get
        // different ids.
        ch.basicPublish("lnrq_TOPIC_EXCHANGE", "lnrq.app.1.gd.queue", null, body(message("工单", "新的维修工单", "/WorkApprove", "77")));
        waitFor(() -> shadowOf(nm).size() == 2);
        Thread.sleep(300); // 其他用户的消息若会到达, 此时已到
        // Idling the main looper runs any callbacks still posted before the final counts.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals(List.of("您有一条新的工单,请查收。"), spoken().subList(said, spoken().size()));
        // The order of posted notifications is not relied on; the one for message 77 is picked by
        // its title.
        Notification n = posted.get(0).extras.getString(Notification.EXTRA_TITLE).equals("新的维修工单") ? posted.get(0) : posted.get(1);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebActivityMy.class.getName(), open.getComponent().getClassName());
        JSONObject data = new JSONObject(open.getStringExtra("data"));
        assertEquals("工单", data.getString("title"));
        assertEquals("/WorkApprove", data.getString("path"));
        assertEquals("77", data.getJSONObject("data").getJSONObject("query").getString("id"));

        // Destroying the main screen must request a stop of the same service intent it started.
        main.pause().stop().destroy();
        assertEquals(started, shadowOf(app).getNextStoppedService());
        // The stop request is only recorded, so the test destroys the service itself and waits for
        // its consumer to leave the queue.
        service.destroy();
        waitFor(consumersAre(ch, 0));
        ch.getConnection().close();
    }

    @Test
    public void aSecondStartOrAStickyRestartKeepsOneSubscriptionOfTheUser() throws Exception {
        Channel ch = brokerChannel();
        BooleanSupplier subscribed = consumersAre(ch, 1);

        ActivityController<ActivitySafeMain> main = loginAndOpenMain();
        ServiceController<ServicesRabbitMQ> service = Robolectric.buildService(ServicesRabbitMQ.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(subscribed);
        service.startCommand(0, 2);   // the main screen started it again
        // A fixed wait gives a duplicate subscription time to appear before the count is checked.
        Thread.sleep(1000);
        assertEquals(1, consumers(ch));
        service.destroy();
        waitFor(consumersAre(ch, 0));

        // the system restarts the sticky service in a new instance, with no intent
        ServiceController<ServicesRabbitMQ> restarted = Robolectric.buildService(ServicesRabbitMQ.class).create();
        // START_FLAG_RETRY with a null intent matches the sticky restart, so the service must
        // subscribe without any intent extras.
        restarted.get().onStartCommand(null, Service.START_FLAG_RETRY, 3);
        waitFor(subscribed);
        // A message after the restart proves the new subscription actually delivers.
        ch.basicPublish("lnrq_TOPIC_EXCHANGE", "lnrq.app.1.gd.queue", null, body(message("工单", "新的维修工单", "/WorkApprove", "78")));
        waitFor(() -> shadowOf(nm).size() == 1);
        restarted.destroy();
        main.pause().stop().destroy();
        waitFor(consumersAre(ch, 0));
        ch.getConnection().close();
    }

    @Test
    public void positionIsPushedWhenUploadIsOn() throws Exception {
        // Permission and a simulated GPS fix are in place before the service starts, so its
        // position report can use them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.63);
        fix.setLongitude(118.18);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // isUpAddress is a static flag shared across tests, so the finally block always resets it.
        ConstantBase.isUpAddress = true;
        try {
            ActivityController<ActivitySafeMain> main = loginAndOpenMain();
            ServiceController<ServicesRabbitMQ> service = Robolectric.buildService(ServicesRabbitMQ.class,
                    shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            // The test server stores positions by user id; mapLocal is "longitude,latitude" and is
            // compared within 0.02 degrees.
            waitFor(() -> server.db().getAsJsonObject("positions").has("1"));
            JsonObject pos = server.db().getAsJsonObject("positions").getAsJsonObject("1");
            String[] lonLat = pos.get("mapLocal").getAsString().split(",");
            assertEquals(118.18, Double.parseDouble(lonLat[0]), 0.02);
            assertEquals(39.63, Double.parseDouble(lonLat[1]), 0.02);
            assertTrue(pos.get("electricity").getAsString().matches("\\d+"));
            service.destroy();
            main.pause().stop().destroy();
        } finally {
            ConstantBase.isUpAddress = false;
        }
    }

    @Test
    public void pushToTheReceiverIsSpokenAndNotified() throws Exception {
        // ISReshNum is a static flag; clearing it first lets the assert below show that this push
        // set it.
        ConstantBase.ISReshNum = false;
        int said = spoken().size();
        // setPackage makes the broadcast explicit to this app so the receiver gets it.
        app.sendBroadcast(MessageReceiver.newIntent(MessageReceiver.TYPE_NOTIFICATION, "新的维修工单", "请查收",
                message("工单", "新的维修工单", "/WorkApprove", "88")).setPackage(app.getPackageName()));
        waitFor(() -> shadowOf(nm).size() == 1);

        assertEquals(List.of("您有一条新的工单,请查收。"), spoken().subList(said, spoken().size()));
        assertTrue(ConstantBase.ISReshNum);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新的维修工单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("新的维修工单，请处理", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(WebActivityMy.class.getName(), open.getComponent().getClassName());
        JSONObject data = new JSONObject(open.getStringExtra("data"));
        assertEquals("/WorkApprove", data.getString("path"));
        assertEquals("88", data.getJSONObject("data").getJSONObject("query").getString("id"));

        // 没有 url 的推送打开通知公告页
        app.sendBroadcast(MessageReceiver.newIntent(MessageReceiver.TYPE_NOTIFICATION, "停气通知", "请查收",
                message("工单", "停气通知", null, "89")).setPackage(app.getPackageName()));
        waitFor(() -> shadowOf(nm).size() == 2);
        // Notification order is not relied on; the loop keeps the notification whose title
        // matches.
        Notification notice = null;
        for (Notification posted : shadowOf(nm).getAllNotifications()) {
            notice = "停气通知".equals(posted.extras.getString(Notification.EXTRA_TITLE)) ? posted : notice;
        }
        assertEquals("/PubNotifition", new JSONObject(shadowOf(notice.contentIntent).getSavedIntent().getStringExtra("data")).getString("path"));

        // 内容不是 JSON 或没有 message 的推送: 接收器照常返回, 不发通知
        Map<String, String> plain = message("工单", "停水通知", "/x", "90");
        plain.put("content", "明日停水");
        Map<String, String> noMessage = message("工单", "停电通知", "/x", "91");
        noMessage.put("content", "{}");
        // Each bad push is delivered and the looper idled; the count staying at 2 shows that
        // neither posted a notification.
        for (Map<String, String> push : List.of(plain, noMessage)) {
            app.sendBroadcast(MessageReceiver.newIntent(MessageReceiver.TYPE_NOTIFICATION, push.get("title"), "请查收", push)
                    .setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void systemChannelNoticeOpensTheMainScreen() {
        // Intent addressed straight to PopupPushActivity; the popup finishes during create and
        // starts the main screen exactly once, as the second null check shows.
        Intent intent = MessageReceiver.newIntent(MessageReceiver.TYPE_NOTIFICATION, "通知", "停气通知",
                new HashMap<>()).setClass(app, PopupPushActivity.class);
        PopupPushActivity popup = Robolectric.buildActivity(PopupPushActivity.class, intent).create().get();
        assertTrue(popup.isFinishing());
        assertEquals(ActivitySafeMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
