/*
 * Runs submitted work one task at a time on a single-thread executor and reports each outcome to
 * registered TaskProcessorListeners. submit() wraps the callable in a Task, attaches listeners
 * that copy its progress into the processor's own Progress and forward its property events, then
 * queues the callable through a completion service. A separate consumer thread takes finished
 * futures in completion order, removes them from the pending queue and fires completed, canceled
 * or failed events. Changes to the shared Progress are relayed to listeners as taskProgress calls.
 * shutDown() lets queued work finish before stopping the consumer, and shutDownNow() stops
 * everything at once.
 */
package com.qualara.vis.util.task;

import com.qualara.vis.util.Log;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InterruptedIOException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is used to run tasks.
 */
public final class TaskProcessor<T> implements ProgressReporter {
    /**
     * A single thread means tasks run one after another in submission order, and KillTask relies
     * on this to run only after earlier work.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Each finished future is queued here, so the consumer takes futures in the order they
     * complete, not the order they were submitted.
     */
    private final ExecutorCompletionService<T> completionService = new ExecutorCompletionService<T>(executorService);

    /**
     * Immutable list: upon modification a new list is created and the old list is discarded (possibly by the garbage collector).
     */
    private final List<TaskProcessorListener> processorListeners = new CopyOnWriteArrayList<TaskProcessorListener>();

    /**
     * Futures submitted but not yet taken by the consumer; isIdle() and cancelAll() read only this
     * queue.
     */
    private final Queue<Future<T>> futures = new ConcurrentLinkedQueue<Future<T>>();
    private final Thread consumerThread;
    private final Progress progress = new Progress();
    /**
     * Copied from the submitted task whenever that task fires a property change.
     */
    private boolean canCancel;

    /**
     * Creates a new task processor.
     */
    public TaskProcessor() {
        Log.entering();

        // Started before any submit, the consumer blocks in take() until the first task finishes.
        consumerThread = new Thread(new ConsumeResults());
        consumerThread.start();

        progress.setIndeterminate(false);
        // Each change to the shared progress, including those copied from tasks, reaches listeners
        // through taskProgress.
        progress.addPropertyChangeListener(new ProgressRelayer());

        Log.exiting();
    }

    public synchronized Future<T> submit(final Runnable task, T result) {
        return submit(Tasks.fromRunnable(task, result));
    }

    public synchronized Future<T> submit(final Runnable task) {
        return submit(task, null);
    }

