package com.ralsavia.paperlitsp.tasks.image;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the image requests on a few background threads, in arrival order.
 */
public class ImageRequestQueue {
    private static final int THREADS = 3;
    private final ExecutorService executor = Executors.newFixedThreadPool(THREADS);

    public void add(ImageRequest request) {
        if (!request.isCancelled()) {
            executor.execute(request);
        }
    }
}
