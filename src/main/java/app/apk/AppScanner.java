/*
 * Entry point for listing installed apps and existing backup files. scanApps runs an AppListTask
 * on this scanner's TaskRunner, and the task reads the context field back from this object.
 * getBackupFiles reads the backup directory synchronously.
 */
package app.apk;

import android.content.Context;

import app.callback.ResultCallback;

import com.heda.apk_admin.utils.ApkFileHelper;
import com.heda.apk_admin.utils.TaskRunner;

import java.io.File;
import java.util.HashMap;

public class AppScanner {

    // Members
    Context context;
    private TaskRunner taskRunner;

    public AppScanner(Context context) {
        this.context = context;
        this.taskRunner = new TaskRunner();
    }

    /**
     * Maps each entry name in the backup directory, subdirectories included, to its absolute path.
     * When listFiles returns null or nothing, the map is empty.
     */
    public HashMap getBackupFiles() {

        HashMap backupMap = new HashMap<>();

        File[] fileList = new ApkFileHelper(this.context)
                .getBackupDir()
                .listFiles();

        if (fileList != null && fileList.length > 0) for (File f : fileList) {
            backupMap.put(f.getName(), f.getAbsolutePath());
        }

        return backupMap;
    }

    public void scanApps(
            boolean includeSystemApps,
            boolean onlyLaunchable,
            boolean includeIcons,
            ResultCallback callback) {
        taskRunner.execute(
                new AppListTask(
                        this, includeSystemApps,
                        onlyLaunchable, includeIcons,
                        callback));

        taskRunner.start();
    }
}
