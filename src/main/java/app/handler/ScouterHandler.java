/*
 * Sends scanApps and getBackupFiles to one scanner made from the context, and answers any other
 * method as not implemented.
 */
package app.handler;

import android.app.Activity;
import android.content.Context;

import app.apk.AppScanner;

import d.a.d.a.MethodCall;
import d.a.d.a.MethodCallHandler;
import d.a.d.a.Result;

/**
 * Answers the scouter channel: scanApps and getBackupFiles.
 */
public class ScouterHandler implements MethodCallHandler {
    public Activity activity;

    /**
     * Made once, so every call on this handler goes to the same scanner.
     */
    private final AppScanner scanner;

    public ScouterHandler(Context context) {
        this.scanner = new AppScanner(context);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (call.method) {
            case "scanApps":
                // The three flags are read from the arguments as given; the answer comes through
                // the callback, so it may arrive after this method returns.
                scanner.scanApps(
                        call.argument("includeSystemApps"),
                        call.argument("onlyLaunchable"),
                        call.argument("includeIcons"),
                        result::success);
                break;
            case "getBackupFiles":
                // Answers at once with whatever the scanner returns.
                result.success(scanner.getBackupFiles());
                break;
            default:
                result.notImplemented();
        }
    }
}
