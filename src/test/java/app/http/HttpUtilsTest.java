/*
 * Exercises HttpUtils against the test server in three cases: an error status reaching onFailure,
 * a burst of posts queued behind a fully occupied thread pool, and cancelAll dropping a queued
 * post. The pool tests first fill the HttpUtils executor with blocking tasks from occupyThePool.
 * They then release those tasks through a shared latch in a finally block, so a failed step does
 * not leave threads parked for the full ten-second wait.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;
import testsupport.WithServer;

/** The request layer every screen goes through (app.http). */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest extends WithServer {
    private static final String PLAT_CONFIG = "https://service.example/app-web/common/queryPlatConfig.do";

    /** Counts the answers a request gets. */
    private static class Answers extends MainThreadResponseHandler {
        final AtomicInteger successes = new AtomicInteger();
        final AtomicInteger failures = new AtomicInteger();

        @Override
        public void onSuccess(String content) {
            successes.incrementAndGet();
        }

        @Override
        public void onFailure(Throwable error, String content) {
            failures.incrementAndGet();
        }
    }

    @Test
    public void aGetAnsweredWithAnErrorStatusFails() {
        AtomicReference<String> outcome = new AtomicReference<>();
        // An unknown call answers with an error status, so only onFailure may fire.
        HttpUtils.get("https://api.service.example/service-web/common/noSuchCall.do", new ResponseHandler(null) {
            @Override
            public void onSuccess(String content) {
                outcome.set("success");
            }

            @Override
            public void onFailure(Throwable error, String content) {
                outcome.set("failure");
            }
        });
        // Waits until either callback has fired, then checks which one did.
        assertTrue(Screens.waitFor(() -> outcome.get() != null));
        assertEquals("failure", outcome.get());
    }

    /** Gives the pool that many earlier requests, which keep every thread busy until release counts down. */
    private static void occupyThePool(int requests, CountDownLatch release) throws InterruptedException {
        // Counts down once per started task, so the await below returns once ten tasks are running
        // at the same time, whatever requests is. Tasks beyond the tenth stay queued.
        CountDownLatch busy = new CountDownLatch(10);
        for (int i = 0; i < requests; i++) {
            HttpUtils.getInstance().executor.execute(() -> {
                busy.countDown();
                try {
                    // The wait is bounded, so each blocker ends after ten seconds even if release
                    // is never counted down.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        assertTrue(busy.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void aBurstOfRequestsWaitsForThePoolAndIsAllAnswered() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        Answers answers = new Answers();
        try {
            // Of the 23 blocking tasks, ten run and thirteen queue, and the ten posts queue behind
            // them, making 33 tasks in all.
            occupyThePool(23, release);
            for (int i = 0; i < 10; i++) {
                HttpUtils.post(PLAT_CONFIG, answers, new RequestParams().toString());
            }
        } finally {
            release.countDown();
        }
        // All ten posts succeed once the blockers end, so requests queued behind a full pool are
        // neither lost nor failed.
        assertTrue(Screens.waitFor(() -> answers.successes.get() == 10));
    }

    @Test
    public void cancelAllStopsARequestStillWaitingForAThread() throws InterruptedException {
        CountDownLatch release = new CountDownLatch(1);
        Answers cancelled = new Answers();
        try {
            // Exactly ten blockers fill the pool, so the post below has no free thread and still
            // waits in the queue when cancelAll runs.
            occupyThePool(10, release);
            HttpUtils.post(PLAT_CONFIG, cancelled, new RequestParams().toString());
            HttpUtils.cancelAll();
        } finally {
            release.countDown();
        }
        Answers later = new Answers();
        // A fresh post after release shows the pool answers again once the blockers have ended.
        HttpUtils.post(PLAT_CONFIG, later, new RequestParams().toString());
        assertTrue(Screens.waitFor(() -> later.successes.get() == 1));
        // Allows half a second for a late callback on the cancelled handler before asserting that
        // it received none.
        Screens.settle(500);
        assertEquals(0, cancelled.successes.get() + cancelled.failures.get());
    }
}
