/*
 * Runs tasks of type c on a shared executor and lets each task start only once by checking and
 * advancing its state.
 */
package com.sina.weibo.sdk.b;

import java.util.concurrent.Executor;

/**
 * Task manager.
 */
public final class b_2 {
    // Provides the default executor.
    public com.sina.weibo.sdk.b.a_2 O = null;

    /**
     * A task must be pending (Z); a running (aa) or finished (ab) task throws, so calling this
     * twice on one task fails the second time.
     */
    public final void a(c task) {
        Executor executor = O.M;
        if (task.Q != c.b_2.Z) {
            switch (task.Q) {
                case c.b_2.aa:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case c.b_2.ab:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }
        // The state is set before submitting, so a repeat call throws even before the worker
        // starts; params and priority are copied into the worker R, which the FutureTask S then
        // runs.
        task.Q = c.b_2.aa;
        c.d worker = task.R;
        worker.ad = task.U;
        worker.priority = task.T;
        executor.execute(task.S);
    }

    public b_2() {
        if (O == null) {
            O = new com.sina.weibo.sdk.b.a_2();
        }
    }

    public static final class a_2 {
        /**
         * Created once when the holder loads; n always returns it.
         */
        public static b_2 P = new b_2();

        public static b_2 n() {
            return P;
        }
    }
}
