package com.qualara.vis.util.task;

import com.qualara.vis.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs its subtasks one after another on the calling thread, feeding each one's result to the next
 * under PREVIOUS_RESULT; its own progress is the weighted sum of the subtasks' progress.
 */
public final class CompoundTask extends Task {
    private final List<Task> tasks = new LinkedList<Task>();
    private final ProgressAccumulator progressAccumulator;
    private boolean started = false;
    public static final String PREVIOUS_RESULT = "previousResult";

    public CompoundTask() {
        progressAccumulator = new ProgressAccumulator(getProgress());
    }

    public synchronized void addTask(Runnable runnable, int weight) {
        addTask(Tasks.fromRunnable(runnable), weight);
    }

    public synchronized void addTask(Runnable runnable, Object result, int weight) {
        addTask(Tasks.fromRunnable(runnable, result), weight);
    }

    /**
     * Adds new task to the compound task. Throws an exception if call() has already been called.
     *
     * @throws IllegalStateException if the compound task has already started
     */
    public synchronized <T> void addTask(Callable<T> task, int weight) throws IllegalStateException {
        // Subtasks can only be added before execute() begins, so the list and the accumulated
        // weights never change while the loop runs.
        if (started) {
            throw new IllegalStateException();
        }
        Task t = Tasks.fromCallable(task);
        tasks.add(t);
        // Each weight is added to the compound maximum, so with weights 1 and 3 the compound
        // progress runs from 0 to 4.
        progressAccumulator.add(t.getProgress(), weight);
    }

    /**
     * @return the result of last task added.
     * @throws InterruptedException if the thread was interrupted during a subtask
     */
    @Override
    protected synchronized Object execute() throws Exception {
        // Setting this first, under the same lock as addTask, makes any later addTask call throw
        // instead of changing the list mid-run.
        started = true;

        // The first subtask receives whatever was set as this task's own PREVIOUS_RESULT input, or
        // null if none was set.
        Object previousResult = getInput(PREVIOUS_RESULT);

        // time execution
        long start = System.currentTimeMillis();

        // execute subtasks
        for (Task t : tasks) {
            t.setInput(PREVIOUS_RESULT, previousResult);
            Log.fine("Begin subtask: " + t.toString());
            previousResult = t.call();
            // A subtask that returns normally while the thread is interrupted still stops the
            // chain here, so later subtasks never start.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            Log.fine("End subtask: " + t.toString() + " completed");
        }

        long total = System.currentTimeMillis() - start;
        Log.info("Time taken: " + total);
        // With no subtasks this returns the task's own PREVIOUS_RESULT input unchanged.
        return previousResult;
    }

    @Override
    public synchronized String toString() {
        return "CompoundTask{" +
                "tasks=" + tasks +
                ", progressAccumulator=" + progressAccumulator +
                ", started=" + started +
                '}';
    }
}
