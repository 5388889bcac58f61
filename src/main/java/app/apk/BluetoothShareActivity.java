/*
 * Shares an installed app either as its APK file over Bluetooth or as a store link in a text share
 * sheet, using the host Context and Activity passed in. shareViaBluetooth resolves the base APK
 * through ApkFileHelper, checks the BLUETOOTH permission with request code 2, and returns a status
 * string. onRequestPermissionsResult stores the grant in permissionGranted, which the next check
 * reads.
 */
package app.apk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.heda.apk_admin.utils.ApkFileHelper;

import java.io.File;

public class BluetoothShareActivity extends Activity {
    Activity activity;
    Context context;
    boolean permissionGranted;

    private ApkFileHelper fileHelper;

    /**
     * NameNotFoundException from the APK lookup propagates to the caller instead of becoming a
     * status string.
     */
    public String shareViaBluetooth(String packageName)
            throws PackageManager.NameNotFoundException {
        File baseApk = (File) this.fileHelper.getApkInfo(packageName).get("baseApk");
        Uri uri = this.fileHelper.getUriForFile(baseApk);

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        boolean bluetoothPermissionGranted = true;

        // getDefaultAdapter returns null on devices without Bluetooth.
        boolean canUseBluetooth = (bluetoothAdapter != null);

        if (
                android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                &&
                        this.context
                                .checkSelfPermission(Manifest.permission.BLUETOOTH)
                                !=
                                PackageManager.PERMISSION_GRANTED) {

            this.activity.requestPermissions(
                    new String[]{Manifest.permission.BLUETOOTH}, 2);

            bluetoothPermissionGranted = this.permissionGranted;
        }

        // Permission is checked before support, so a device that has no Bluetooth and no grant
        // gets BluetoothPermissionDenied.
        if (!bluetoothPermissionGranted) {
            return "BluetoothPermissionDenied";
        } else if (canUseBluetooth) {
            // setPackage restricts the send to the platform Bluetooth app. NEW_TASK is added below
            // because the chooser starts from a Context.
            Intent intent = new Intent()
                    .setAction(Intent.ACTION_SEND)
                    .setType("*/*")
                    .setPackage("com.android.bluetooth")
                    .putExtra(Intent.EXTRA_STREAM, uri);

            Intent chooser = Intent.createChooser(intent, "Share app");
            this.context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

            return "CalledSuccessfully";
        } else {
            return "BluetoothNotSupported";
        }
    }

    public BluetoothShareActivity(Context context, Activity activity) {
        this.activity = activity;
        this.context = context;
        this.fileHelper = new ApkFileHelper(context);
    }

    public void shareAppLink(String packageName)
    {
        // Example: "com.example.app" gives a store details URL ending in "?id=com.example.app".
        String appLink =
                "https://play.google.com/store/apps/details?id=" + packageName;

        // Throws IllegalArgumentException before any intent is sent.
        if (packageName == null || packageName.isEmpty()) {
            throw new IllegalArgumentException("Non-empty packageName expected");
        }

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, appLink);
        sendIntent.setType("text/plain");

        // A null title lets the system chooser use its default title. Since it starts from
        // activity, no NEW_TASK flag is added.
        Intent shareIntent = Intent.createChooser(sendIntent, null);
        activity.startActivity(shareIntent);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {

        // Code 2 is the request made in shareViaBluetooth; any other code goes to the framework.
        if (requestCode == 2) {
            permissionGranted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
