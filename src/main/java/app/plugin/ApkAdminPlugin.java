/*
 * Registers four named channels on the messenger taken from the binding, each served by its own
 * handler built from the binding's Context. g creates the channels and handlers and a tears them
 * down. d and e copy the binding's Activity into the scouter, backup and exporter handlers, while
 * b and c clear it again. The controller handler never receives an Activity. All these methods
 * share the handler fields, so the activity methods check for null in case they run before g or
 * after a.
 */
package app.plugin;

import android.app.Activity;
import android.content.Context;

import app.handler.BackupHandler;
import app.handler.ControllerHandler;
import app.handler.ExporterHandler;
import app.handler.ScouterHandler;

import d.a.d.a.j;
import d.a.d.a.z;

import io.flutter.embedding.engine.o.b_2;
import io.flutter.embedding.engine.o.c_2;
import io.flutter.embedding.engine.o.e.a_2;
import io.flutter.embedding.engine.o.e.d_2;

public class ApkAdminPlugin implements c_2, a_2 {

    // Channels
    private z scouterChannel, controllerChannel, backupChannel, exporterChannel;

    // Workers
    private ScouterHandler scouterHandler;
    private ControllerHandler controllerHandler;
    private BackupHandler backupHandler;
    private ExporterHandler exporterHandler;


    @Override
    public void d(d_2 binding) {
        // The same Activity goes to three handlers; each assignment is skipped while that handler
        // is null.
        Activity activity = binding.a();

        if (scouterHandler != null) scouterHandler.activity = activity;
        if (backupHandler != null) backupHandler.activity = activity;
        if (exporterHandler != null) exporterHandler.activity = activity;
    }

    @Override
    public void g(b_2 flutterPluginBinding) {
        final j messenger = flutterPluginBinding.b();
        final Context context = flutterPluginBinding.a();

        // Channels
        scouterChannel = new z(
                messenger, "com.heda.apk_admin.apk_scouter");

        controllerChannel = new z(
                messenger, "com.heda.apk_admin.apk_controller"
        );

        backupChannel = new z(
                messenger, "com.heda.apk_admin.apk_backup"
        );

        exporterChannel = new z(
                messenger, "com.heda.apk_admin.apk_exporter"
        );

        // Workers
        scouterHandler = new ScouterHandler(context);
        controllerHandler = new ControllerHandler(context);
        backupHandler = new BackupHandler(context);
        exporterHandler = new ExporterHandler(context);

        // Method handlers
        scouterChannel.d(scouterHandler);
        controllerChannel.d(controllerHandler);
        backupChannel.d(backupHandler);
        exporterChannel.d(exporterHandler);
    }

    /**
     * Unregisters and drops every channel and handler, so later activity calls find nulls and skip
     * them.
     */
    @Override
    public void a(b_2 flutterPluginBinding) {
        // Channels
        scouterChannel.d(null);
        controllerChannel.d(null);
        backupChannel.d(null);
        exporterChannel.d(null);
        scouterChannel = null;
        controllerChannel = null;
        backupChannel = null;
        exporterChannel = null;

        // Workers
        scouterHandler = null;
        controllerHandler = null;
        backupHandler = null;
        exporterHandler = null;
    }

    @Override
    public void b() {
        // Clears only the three handlers that hold an activity field; the null checks cover calls
        // after a.
        if (scouterHandler != null) scouterHandler.activity = null;
        if (backupHandler != null) backupHandler.activity = null;
        if (exporterHandler != null) exporterHandler.activity = null;
    }

    @Override
    public void c() { b(); }

    @Override
    public void e(d_2 binding) { d(binding); }
}
