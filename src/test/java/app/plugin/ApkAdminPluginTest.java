/*
 * Runs every job through the four channels under Robolectric. For each test, JUnit makes a new
 * plug-in and messenger, and attach() connects them to the application and an activity. call()
 * sends a method through the messenger and blocks on an Answer latch until the handler replies, by
 * return or through a callback. install() registers an app whose base APK is a real temporary
 * file, so backups and shares can be checked by bytes or URI. Permissions are granted through the
 * application's shadow before the calls that need them.
 */
package app.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.apk.ApkManagerActivity;
import app.apk.BluetoothShareActivity;
import app.callback.ResultCallback;

import d.a.d.a.MethodCall;
import d.a.d.a.Result;
import d.a.d.a.j;

import io.flutter.embedding.engine.o.b_2;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every job through the four channels, the plug-in attached as its host attaches it. */
@RunWith(RobolectricTestRunner.class)
public class ApkAdminPluginTest {
    /**
     * Cleared after each test, so APK files made by install() never carry over.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private final j messenger = new j();
    private final ApkAdminPlugin plugin = new ApkAdminPlugin();
    private Application app;
    private Activity activity;
    private b_2 binding;

    /** One channel answer; also the library's callback. */
    static class Answer implements Result, ResultCallback {
        /**
         * Counted down on the first answer; a later answer would overwrite kind and value without
         * blocking.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String kind;
        /**
         * For an error, this holds the message, not the code, which is what the error assertions
         * compare.
         */
        Object value;

        public void success(Object result) { answer("success", result); }
        public void error(String code, String message, Object details) { answer("error", message); }
        public void notImplemented() { answer("notImplemented", null); }
        /**
         * Lets an Answer act as the library's callback, so a direct backupApk call can be awaited;
         * a callback result counts as success.
         */
        public void onResult(Object result) { success(result); }

        private void answer(String kind, Object value) {
            this.kind = kind;
            this.value = value;
            done.countDown();
        }

        Answer await() throws InterruptedException {
            // Fails with "no answer" after 10 seconds instead of hanging when a path never
            // replies.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void attach() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binding = new b_2(app, messenger);
        plugin.g(binding);
        // The lambda reads the activity field each time it is called.
        plugin.d(() -> activity);
    }

    /** Sends a call with its arguments given as key, value, key, value... and waits for the answer. */
    private Answer call(String channel, String method, Object... keysAndValues)
            throws InterruptedException {
        Map<String, Object> arguments = new HashMap<>();
        // Reads pairs two at a time; an odd count throws ArrayIndexOutOfBoundsException, and with
        // no pairs each argument() lookup returns null.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Answer answer = new Answer();
        messenger.send("com.heda.apk_admin." + channel, new MethodCall(method, arguments), answer);
        return answer.await();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> scan(boolean systemApps, boolean icons) throws Exception {
        // onlyLaunchable is always false here; the list is cast unchecked from the success value.
        return (List<Map<String, Object>>) call("apk_scouter", "scanApps", "includeSystemApps",
                systemApps, "onlyLaunchable", false, "includeIcons", icons).value;
    }

    /** Installs a launcher app whose base APK is a real file holding its name. */
    private File install(String packageName, int flags) throws Exception {
        // Each APK file holds its own package name's bytes, so a copy can be matched to its
        // source.
        File apk = temp.newFile(packageName + ".apk");
        Files.write(apk.toPath(), packageName.getBytes());

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Every app gets version 1.2, which later appears in the backup file name.
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getPath();
        // FLAG_SYSTEM here is how the scan test marks one app as a system app.
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // Makes queries for the main launcher intent return this app.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
        return apk;
    }

    @Test
    public void attachedChannelsAnswerAndHandlersFollowTheActivity() throws Exception {
        // Each channel is reachable after attach: an empty backup list still succeeds, a missing
        // path answers false, and a backup without storage permission returns a string rather than
        // an error.
        assertEquals("success", call("apk_scouter", "getBackupFiles").kind);
        assertEquals(false, call("apk_controller", "installApk", "path", "/missing.apk").value);
        assertEquals("ExternalStoragePermissionRequired",
                call("apk_backup", "backupApk", "packageName", "a.b").value);
        assertEquals("notImplemented", call("apk_exporter", "unknown").kind);

        call("apk_exporter", "shareAppLink", "packageName", "a.b");
        // The chooser is started on the held activity, which is how these tests tell which
        // activity the exporter holds.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        plugin.b();
        // After plugin.b() the test expects an NPE to escape send, because the exporter catches
        // only NameNotFoundException and IllegalArgumentException.
        assertThrows(NullPointerException.class,
                () -> call("apk_exporter", "shareAppLink", "packageName", "a.b"));

        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.e(() -> recreated);
        call("apk_exporter", "shareAppLink", "packageName", "a.b");
        // Checked on the recreated activity's shadow, so the share must use the activity supplied
        // through e.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(recreated).getNextStartedActivity().getAction());

        plugin.c();
        assertThrows(NullPointerException.class,
                () -> call("apk_exporter", "shareAppLink", "packageName", "a.b"));

        // Detached from the engine, no channel reaches the handlers the plug-in made.
        plugin.a(binding);
        // The activity supplier is passed again after a, yet the call must still answer
        // notImplemented.
        plugin.d(() -> activity);
        assertEquals("notImplemented",
                call("apk_exporter", "shareAppLink", "packageName", "a.b").kind);
    }

    @Test
    public void scanAppsLeavesOutSystemAppsAndAddsIconsOnlyWhenAsked() throws Exception {
        install("com.example.user", 0);
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);

        List<Map<String, Object>> apps = scan(false, false);
        // With both flags off, only the user app is listed, with its version and no appIcon key.
        assertEquals(1, apps.size());
        assertEquals("com.example.user", apps.get(0).get("packageName"));
        assertEquals("1.2", apps.get(0).get("versionName"));
        assertFalse(apps.get(0).containsKey("appIcon"));

        // The same scanner's runner starts a second time.
        apps = scan(true, true);
        assertEquals(2, apps.size());
        // The second entry must carry the icon as a String, so the scan is expected to list the
        // system app second.
        assertTrue(apps.get(1).get("appIcon") instanceof String);
    }

