package app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool for work that must leave the main thread (uploads, file work, toasts
 * posted from callbacks).
 */
public class TaskRunner {

    public static final ExecutorService executor = Executors.newCachedThreadPool();
}
