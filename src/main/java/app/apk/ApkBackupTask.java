/*
 * Copies an installed app's base APK into the backup directory as a background job and reports a
 * status string through the callback. run first asks the owning ApkManagerActivity about storage
 * permission. It then reads the APK location and version from that activity's file helper and
 * streams the bytes into "<package>-<versionName>.apk". Every path, including any exception, ends
 * in one onResult call when a callback is set.
 */
package app.apk;

import app.callback.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

class ApkBackupTask implements Runnable {
    final ApkManagerActivity activity;
    final String packageName;
    final ResultCallback callback;

    @Override
    public void run() {
        String result;

        // When the permission isn't held yet, this reflects the grant flag the activity last
        // stored, not the answer to the request just made.
        if (ApkManagerActivity.checkStoragePermission(this.activity)) {
            try {
                Map<String, Object> info = this.activity
                        .fileHelper
                        .getApkInfo(packageName);

                File baseApk = (File) info.get("baseApk");
                File backupDir = this.activity
                        .fileHelper
                        .getBackupDir();

                // Example: package "com.x" with versionName "1.2" gives "com.x-1.2.apk". An
                // existing backup of the same version is reused, and FileOutputStream truncates it
                // before writing.
                String fileName = packageName
                        + "-"
                        + info.get("versionName")
                        + ".apk";

                File backupFile = new File(backupDir.getPath() + "/" + fileName);
                if (!backupFile.exists()) backupFile.createNewFile();

                try (InputStream inputStream = new FileInputStream(baseApk);
                     OutputStream outputStream = new FileOutputStream(backupFile)) {

                    // Copies in 1 KB chunks; read returns -1 at end of stream, which ends the
                    // loop.
                    byte[] buf = new byte[1024];
                    int len;

                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                }

                result = "BackupCompleted";
            } catch (Exception exception) {
                result = "UnexpectedError";
            }
        } else {
            result = "ExternalStoragePermissionRequired";
        }

        if (this.callback != null) this.callback.onResult(result);
    }

    ApkBackupTask(
            ApkManagerActivity activity,
            String packageName,
            ResultCallback callback) {

        this.activity = activity;
        this.packageName = packageName;
        this.callback = callback;
    }
}
