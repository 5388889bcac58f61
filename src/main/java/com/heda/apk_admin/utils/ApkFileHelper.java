package com.heda.apk_admin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds installed APKs and the backup folder on external storage.
 */
public class ApkFileHelper {
    private final Context context;

    public ApkFileHelper(Context context) {
        this.context = context;
    }

    /**
     * baseApk is the installed base APK as a File; versionName may be null. NameNotFoundException
     * for a package that isn't installed.
     */
    public Map<String, Object> getApkInfo(String packageName)
            throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        Map<String, Object> info = new HashMap<>();
        info.put("baseApk", new File(packageInfo.applicationInfo.sourceDir));
        info.put("versionName", packageInfo.versionName);
        return info;
    }

    /**
     * The ApkAdmin folder on external storage, created when missing.
     */
    public File getBackupDir() {
        File backupDir = new File(Environment.getExternalStorageDirectory(), "ApkAdmin");
        if (!backupDir.exists()) backupDir.mkdirs();
        return backupDir;
    }

    public Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }
}
