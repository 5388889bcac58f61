/*
 * Drives the plug-in the way a host would, under Robolectric, and prints what each channel
 * answers. It builds an application, an activity and a binding over one messenger, then passes the
 * binding to g and an activity supplier to d before any call is sent. send posts one call at a
 * time and blocks until the answer's callback has printed. After the last call, b and then a are
 * called, and the same binding object is passed to a.
 */
import android.app.Activity;
import android.app.Application;

import app.plugin.ApkAdminPlugin;

import d.a.d.a.MethodCall;
import d.a.d.a.Result;
import d.a.d.a.j;

import io.flutter.embedding.engine.o.b_2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, with Robolectric as the Android host: attaches the plug-in to the engine and an
 * activity, sends each channel's methods as the Dart side would, and prints every answer.
 * Run with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class ApkAdminExample {
    private final j messenger = new j();

    @Test
    public void run() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        b_2 binding = new b_2(app, messenger);

        ApkAdminPlugin plugin = new ApkAdminPlugin();
        plugin.g(binding);
        plugin.d(() -> activity);

        // The application's own package name, used by the calls that need a real package; the
        // bluetooth share gets a made-up name instead.
        String self = app.getPackageName();
        send("apk_scouter", "scanApps",
                Map.of("includeSystemApps", true, "onlyLaunchable", false, "includeIcons", false));
        send("apk_scouter", "getBackupFiles", Map.of());
        send("apk_backup", "backupApk", Map.of("packageName", self));
        // A path that does not exist, so the controller is asked to install nothing.
        send("apk_controller", "installApk", Map.of("path", "/sdcard/missing.apk"));
        send("apk_exporter", "shareViaBluetooth", Map.of("packageName", "com.example.missing"));
        send("apk_exporter", "shareAppLink", Map.of("packageName", self));

        plugin.b();
        plugin.a(binding);
    }

    private void send(String channel, String method, Map<String, Object> arguments)
            throws InterruptedException {
        CountDownLatch answered = new CountDownLatch(1);
        // j.send runs the registered handler on this thread, or answers notImplemented at once
        // when the channel has no handler.
        messenger.send("com.heda.apk_admin." + channel, new MethodCall(method, arguments), new Result() {
            public void success(Object result) { print("success", result); }
            // The error code goes into the printed kind and the message becomes the value; details
            // are dropped.
            public void error(String code, String message, Object details) { print("error " + code, message); }
            public void notImplemented() { print("not implemented", null); }

            private void print(String kind, Object value) {
                // A null value prints only the kind, e.g. "apk_exporter shareAppLink -> success";
                // otherwise ": value" is appended.
                System.out.println(channel + " " + method + " -> " + kind + (value == null ? "" : ": " + value));
                answered.countDown();
            }
        });
        // Covers handlers that answer later from another thread; the boolean from await is
        // ignored, so after 10 seconds with no answer the next call goes ahead anyway.
        answered.await(10, TimeUnit.SECONDS);
    }
}
