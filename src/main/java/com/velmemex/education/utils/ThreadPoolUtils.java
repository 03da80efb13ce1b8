package com.velmemex.education.utils;

import com.velmemex.education.utils.downloador.ITaskDone;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * Runs the task on a pool thread, then reports done, or error if it threw.
     */
    public static void execute(final Runnable task, final ITaskDone taskDone) {
        pool.execute(() -> {
            try {
                task.run();
            } catch (Exception e) {
                taskDone.error(e);
                return;
            }
            taskDone.done();
        });
    }
}
