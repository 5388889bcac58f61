/*
 * Wraps a host Context and Activity to back up and install APKs. backupApk queues an ApkBackupTask
 * on this object's TaskRunner, and that task calls back into checkStoragePermission and
 * fileHelper. installApk hands a file URI to the system package installer. permissionGranted is
 * state shared across threads and calls: onRequestPermissionsResult writes it for request code 1,
 * and checkStoragePermission reads it.
 */
package app.apk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.heda.apk_admin.utils.ApkFileHelper;
import com.heda.apk_admin.utils.TaskRunner;

import app.callback.ResultCallback;

import java.io.File;

public class ApkManagerActivity extends Activity {

    Activity activity;
    Context context;

    private boolean permissionGranted;

    ApkFileHelper fileHelper;

    TaskRunner taskRunner;


    /**
     * Returns true below API level M, where storage permission is granted at install time, or when
     * the permission is already held. Otherwise it starts an asynchronous request with code 1 and
     * returns the flag as last stored, which is false until onRequestPermissionsResult has run.
     */
    static boolean checkStoragePermission(ApkManagerActivity manager) {
        boolean value = true;

        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                &&
                        manager.context
                                .checkSelfPermission
                                        (Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                !=
                                PackageManager.PERMISSION_GRANTED) {

            manager.activity.requestPermissions(
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            value = manager.permissionGranted;
        }
        return value;
    }

    public ApkManagerActivity(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;

        this.taskRunner = new TaskRunner();
        this.fileHelper = new ApkFileHelper(context);
    }

    /**
     * The result comes only through callback, never as a return value; the task is queued before
     * the runner is started.
     */
    public void backupApk(String packageName, ResultCallback callback) {
        taskRunner.execute(new ApkBackupTask(this, packageName, callback));
        taskRunner.start();
    }

    /**
     * Returns true once the install intent has been sent, or false when no file exists at path.
     */
    public boolean installApk(String path) {
        boolean value = false;
        File backupFile = new File(path);

        Uri uri = this.fileHelper.getUriForFile(backupFile);

        if (backupFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.putExtra(
                    Intent.EXTRA_NOT_UNKNOWN_SOURCE,
                    true);

            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because startActivity is called on a Context rather than on an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            this.context.startActivity(intent);
            value = true;
        }

        return value;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Code 1 matches the request made in checkStoragePermission; any other code goes to the
        // framework.
        if (requestCode == 1) {
            permissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
