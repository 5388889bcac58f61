/*
 * Builds the list of apps that appear in the launcher, each as a map of package name, label,
 * version and install and update times, optionally with a Base64 PNG icon. run gets the
 * PackageManager from the scanner's context and queries launcher activities. It filters each one
 * by the system-app and launchable options, fills in PackageInfo details, and hands the whole list
 * to the callback once at the end.
 */
package app.apk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import app.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AppListTask implements Runnable {
    final AppScanner scanner;
    final boolean includeSystemApps;
    final boolean onlyLaunchable;
    final boolean includeIcons;
    final ResultCallback callback;

    @Override
    public void run() {
        PackageManager pkm = scanner.context.getPackageManager();

        ArrayList<HashMap<String, Object>> resultList
                = new ArrayList<>();

        // MAIN plus LAUNCHER yields one ResolveInfo per launcher activity, so a package with two
        // launcher entries appears twice in the list.
        Intent intent = new Intent(
                Intent.ACTION_MAIN, null);

        // querying only for apps that should be launched from
        // a launcher
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resolveInfos
                = pkm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo : resolveInfos) {

            ApplicationInfo appInfo =
                    resolveInfo
                            .activityInfo
                            .applicationInfo;

            String packageName = appInfo.packageName;
            String appName = pkm.getApplicationLabel(appInfo).toString();
            // Null for packages with no launch entry; it is used only by the onlyLaunchable
            // filter.
            Intent launchIntent =
                    pkm
                            .getLaunchIntentForPackage(appInfo.packageName);

            boolean canBeAdded = true;

            // Skip system apps and updated system apps
            if (!includeSystemApps) {
                // Masking with both flags drops preinstalled apps and their updates: for example,
                // flags containing FLAG_SYSTEM give a nonzero AND, so canBeAdded becomes false.
                canBeAdded = (appInfo.flags &
                        (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
                ) == 0;
            }

            // Check launchable
            if (onlyLaunchable && launchIntent == null) {
                canBeAdded = false;
            }

            if (!canBeAdded) continue;

            // These defaults remain when a lookup throws NameNotFoundException, for example if the
            // app is removed during the scan. The dates then read 0.
            String versionName = "Unknown";

            long installDate = 0;
            long lastUpdateDate = 0;

            try {
                PackageInfo packageInfo = pkm.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            try {
                PackageInfo packageInfo = pkm.getPackageInfo(packageName, 0);
                installDate = packageInfo.firstInstallTime;
                lastUpdateDate = packageInfo.lastUpdateTime;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            HashMap<String, Object> app = new HashMap<>();

            app.put("packageName", packageName);
            app.put("appName", appName);
            app.put("versionName", versionName);
            app.put("installDate", installDate);
            app.put("lastUpdateDate", lastUpdateDate);

            // The map is added before the icon step, so a later "appIcon" put still reaches this
            // list entry through the same reference.
            resultList.add(app);

            if (this.includeIcons) {
                // "NotFound" remains if any rendering step fails. For example, a drawable that
                // reports -1 as its intrinsic size makes createBitmap throw.
                String iconBase64 = "NotFound";

                try {
                    Drawable appIcon = pkm.getApplicationIcon(packageName);

                    Bitmap bm =
                            Bitmap.createBitmap(
                                    appIcon.getIntrinsicWidth(),
                                    appIcon.getIntrinsicHeight(),
                                    Bitmap.Config.ARGB_8888
                            );

                    // Drawing onto a bitmap of the intrinsic size works for any Drawable type, not
                    // only bitmap-backed ones.
                    Canvas canvas = new Canvas(bm);
                    appIcon.setBounds(
                            0,
                            0,
                            canvas.getWidth(),
                            canvas.getHeight());

                    appIcon.draw(canvas);

                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    // NO_WRAP keeps the Base64 text on a single line, with no newline characters.
                    iconBase64 = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);

                } catch (Exception ignored) {
                }

                app.put("appIcon", iconBase64);
            }
        }

        // The list is delivered even when empty.
        if (callback != null)
            callback.onResult(resultList);
    }

    AppListTask(
            AppScanner scanner,
            boolean includeSystemApps,
            boolean onlyLaunchable,
            boolean includeIcons,
            ResultCallback callback
    ) {
        this.scanner = scanner;
        this.includeSystemApps = includeSystemApps;
        this.onlyLaunchable = onlyLaunchable;
        this.includeIcons = includeIcons;
        this.callback = callback;
    }
}