    @Test
    public void backupCopiesTheBaseApkOnlyWithStoragePermission() throws Exception {
        File apk = install("com.example.user", 0);

        assertEquals("ExternalStoragePermissionRequired",
                call("apk_backup", "backupApk", "packageName", "com.example.user").value);
        // The permission request is recorded on the activity with request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("BackupCompleted",
                call("apk_backup", "backupApk", "packageName", "com.example.user").value);
        // An uninstalled package answers UnexpectedError as a success value, not as an error.
        assertEquals("UnexpectedError",
                call("apk_backup", "backupApk", "packageName", "com.example.none").value);

        @SuppressWarnings("unchecked")
        Map<String, String> files =
                (Map<String, String>) call("apk_scouter", "getBackupFiles").value;
        // The map goes from file name to path; the name is package-version.apk, e.g.
        // com.example.user with 1.2 gives com.example.user-1.2.apk.
        File backup = new File(files.get("com.example.user-1.2.apk"));
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(backup.toPath()));
        // The failed backup must leave no file behind.
        assertEquals(1, files.size());
    }

    @Test
    public void installApkViewsAnExistingPackageArchiveOnly() throws Exception {
        File apk = temp.newFile("app.apk");

        // An existing file answers true and starts ACTION_VIEW on the application, with the
        // package-archive type and a file URI.
        assertEquals(true, call("apk_controller", "installApk", "path", apk.getPath()).value);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(apk), intent.getData());

        // A path with an extra character does not exist, so the answer is false and no activity
        // starts.
        assertEquals(false, call("apk_controller", "installApk", "path", apk.getPath() + "x").value);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareViaBluetoothSendsTheBaseApkToTheBluetoothApp() throws Exception {
        File apk = install("com.example.user", 0);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH);

        assertEquals("CalledSuccessfully",
                call("apk_exporter", "shareViaBluetooth", "packageName", "com.example.user").value);
        // The started chooser wraps the real send intent in EXTRA_INTENT; that intent targets the
        // bluetooth package and streams the base APK's file URI.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", send.getPackage());
        assertEquals(Uri.fromFile(apk), send.getParcelableExtra(Intent.EXTRA_STREAM));

        Answer unknown = call("apk_exporter", "shareViaBluetooth", "packageName", "com.example.none");
        assertEquals("error", unknown.kind);
        // The error message is the unknown package name, taken from the NameNotFoundException.
        assertEquals("com.example.none", unknown.value);
    }

    @Test
    public void shareAppLinkSharesTheStoreLinkAndRejectsAnEmptyName() throws Exception {
        assertEquals("success", call("apk_exporter", "shareAppLink", "packageName", "a.b").kind);
        // The text share wraps a plain-text send intent that carries a store link built from the
        // package name.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=a.b",
                send.getStringExtra(Intent.EXTRA_TEXT));

        Answer empty = call("apk_exporter", "shareAppLink", "packageName", "");
        assertEquals("error", empty.kind);
        // An empty name is rejected with IllegalArgumentException, and the handler turns it into
        // an error answer with the message.
        assertEquals("Non-empty packageName expected", empty.value);
    }

    @Test
    public void storedPermissionAnswersAreReadByTheNextCallOnTheSameObject() throws Exception {
        install("com.example.user", 0);
        int[] granted = {PackageManager.PERMISSION_GRANTED};

        // Built directly, so the permission answer reaches the same object that backupApk reads.
        ApkManagerActivity manager = new ApkManagerActivity(app, activity);
        manager.onRequestPermissionsResult(
                1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, granted);
        Answer backup = new Answer();
        manager.backupApk("com.example.user", backup);
        assertEquals("BackupCompleted", backup.await().value);

        BluetoothShareActivity share = new BluetoothShareActivity(app, activity);
        // Until its own permission answer with code 2 arrives, this share object returns
        // BluetoothPermissionDenied.
        assertEquals("BluetoothPermissionDenied", share.shareViaBluetooth("com.example.user"));
        share.onRequestPermissionsResult(2, new String[]{Manifest.permission.BLUETOOTH}, granted);
        assertEquals("CalledSuccessfully", share.shareViaBluetooth("com.example.user"));
    }
}
