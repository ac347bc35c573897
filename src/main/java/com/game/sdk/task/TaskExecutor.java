/*
 * Runs every submitted task on one fixed pool of four threads; when all four are busy, further
 * tasks wait in the pool's queue.
 */
package com.game.sdk.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务线程池，BaseNetTask.TASK_EXECUTOR 使用。
 */
public class TaskExecutor implements Executor {

    private static final int POOL_SIZE = 4;

    private final ExecutorService mPool = Executors.newFixedThreadPool(POOL_SIZE);

    @Override
    public void execute(Runnable command) {
        mPool.execute(command);
    }
}
