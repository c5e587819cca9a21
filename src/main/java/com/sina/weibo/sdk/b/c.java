/*
 * Runs background work as a one-shot async task. b_2.a marks it running and submits S; S runs R,
 * which sets the worker thread priority from T and calls o. When S finishes, done posts the result
 * to handler x on the main thread, which calls onPostExecute through a and marks the task
 * finished. Subclasses supply o and may override onPostExecute.
 */
package com.sina.weibo.sdk.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    public Params[] U;
    /**
     * Lifecycle state from b_2; volatile because b_2.a and the main-thread handler write it from
     * different threads.
     */
    public volatile int Q = b_2.Z;
    /**
     * Passed to Process.setThreadPriority on the worker thread, and copied into the worker by
     * b_2.a.
     */
    public int T = 5;

    // Delivers the finished result on the main thread.
    public Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public final void handleMessage(Message message) {
            a_2 result = (a_2) message.obj;
            // Only what 1 is acted on; the cancellation message with what 3 gets no handling here.
            if (message.what == 1) {
                // The result is sent as a one-element array, so Y[0] is the value returned by o.
                c.a(result.X, result.Y[0]);
                message.obj = null;
            }
        }
    };

    public final d<Params, Result> R = new d<Params, Result>() {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(c.this.T);
            return c.this.o();
        }
    };

    public final FutureTask<Result> S = new c_2(R) {
        @Override
        public final void done() {
            Result result;
            try {
                // get does not block because done runs after completion; a failure in o surfaces
                // as ExecutionException and is rethrown unchecked.
                result = get();
            } catch (InterruptedException e) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            } catch (ExecutionException e) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            } catch (CancellationException e) {
                // Cancellation sends what 3 with a null array in place of a result.
                x.obtainMessage(3, new a_2<Result>(c.this, (Result[]) null)).sendToTarget();
                return;
            } catch (Throwable t) {
                throw new RuntimeException("An error occur while execute doInBackground().");
            }
            x.obtainMessage(1, new a_2<Result>(c.this, result)).sendToTarget();
        }

        @Override
        public final int compareTo(Object o) {
            // Every comparison returns 0, so a priority-ordered queue treats all tasks as equal.
            return 0;
        }
    };

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void a(c task, Object result) {
        task.onPostExecute(result);
        // The task is marked finished only after onPostExecute returns on the main thread.
        task.Q = b_2.ab;
    }

    public abstract Result o();

    public void onPostExecute(Result result) {}

    public static final class a_2<Data> {
        public final c X;
        public final Data[] Y;

        public a_2(c task, Data... data) {
            X = task;
            Y = data;
        }
    }

    public abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        public int priority;

        @SuppressWarnings("unchecked")
        public c_2(d worker) {
            super(worker);
            // Read once at construction, when R still holds its default of 10.
            priority = worker.priority;
        }
    }

    public abstract static class d<Params, Result> implements Callable<Result> {
        public Params[] ad;
        public int priority = 10;

        public d() {}
    }

    // Task states.
    public static final class b_2 {
        public static final int Z = 1;
        public static final int aa = 2;
        public static final int ab = 3;
        public static final int[] ac = new int[]{Z, aa, ab};

        /**
         * A copy is returned so callers cannot change the shared state list.
         */
        public static int[] p() {
            return ac.clone();
        }

        protected b_2() {
        }
    }
}
