package com.heda.apk_admin.utils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Queues tasks; each start runs what is queued by then on a new background thread, so a runner can
 * be started again for later tasks.
 */
public class TaskRunner {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void start() {
        new Thread(() -> {
            Runnable task;
            while ((task = tasks.poll()) != null) task.run();
        }).start();
    }
}