    public synchronized Future<T> submit(final Callable<T> callable) {
        Log.entering(callable);

        final Task task = Tasks.fromCallable(callable);
        // The task's progress changes are copied into the processor's single Progress, so with
        // several tasks it shows whichever task changed most recently.
        task.getProgress().addPropertyChangeListener(new TaskPropertyCopier(progress));
        task.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                canCancel = task.canCancel();
                fireTaskPropertyChange(evt);
            }
        });

        // The future stays in the pending queue until the consumer takes it from the completion
        // service.
        Future<T> future = completionService.submit(callable);
        futures.add(future);
        // Listeners run on the submitting thread while this processor's lock is held.
        fireTaskSubmitted();

        Log.exiting(future);
        return future;
    }

    public boolean canCancel() {
        return this.canCancel;
    }

    /**
     * Returns a an indication of whether known tasks have completed (whether successfully or otherwise) or been canceled.
     *
     * @return true if the set of futures is empty, false otherwise
     */
    public synchronized boolean isIdle() {
        Log.entering();
        boolean isEmpty = futures.isEmpty();
        Log.exiting(isEmpty);
        return isEmpty;
    }

    //
    // esoteric methods
    //

    /**
     * This attempts to cancel all of the submitted tasks.  There is no guarantee that they will cancel.
     *
     * @param mayInterruptIfRunning true if the thread executing this task should be interrupted; otherwise, in-progress tasks are allowed to complete
     */
    public synchronized void cancelAll(boolean mayInterruptIfRunning) {
        Log.entering();

        // Only futures still pending are canceled; the consumer has already removed finished ones.
        for (Future future : futures) {
            future.cancel(mayInterruptIfRunning);
        }

        Log.exiting();
    }

    public synchronized void shutDown() {
        Log.entering();
        // KillTask waits in the executor queue behind pending tasks, so the consumer thread is
        // interrupted only after they run. shutdown() then refuses new submissions but lets queued
        // work finish.
        executorService.submit(new KillTask());
        executorService.shutdown();
        Log.exiting();
    }

    public synchronized void shutDownNow() {
        Log.entering();
        // Unlike shutDown(), running tasks are interrupted and queued ones are dropped. The
        // consumer is stopped at once, so no further events are fired.
        executorService.shutdownNow();
        consumerThread.interrupt();
        processorListeners.clear();
        Log.exiting();
    }

    private class KillTask implements Runnable {
        public void run() {
            consumerThread.interrupt();
            processorListeners.clear();
        }
    }

    public void addTaskProcessorListener(TaskProcessorListener listener) {
        Log.entering(listener);
        processorListeners.add(listener);
        Log.exiting();
    }

    public void removeTaskListener(TaskProcessorListener listener) {
        Log.entering(listener);
        processorListeners.remove(listener);
        Log.exiting();
    }

    private void fireTaskSubmitted() {
        Log.entering();
        TaskSubmittedEvent event = new TaskSubmittedEvent(this);
        // CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
        // during dispatch without a ConcurrentModificationException.
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskSubmitted(event);
        }
        Log.exiting();
    }

    /**
     * Called on the consumer thread with the value returned by the future.
     */
    private <T> void fireTaskCompletedEvent(T object) {
        Log.entering(object);
        TaskCompletedEvent<T> event = new TaskCompletedEvent<T>(this, object);
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskCompleted(event);
        }
        Log.exiting();
    }

    private void fireTaskFailedEvent(Throwable cause) {
        Log.entering(cause);
        TaskFailedEvent event = new TaskFailedEvent(this, cause);
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskFailed(event);
        }
        Log.exiting();
    }

    private void fireTaskCanceledEvent() {
        Log.entering();
        TaskCanceledEvent event = new TaskCanceledEvent(this);
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskCanceled(event);
        }
        Log.exiting();
    }

    private void fireTaskProgress(PropertyChangeEvent evt) {
        Log.entering();
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskProgress(evt);
        }
        Log.exiting();
    }

    public Progress getProgress() {
        return progress;
    }

    private void fireTaskPropertyChange(PropertyChangeEvent evt) {
        Log.entering();
        for (TaskProcessorListener listener : processorListeners) {
            listener.taskPropertyChange(evt);
        }
        Log.exiting();
    }

    @Override
    public synchronized String toString() {
        return "TaskProcessor{" +
                "executorService=" + executorService +
                ", completionService=" + completionService +
                ", processorListeners=" + processorListeners +
                ", futures=" + futures +
                ", consumerThread=" + consumerThread +
                ", progress=" + progress +
                '}';
    }

    /**
     * Blocks in take() for the next finished future and turns its outcome into an event. A normal
     * result gives taskCompleted, a CancellationException gives taskCanceled, and an
     * ExecutionException gives taskFailed with its cause unwrapped. The loop ends when the
     * thread's interrupt flag is set.
     */
    private class ConsumeResults implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Future<T> future = completionService.take();
                    synchronized (TaskProcessor.this) {
                        // The future is removed under the processor lock before any event fires,
                        // so a listener handling the last completion already sees isIdle() as
                        // true.
                        futures.remove(future);
                    }

                    // get() returns at once here, because take() hands back only futures that are
                    // already done.
                    Object result = future.get();
                    Log.fine("task completed, result = ", result);
                    fireTaskCompletedEvent(result);
                } catch (CancellationException e) {
                    Log.fine("task cancelled");
                    fireTaskCanceledEvent();
                } catch (InterruptedException e) {
                    Log.fine("thread interrupted, exiting");
                    // reset interrupted state
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    // A task stopped during blocking I/O is reported as canceled rather than
                    // failed.
                    if (e.getCause() instanceof InterruptedIOException) {
                        Log.fine("thread I/O interrupted, task cancelled");
                        fireTaskCanceledEvent();
                    } else {
                        Log.fine("task failed, exception = ", e);
                        fireTaskFailedEvent(e.getCause());
                    }
                }
            }

            // tidy up if ever interrupted
            cancelAll(true);
            Log.exiting("Final exit of thread");
        }
    }

    private class ProgressRelayer implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            fireTaskProgress(evt);
        }
    }

    /**
     * Mirrors one source Progress into a target Progress, property by property.
     */
    private static class TaskPropertyCopier implements PropertyChangeListener {
        private final Progress progress;

        private TaskPropertyCopier(Progress progress) {
            this.progress = progress;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            // Throws IllegalStateException for events from any source other than a Progress.
            if (!(evt.getSource() instanceof Progress)) {
                throw new IllegalStateException();
            }

            Progress sp = (Progress) evt.getSource();
            // A null property name comes from Progress.start(), so all four properties are copied
            // at once.
            if (evt.getPropertyName() == null) {
                progress.setValue(sp.getValue());
                progress.setIndeterminate(sp.isIndeterminate());
                progress.setProgressString(sp.getString());
                progress.setMaximum(sp.getMaximum());
            } else if (evt.getPropertyName().equals(Progress.PROGRESS)) {
                progress.setValue(sp.getValue());
            } else if (evt.getPropertyName().equals(Progress.MAXIMUM)) {
                progress.setMaximum(sp.getMaximum());
            } else if (evt.getPropertyName().equals(Progress.INDETERMINATE)) {
                progress.setIndeterminate(sp.isIndeterminate());
            } else if (evt.getPropertyName().equals(Progress.PROGRESS_STRING)) {
                progress.setProgressString(sp.getString());
            }
        }

        @Override
        public String toString() {
            return "TaskPropertyCopier{" +
                    "progress=" + progress +
                    '}';
        }
    }
}
