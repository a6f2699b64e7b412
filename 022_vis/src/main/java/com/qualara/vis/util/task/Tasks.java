/*
 * Adapts Runnables and Callables into Task objects so they can be handled the same way.
 * fromCallable returns a Callable that is already a Task unchanged. Otherwise, both factories pick
 * one of two wrappers: one that passes the object's own Progress to the Task constructor when the
 * object implements ProgressReporter, or a plain one. Runnable wrappers run the runnable and then
 * return the fixed value given at creation, while callable wrappers return whatever call() yields.
 */
package com.qualara.vis.util.task;

import java.util.concurrent.Callable;

/**
 * Factory methods that wrap {@link Runnable}s and {@link Callable}s in tasks.
 */
class Tasks {

    private Tasks() {}

    static <T> Task<T> fromRunnable(Runnable runnable, T retValue) {
        Task<T> result;
        // The ProgressReporter check comes first so the task is built on the runnable's own
        // Progress. The same object is then passed twice, once as the reporter and once as the
        // work to run.
        if (runnable instanceof ProgressReporter) {
            result = new WrappedRunnableWithProgress<T>((ProgressReporter) runnable, runnable, retValue);
        } else {
            result = new WrappedRunnable<T>(runnable, retValue);
        }
        return result;
    }

    /**
     * Passes null as the fixed value, so the returned raw Task always yields null on success.
     */
    static <T> Task fromRunnable(Runnable runnable) {
        return Tasks.<T> fromRunnable(runnable, null);
    }

    static <T> Task<T> fromCallable(Callable<T> callable) {
        Task<T> result;
        // A Callable that is already a Task is returned as the same instance, so no wrapper is
        // stacked on top of it.
        if (callable instanceof Task) {
            result = (Task<T>) callable;
        } else if (callable instanceof ProgressReporter) {
            final ProgressReporter progressReporter = (ProgressReporter) callable;
            result = new WrappedCallableWithProgress<T>(progressReporter, callable);
        } else {
            result = new WrappedCallable<T>(callable);
        }
        return result;
    }

    private static class WrappedCallable<T> extends Task<T> {

        private final Callable<T> callable;

        private WrappedCallable(Callable<T> callable) {
            this.callable = callable;
        }

        @Override
        protected T execute() throws Exception {
            return callable.call();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("WrappedCallable{");
            sb.append("callable=").append(callable);
            sb.append('}');
            return sb.toString();
        }

    }

    private static class WrappedCallableWithProgress<T> extends Task<T> {

        private final Callable<T> callable;

        private WrappedCallableWithProgress(ProgressReporter progressReporter, Callable<T> callable) {
            // The reporter's Progress goes to the Task constructor, so the wrapper does not build
            // its own.
            super(progressReporter.getProgress());
            this.callable = callable;
        }

        @Override
        protected T execute() throws Exception {
            return callable.call();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("WrappedCallableWithProgress{");
            sb.append("callable=").append(callable);
            sb.append('}');
            return sb.toString();
        }

    }

    private static class WrappedRunnable<T> extends Task<T> {

        private final Runnable runnable;
        /**
         * Fixed at construction and returned by each execute call, whatever the runnable did.
         */
        private final T result;

        private WrappedRunnable(Runnable runnable, T result) {
            this.runnable = runnable;
            this.result = result;
        }

        /** {@inheritDoc} */
        @Override
        protected T execute() throws Exception {
            // If run throws, the exception leaves execute and the fixed result is not returned.
            runnable.run();
            return result;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("WrappedRunnable{");
            sb.append("runnable=").append(runnable);
            sb.append(", result=").append(result);
            sb.append('}');
            return sb.toString();
        }

    }

    private static class WrappedRunnableWithProgress<T> extends Task<T> {

        private final Runnable runnable;
        private final T result;

        private WrappedRunnableWithProgress(ProgressReporter progressReporter, Runnable runnable, T result) {
            super(progressReporter.getProgress());
            this.runnable = runnable;
            this.result = result;
        }

        /** {@inheritDoc} */
        @Override
        protected T execute() throws Exception {
            runnable.run();
            return result;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("WrappedRunnableWithProgress{");
            sb.append("runnable=").append(runnable);
            sb.append(", result=").append(result);
            sb.append('}');
            return sb.toString();
        }

    }
}
