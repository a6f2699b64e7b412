package com.qualara.vis.util.task;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * This class represents a "progress counter".  The progress counter has a value, a maximum value, and an optional "progress string."  The ratio of
 * the counter value to the maximum value represents the progress for a process.  The "progress string" describes the state of the process represented
 * by this instance.  This class also contains information about a process of indeterminate duration.
 */
public final class Progress {
    /**
     * These names are the property names carried by the change events fired from the setters
     * below.
     */
    public static final String PROGRESS = "progress";
    public static final String MAXIMUM = "maximum";
    public static final String INDETERMINATE = "indeterminate";
    public static final String PROGRESS_STRING = "progressString";
    private int value = 0;
    /**
     * Starting at 1 keeps value/maximum defined for a progress that never sets a maximum.
     */
    private int maximum = 1;
    private boolean indeterminate = true;
    private String progressString = null;
    private PropertyChangeSupport propertyChangeSupport = null;

    /**
     * Created lazily on first use; synchronized so two threads cannot each create a separate
     * support and lose listeners.
     */
    private synchronized PropertyChangeSupport getPropertyChangeSupport() {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    /**
     * Adds a {@link PropertyChangeListener}.
     * <p/>
     * <p> Listeners of this object will be notified when the value, maximum value (the "range"), or indeterminacy change.  They will also be notified
     * when the instance {@code start()}s or {@code finish()}es. </p>
     *
     * @param l the {@code PropertyChangeListener} to be added
     */
    public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(l);
    }

    /**
     * Adds a {@link PropertyChangeListener} that will only fire when the given property changes.
     * <p/>
     * <p> This method can be used instead of {@link #addPropertyChangeListener} to reduce the total number of event notifications received in some
     * situations.  Event types supported are the property names defined in this class (progress, maximum, indeterminate or progressString). </p>
     *
     * @param propertyName The name of the property to listen to
     * @param l            the {@code PropertyChangeListener} to be added
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, l);
    }

    /**
     * Removes a {@link PropertyChangeListener}.
     *
     * @param l the {@code PropertyChangeListener} to be removed
     */
    public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
        getPropertyChangeSupport().removePropertyChangeListener(l);
    }

    /**
     * Fires a generic property change event to indicate that this progress instance is starting. The callee should already have initialized the progress
     * when it calls this method.
     */
    public synchronized void start() {
        // A null property name tells listeners that everything may have changed, so they should
        // re-read every property.
        getPropertyChangeSupport().firePropertyChange(null, null, null);
    }

    /**
     * Marks this progress instance as finished. Sets the value to the max value and sets the indeterminacy to false.
     */
    public synchronized void finish() {
        // finish() fires PROGRESS and INDETERMINATE events, and only if a value actually changes.
        setValue(maximum);
        setIndeterminate(false);
    }

    /**
     * Sets the progress value. This only makes sense for determinate processes.
     *
     * @param value the new value
     */
    public synchronized void setValue(int value) {
        int oldValue = this.value;
        this.value = value;
        // PropertyChangeSupport sends no event when the old and new values are equal, so repeating
        // a value notifies nobody.
        getPropertyChangeSupport().firePropertyChange(PROGRESS, oldValue, value);
    }

    /**
     * Returns value. Does not make sense if task is indeterminate.
     *
     * @return the current progress value
     */
    public synchronized int getValue() {
        return value;
    }

    /**
     * Sets the maximum progress value. This only makes sense for determinate tasks.
     *
     * @param maximum the new maximum value
     */
    public synchronized void setMaximum(int maximum) {
        int oldMaximum = this.maximum;
        this.maximum = maximum;
        // A maximum of zero makes any ratio of value to maximum divide by zero, including the
        // weighted sum in ProgressAccumulator.
        getPropertyChangeSupport().firePropertyChange(MAXIMUM, oldMaximum, maximum);
    }

    /**
     * Returns the maximum progress value. Does not make sense if the task is indeterminate.
     *
     * @return the current maximum progress value
     */
    public synchronized int getMaximum() {
        return maximum;
    }

    /**
     * Sets the indeterminacy of this progress. A determinate progress will have a maximum value and a value. An indeterminate progress only has a
     * {@code progressString}.
     *
     * @param value the new indeterminacy of this instance; if {@code true}, this instance is indeterminate
     */
    public synchronized void setIndeterminate(boolean value) {
        boolean oldValue = indeterminate;
        indeterminate = value;
        getPropertyChangeSupport().firePropertyChange(INDETERMINATE, oldValue, value);
    }

    /**
     * Returns the indeterminacy of this instance.
     *
     * @return the indeterminacy
     */
    public synchronized boolean isIndeterminate() {
        return indeterminate;
    }

    /**
     * Sets the progress string. This string should be a human-readable phrase suitable for displaying to a user that describes the process behind this
     * instance.
     *
     * @param progressString the new progress string
     */
    public synchronized void setProgressString(String progressString) {
        String oldProgressString = this.progressString;
        this.progressString = progressString;
        getPropertyChangeSupport().firePropertyChange(PROGRESS_STRING, oldProgressString, progressString);
    }

    /**
     * Returns the progress string, possibly {@code null}.
     *
     * @return the progress string
     */
    public synchronized String getString() {
        return progressString;
    }

    @Override
    public synchronized String toString() {
        StringBuilder sb = new StringBuilder();
        if (progressString != null) {
            sb.append(progressString);
            sb.append(": ");
        }
        if (indeterminate) {
            sb.append("(indeterminate)");
        } else {
            sb.append('(');
            sb.append(value);
            sb.append('/');
            sb.append(maximum);
            sb.append(')');
        }
        return sb.toString();
    }
}
