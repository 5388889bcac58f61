package app.handler;

import android.content.Context;

import app.apk.ApkManagerActivity;

import d.a.d.a.MethodCall;
import d.a.d.a.MethodCallHandler;
import d.a.d.a.Result;

/**
 * Answers the controller channel: installApk, started from the context, so no activity is held.
 */
public class ControllerHandler implements MethodCallHandler {
    private final ApkManagerActivity manager;

    public ControllerHandler(Context context) {
        this.manager = new ApkManagerActivity(context, null);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        if (call.method.equals("installApk")) {
            result.success(manager.installApk(call.argument("path")));
        } else {
            result.notImplemented();
        }
    }
}
