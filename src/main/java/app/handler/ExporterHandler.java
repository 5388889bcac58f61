package app.handler;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import app.apk.BluetoothShareActivity;

import d.a.d.a.MethodCall;
import d.a.d.a.MethodCallHandler;
import d.a.d.a.Result;

/**
 * Answers the exporter channel: shareViaBluetooth and shareAppLink, with the activity held at the
 * time of the call. An unknown package or an empty name is an error answer with its message.
 */
public class ExporterHandler implements MethodCallHandler {
    public Activity activity;

    private final Context context;

    public ExporterHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        BluetoothShareActivity share = new BluetoothShareActivity(context, activity);
        String packageName = call.argument("packageName");

        try {
            switch (call.method) {
                case "shareViaBluetooth":
                    result.success(share.shareViaBluetooth(packageName));
                    break;
                case "shareAppLink":
                    share.shareAppLink(packageName);
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            result.error(e.getClass().getSimpleName(), e.getMessage(), null);
        }
    }
}
