/*
 * Sends backupApk calls to a manager built with the context and the currently held activity, and
 * passes the manager's callback value back as a success answer.
 */
package app.handler;

import android.app.Activity;
import android.content.Context;

import app.apk.ApkManagerActivity;

import d.a.d.a.MethodCall;
import d.a.d.a.MethodCallHandler;
import d.a.d.a.Result;

/**
 * Answers the backup channel: backupApk, with the activity held at the time of the call.
 */
public class BackupHandler implements MethodCallHandler {
    /**
     * Public and read at each call, so whatever activity is set at that moment is used.
     */
    public Activity activity;

    private final Context context;

    public BackupHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("backupApk")) {
            // A new manager is made for each call, so it always sees the current activity field.
            new ApkManagerActivity(context, activity)
                    .backupApk(call.argument("packageName"), result::success);
        } else {
            result.notImplemented();
        }
    }
}
