package com.qualara.vis.util.task;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * A {@link TaskProcessorListener} that shows a UI report of progress.
 */
public class TaskProcessorMonitor implements TaskProcessorListener {
    /**
     * Shared by the show and hide runnables and the window listener; built modal, so showing it
     * from the timer blocks that event until it is hidden.
     */
    private final JDialog dialog;

    private JProgressBar progressBar;

    // Delays showing the dialog after tasks are submitted so that very short tasks do not show a progress dialog
    // at all.
    private Timer timer;

    private TaskProcessor taskProcessor;

    private static final int BORDER_PADDING = 10;

    private static final int PROGRESS_PREFERRED_WIDTH = 400;

    private static final int PROGRESS_PREFERRED_HEIGHT = 20;

    private static final int COMPONENT_SPACING = 5;

    /**
     * Milliseconds before the dialog appears after a submission; changeable through setDelay.
     */
    private static final int INITIAL_DELAY = 500;

    private JLabel waitMessageLabel;

    /**
     * Constructs a task monitor.
     * 
     * @param parent
     *            the parent
     * @param title
     *            the dialog title
     * @param taskProcessor
     *            the task processor to monitor
     */
    public TaskProcessorMonitor(Frame parent, String title, TaskProcessor taskProcessor) {
        // The third argument makes the dialog modal over the frame.
        dialog = new JDialog(parent, title, true);
        makeDialog(taskProcessor);
    }

    /**
     * Constructs a task monitor.
     * 
     * @param parent
     *            the parent
     * @param title
     *            the dialog title
     * @param taskProcessor
     *            the task processor to monitor
     */
    public TaskProcessorMonitor(Dialog parent, String title, TaskProcessor taskProcessor) {
        dialog = new JDialog(parent, title, true);
        makeDialog(taskProcessor);
    }

    /**
     * Sets the processor first because CancelAction reads it while being built.
     */
    private void makeDialog(TaskProcessor taskProcessor) {
        this.taskProcessor = taskProcessor;
        GridBagLayout layout = new GridBagLayout();
        dialog.setLayout(layout);

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridheight = 1;
        constraints.gridwidth = 1;
        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.insets.left = BORDER_PADDING;
        constraints.insets.right = BORDER_PADDING;
        // The bundle must supply waitMessage, cancelButton and stoppingMessage, or getString
        // throws MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.vis.util.task.progress");
        String waitMessage = bundle.getString("waitMessage");
        waitMessageLabel = new JLabel(waitMessage);
        waitMessageLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.LINE_START;
        // Label, bar and button share one column; each row resets top and bottom insets, since the
        // constraints object is reused and would carry over the previous row's values.
        constraints.insets.top = BORDER_PADDING + 5;
        constraints.insets.bottom = 0;
        dialog.add(waitMessageLabel, constraints);

        progressBar = new JProgressBar();
        progressBar.setPreferredSize(new Dimension(PROGRESS_PREFERRED_WIDTH, PROGRESS_PREFERRED_HEIGHT));
        progressBar.setAlignmentX(Component.LEFT_ALIGNMENT);
        constraints.gridy++;
        // Only the bar stretches to the column width; label and button keep their preferred sizes.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = COMPONENT_SPACING;
        constraints.insets.bottom = COMPONENT_SPACING;
        dialog.add(progressBar, constraints);

        CancelAction cancelAction = new CancelAction(dialog);

        JButton cancelButton = new JButton(cancelAction);
        cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        constraints.gridy++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.top = COMPONENT_SPACING;
        constraints.insets.bottom = BORDER_PADDING + 5;
        dialog.add(cancelButton, constraints);

        // Packing now fixes the size that ShowDialog uses to center the dialog.
        dialog.pack();

        // One-shot timer: each submission restarts it, and the dialog appears only if no
        // completion, failure or cancel stops it first.
        timer = new Timer(INITIAL_DELAY, new ShowDialog(dialog, cancelAction));
        timer.setRepeats(false);

        // Make sure that tasks are canceled and the timer stops if the window is closed.
        dialog.addWindowListener(new TaskProcessorUIWindowListener(taskProcessor, timer));
    }

    /**
     * The delay in milliseconds from when tasks are submitted until the dialog is shown.
     * 
     * @return the delay in milliseconds
     */
    public final int getDelay() {
        // Reads the timer's delay, which starts at INITIAL_DELAY.
        return timer.getDelay();
    }

    /**
     * Sets the delay in milliseconds from when tasks are submitted until the dialog is shown.
     * 
     * @param delay
     *            the delay in milliseconds
     */
    public final void setDelay(int delay) {
        // Takes effect at the next restart, that is, the next submission.
        timer.setDelay(delay);
    }

