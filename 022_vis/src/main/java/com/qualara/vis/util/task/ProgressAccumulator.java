/*
 * Merges several child Progress instances into one parent Progress by weight. add() registers the
 * accumulator as a listener on each child and raises the parent maximum to the running sum of
 * weights. Each later value, maximum or generic start event on a child recomputes the parent value
 * from every child's weighted share. A child's progress string is copied to the parent, and
 * indeterminacy changes are ignored.
 */
package com.qualara.vis.util.task;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

final class ProgressAccumulator implements PropertyChangeListener {
    private final Map<Progress, Integer> weights = new HashMap<Progress, Integer>();
    private int sumWeights;
    private final Progress progress;

    /**
     * @param progress - the progress that corresponds to the accumulation of progresses added by
     *                 the {@code add()} method.
     */
    ProgressAccumulator(Progress progress) {
        this.progress = progress;
        progress.setIndeterminate(false);
    }

    synchronized void add(Progress progress, int weight) {
        weights.put(progress, weight);
        progress.addPropertyChangeListener(this);
        progress.setIndeterminate(false);

        sumWeights += weight;
        // The parent maximum is the total weight, so children weighted 2 and 3 give a maximum of
        // 5.
        this.progress.setMaximum(sumWeights);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        final Map<Progress, Integer> weights;
        synchronized (this) {
            // The snapshot is taken under the lock so a concurrent add() cannot change the map
            // during iteration, and the children's synchronized getters then run without this lock
            // held.
            weights = new HashMap<Progress, Integer>(this.weights);
        }
        if (evt.getPropertyName() == null) {
            int newValue = 0;

            for (Progress p : weights.keySet()) {
                // Each child's share is truncated on its own: value 1 of 3 with weight 10 adds 3,
                // so the parent can sit below its maximum until the children finish. A child
                // maximum of 0 throws ArithmeticException.
                newValue += p.getValue() * weights.get(p) / p.getMaximum();
            }

            progress.setValue(newValue);
        } else if (evt.getPropertyName().equals(Progress.PROGRESS) || evt.getPropertyName().equals(Progress.MAXIMUM)) {
            int newValue = 0;

            for (Progress p : weights.keySet()) {
                newValue += p.getValue() * weights.get(p) / p.getMaximum();
            }

            progress.setValue(newValue);
        } else if (evt.getPropertyName().equals(Progress.INDETERMINATE)) {
            // indeterminacy of the added progresses is ignored
        } else if (evt.getPropertyName().equals(Progress.PROGRESS_STRING)) {
            String newValue = (String) evt.getNewValue();
            progress.setProgressString(newValue);
        }
    }

    @Override
    public synchronized String toString() {
        return "ProgressAccumulator{" +
                "weights=" + weights +
                ", sumWeights=" + sumWeights +
                ", progress=" + progress +
                '}';
    }
}