    /** {@inheritDoc} */
    @Override
    public final void taskSubmitted(TaskSubmittedEvent e) {
        // We restart the timer to ensure that the dialog eventually shows for long running tasks but not for short
        // ones.
        timer.restart();
    }

    /** {@inheritDoc} */
    @Override
    public final void taskCompleted(TaskCompletedEvent e) {
        // The tasks completed, so make sure the monitor is hidden
        timer.stop();
        // Hiding is queued on the event dispatch thread, because this event may arrive on a worker
        // thread.
        SwingUtilities.invokeLater(new HideDialog(dialog));
    }

    /** {@inheritDoc} */
    @Override
    public final void taskProgress(PropertyChangeEvent e) {
        // Whenever the progress of a task changes, run code on the event dispatch thread to figure out what needs to be
        // updated.
        SwingUtilities.invokeLater(new UpdateProgressBar(progressBar, e, waitMessageLabel));
    }

    /** {@inheritDoc} */
    @Override
    public final void taskFailed(TaskFailedEvent e) {
        timer.stop();
        // Subclasses that keep the dialog on failure or cancel still stop the timer, so a hidden
        // dialog will not pop up later.
        if (!getVisibilityOnCancel()) {
            SwingUtilities.invokeLater(new HideDialog(dialog));
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void taskCanceled(TaskCanceledEvent e) {
        timer.stop();
        if (!getVisibilityOnCancel()) {
            SwingUtilities.invokeLater(new HideDialog(dialog));
        }
    }

    /** {@inheritDoc} */
    public void taskPropertyChange(PropertyChangeEvent e) {}

    /** Whether the dialog should remain visible when tasks fail or are canceled. */
    protected boolean getVisibilityOnCancel() {
        // Returns false, so the dialog hides on failure and on cancel alike.
        return false;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("TaskProcessorMonitor{");
        sb.append("dialog=").append(dialog);
        sb.append(", progressBar=").append(progressBar);
        sb.append(", timer=").append(timer);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Hides the dialog when run; queued with invokeLater so Swing is touched only on the event
     * dispatch thread.
     */
    private static class HideDialog implements Runnable {

        private final JDialog dialog;

        private HideDialog(JDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            dialog.setVisible(false);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("HideDialog{");
            sb.append("dialog=").append(dialog);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Fires once the delay has passed, and centers and shows the dialog over its parent.
     */
    private static class ShowDialog implements ActionListener {

        private final JDialog dialog;
        private final Action cancelAction;

        private ShowDialog(JDialog dialog, Action cancelAction) {
            this.dialog = dialog;
            this.cancelAction = cancelAction;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // A restart while the dialog is already up must not move it or reset the button label.
            if (dialog.isVisible()) {
                return;
            }
            Rectangle parentBounds = dialog.getParent().getBounds();
            // Centers on the parent; for example, parent at x=100, width=800 and dialog width=400
            // gives xpos = 100 + 400 - 200 = 300.
            int xpos = parentBounds.x + parentBounds.width / 2 - dialog.getWidth() / 2;
            int ypos = parentBounds.y + parentBounds.height / 2 - dialog.getHeight() / 2;
            dialog.setLocation(xpos, ypos);
            ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.vis.util.task.progress");

            String cancelButtonName = bundle.getString("cancelButton");
            // Restores the cancel label, which an earlier cancel may have changed to the stopping
            // message.
            cancelAction.putValue(Action.NAME, cancelButtonName);
            // The dialog is modal, so this call blocks in the timer callback until a HideDialog
            // hides it.
            dialog.setVisible(true);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("ShowDialog{");
            sb.append("dialog=").append(dialog);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Updates a {@link JProgressBar} from a progress change event; run on the event dispatch thread.
     */
    private static class UpdateProgressBar implements Runnable {

        private final PropertyChangeEvent event;
        private final JProgressBar progressBar;
        private final JLabel waitMessageLabel;

        UpdateProgressBar(JProgressBar progressBar, PropertyChangeEvent event, JLabel waitMessageLabel) {
            this.event = event;
            this.progressBar = progressBar;
            this.waitMessageLabel = waitMessageLabel;
        }

        @Override
        public void run() {

            // no property name: read the whole state from the Progress source
            if (event.getPropertyName() == null) {
                // Assumes the event source is a Progress whenever the property name is null; any
                // other source throws ClassCastException.
                Progress progress = (Progress) event.getSource();
                progressBar.setValue(progress.getValue());
                // The value is set before the maximum, so a value above the old maximum is clamped
                // by the bar before the new maximum arrives.
                progressBar.setMaximum(progress.getMaximum());
                progressBar.setIndeterminate(progress.isIndeterminate());
                progressBar.setString(progress.getString());
            }

            // set on the progress bar when progress update occurs
            else if (event.getPropertyName().equals("progress")) {
                // The new value must be a non-null Integer, or unboxing throws.
                int completed = (Integer) event.getNewValue();
                progressBar.setValue(completed);
            }

            // set on the progress bar when progress maximum changes
            else if (event.getPropertyName().equals("maximum")) {
                int max = (Integer) event.getNewValue();
                progressBar.setMaximum(max);
            }

            // set on the progress bar when progress indeterminate state changes
            else if (event.getPropertyName().equals("indeterminate")) {
                boolean indeterminate = (Boolean) event.getNewValue();
                progressBar.setIndeterminate(indeterminate);
            }

            // a task set the progress string; shown in the label only when showProgressDetail is enabled
            else if (event.getPropertyName().equals("progressString")) {
                // Without the system property set to "true", progress strings are ignored and the
                // label keeps its text.
                if (System.getProperty("showProgressDetail", "false").equals("true")){
                Object value = event.getNewValue();
                String progress;
                if (value != null) {
                    progress = value.toString();
                } else {
                    ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.vis.util.task.progress");
                    progress = bundle.getString("waitMessage");
                }
                waitMessageLabel.setText(progress);
            }
            }
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("UpdateProgressBar{");
            sb.append("event=").append(event);
            sb.append(", progressBar=").append(progressBar);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * An {@link Action} implementation that cancels tasks.
     * <p/>
     * It observes task processor changes in order to update the enabled state of the {@link JButton} which invokes the
     * action.
     */
    private class CancelAction extends AbstractAction {

        private final JDialog dialog;

        /**
         * Constructs an action for the given dialog.
         */
        CancelAction(JDialog dialog) {
            this.dialog = dialog;
            // Get the cancel button label
            ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.vis.util.task.progress");
            String cancelButtonName = bundle.getString("cancelButton");
            putValue(Action.NAME, cancelButtonName);

            // Set the enabled state the value of canCancel()
            setEnabled(TaskProcessorMonitor.this.taskProcessor.canCancel());

            // The listener is never removed, so the processor keeps a reference to this action for
            // as long as it lives.
            TaskProcessorMonitor.this.taskProcessor.addTaskProcessorListener(new TaskProcessorAdapter() {

                @Override
                public void taskPropertyChange(PropertyChangeEvent e) {
                    // A null property name means several properties may have changed, so canCancel
                    // is read again from the processor.
                    if (e.getPropertyName() == null) {
                        boolean canCancel = TaskProcessorMonitor.this.taskProcessor.canCancel();
                        CancelAction.this.setEnabled(canCancel);
                    } else if (e.getPropertyName().equals("canCancel")) {
                        // The new value must be a non-null Boolean.
                        boolean canCancel = (Boolean) e.getNewValue();
                        CancelAction.this.setEnabled(canCancel);
                    }
                }

            });
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // User click
            TaskProcessorMonitor.this.taskProcessor.cancelAll(true);
            // Disabled at once so a second click cannot repeat cancelAll; the canCancel listener
            // may enable it again.
            setEnabled(false);
            // set the name to let the user know that the cancel message has been received.
            ResourceBundle bundle = ResourceBundle.getBundle("com.qualara.vis.util.task.progress");
            putValue(Action.NAME, bundle.getString("stoppingMessage"));
        }

        public String toString() {
            StringBuilder sb = new StringBuilder("CancelAction{");
            sb.append("taskProcessor=").append(TaskProcessorMonitor.this.taskProcessor);
            sb.append(", dialog=").append(dialog);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Cancels all tasks and stops the timer when the dialog is closed for good.
     */
    private static class TaskProcessorUIWindowListener extends WindowAdapter {

        private final TaskProcessor taskProcessor;
        private final Timer timer;

        TaskProcessorUIWindowListener(TaskProcessor taskProcessor, Timer timer) {
            this.taskProcessor = taskProcessor;
            this.timer = timer;
        }

        @Override
        public void windowClosed(WindowEvent e) {
            // windowClosed fires on dispose rather than on setVisible(false), so hiding after
            // completion does not cancel anything.
            taskProcessor.cancelAll(true);
            timer.stop();
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder("TaskProcessorUIWindowListener{");
            sb.append("taskProcessor=").append(taskProcessor);
            sb.append('}');
            return sb.toString();
        }
    }
}
