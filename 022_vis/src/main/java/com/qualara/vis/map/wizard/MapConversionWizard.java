/*
 * Runs a four-step map conversion flow in a Swing frame, driven by a WizardModel and an EditModel.
 * The constructor wires task listeners, creates the EditModel from a step-3 memento, builds step
 * texts and panels, sizes the layout and shows the first step. When a model task completes,
 * WizardStateChangeListener calls setGuiForStep on the event thread. That method swaps the visible
 * step card, the task-or-logo card and help id, and on leaving step 4 submits an update task if
 * the color or label flags no longer match the current memento. The label and color checkboxes are
 * enabled by ToggleEnabler from the step index and a shared count of queued tasks. Closing goes
 * through close(), which fires WINDOW_CLOSING so MapWindowListener can dispose both models.
 */
package com.qualara.vis.map.wizard;

import com.qualara.pes.help.Helper;
import com.qualara.vis.graphboard.errors.ErrorInternationalization;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.task.TaskCanceledEvent;
import com.qualara.vis.util.task.TaskCompletedEvent;
import com.qualara.vis.util.task.TaskFailedEvent;
import com.qualara.vis.util.task.TaskProcessorAdapter;
import com.qualara.vis.util.task.TaskProcessorListener;
import com.qualara.vis.util.task.TaskProcessorMonitor;
import com.qualara.vis.util.task.TaskSubmittedEvent;
import com.qualara.vis.util.undo.UndoableModelMonitor;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Main map conversion wizard.
 * <p>
 * Threading policy: unless marked thread-safe, methods must be invoked
 * on the AWT event thread.
 */
@NotThreadSafe
@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Vendor Products: Visualization Platform\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public class MapConversionWizard extends JFrame {
    
    /**
     * Card names for the step panel; buildStepPanel registers stepInfos[i] under STEP_KEYS[i], and
     * StepInfo.getViewPanelKey looks its card up here by its index.
     */
    private static final String[] STEP_KEYS = {"step1", "step2", "step3", "step4"};
    /**
     * Card names for taskAndIconPanel: LOGO shows the wizard logo, TASK shows the task list used
     * by the task step.
     */
    private static final String LOGO = "logo";
    private static final String TASK = "task";
    

    // model for current top-level state
    private WizardModel wizardModel;
    private JLabel stepLabel;
    private JTextArea stepMsgArea;
    private StepInfo[] stepInfos;
    /**
     * Replaced in setViewPanel; buildStepPanel must set it first, because the first setGuiForStep
     * calls finish on it.
     */
    private ViewPanel viewPanel;  // current visible panel in the content area
    private JPanel stepPanel;
    private JPanel taskAndIconPanel;
    private JLabel taskLabel;
    private JList taskList;
    private JTextArea taskMsgArea; // text that describes the selected task
    /**
     * Last view state rendered by setGuiForStep; null until the first call, so that call always
     * renders.
     */
    private ViewPanel.State state;
    private EditModel editModel;
    /**
     * Layout of stepPanel only; updateTaskIconPanel and buildTaskAndIconPanel use a local
     * CardLayout for taskAndIconPanel.
     */
    private CardLayout cardLayout;

    /**
     * Bare-bones main routine for debugging.
     * @param args unused
     */
    public static void main(String[] args) {
        // Built on the event thread because the constructor and most methods assert it.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MapConversionWizard wiz = new MapConversionWizard(new DebugHelper());
                // Closing this debug frame ends the JVM; other callers pick their own close
                // operation.
                wiz.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                wiz.setVisible(true);
            }
        });
    }
    
    /**
     * Create the wizard 
     * @param helper the provider of help services.
     */
    public MapConversionWizard(Helper helper) {
        super(MapLocalization.getLocalizedMessage("wizardTitle"));
        // Construction touches Swing components and must run on the event dispatch thread.
        assert SwingUtilities.isEventDispatchThread();
        // The frame icon comes from the wizard's resource folder through getIcon.
        setIconImage(getIcon("wizard-map-product-icon.png").getImage());
        wizardModel = new WizardModel();
        wizardModel.setHelper(helper);
        // Failed wizard-model tasks show an error dialog; a second ErrorReporter does the same for
        // the edit model below.
        wizardModel.addTaskProcessorListener(new ErrorReporter());
		wizardModel.addTaskProcessorListener(new WizardStateChangeListener());
        // The monitor shows task progress for the wizard model's task processor, titled like the
        // frame.
        TaskProcessorMonitor monitor = new TaskProcessorMonitor(this, MapLocalization.getLocalizedMessage("wizardTitle"), wizardModel.getTaskProcessor());
        monitor.setDelay(50);
        wizardModel.addTaskProcessorListener(monitor);
        

        // The edit history starts from step 3 with the SMOOTH_MAP task selected.
        InitialMemento initialMemento = new InitialMemento(new ViewPanel.State(ViewPanel.Step.STEP_3, Task.SMOOTH_MAP));
        // Must exist before buildMainPanel, since buildTaskPanel hands the task list to it and the
        // toggle actions register their enablers with it.
        editModel = new EditModel(wizardModel, this, initialMemento);
        addWindowListener(new MapWindowListener()); // cleans up the models on close
        
        // Step infos must exist before buildMainPanel, because buildStepPanel attaches a view
        // panel to each one.
        stepInfos = buildStepInfos();
        buildMainPanel(); 
        // Runs after buildMainPanel, once the task list and checkboxes it may work with exist.
        editModel.addColorAndLabelActions();
        // Measures every step's text, leaving the last step's text shown, so it has to precede
        // setGuiForStep, which writes the real step text.
        sizeComponents();
        // state is still null here, so this renders the model's current step.
        setGuiForStep();
        
        // Frame position and size are kept under this key, with the given defaults used when none
        // is stored.
        GraphboardPreferences.persistLocation(MapConversionWizard.this, "map-conversion-wizard", 50, 50, 800, 600);

        // Attach an Undo and Redo monitor to the wizard frame
        editModel.addTaskProcessorListener(new UndoableModelMonitor(this, MapLocalization.getLocalizedMessage("wizardTitle"), editModel));
        editModel.addTaskProcessorListener(new ErrorReporter());

        // Shows the description of each task the edit model selects.
        editModel.addPropertyChangeListener(EditModel.TASK, new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent event) {
                // Posted to the event thread because setTaskMsg asserts it and the event may
                // arrive from elsewhere.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setTaskMsg((Task) event.getNewValue()); // can't handle null
                    }
                });
            }
        });
    }

    /**
     * Update the wizard's user interface for a step.  This method may be called to change the step as a result
     * of actions by the user.
     *
     * In addition, if the wizard is leaving step 4 and the color or label settings differ from
     * the current memento, then perform the appropriate update task to update the state of the model
     * based on those changes.
     *
     */
    void setGuiForStep() {
        assert SwingUtilities.isEventDispatchThread();
        ViewPanel.State currentState = wizardModel.getViewPanelState();
        // Rebuilds only on the first call or when the step changed; changes inside one step, such
        // as another task, are left to other listeners.
        if ((state == null) || !currentState.getStep().equals(state.getStep())) {
            com.qualara.vis.util.task.Task updateModelTask = null;
            // The previous state tells whether the user is leaving step 4; the new state alone
            // cannot.
            if (state != null && (state.getStep() == ViewPanel.Step.STEP_4)) {
                final WizardMemento memento = editModel.getCurrent();
                // Example: memento has color on, model has showColor off, so the model must be
                // recomputed for the new state even if labels match.
                boolean needModelUpdate = (memento.isColor() != wizardModel.isShowColor()) ||
                         (memento.isLabel() != wizardModel.isShowLabels());
                if (needModelUpdate) {
                    updateModelTask = TaskHelper.getUpdateTask(currentState, editModel);
                }
            }
        
            // The model's step index picks the StepInfo: 0 to 3 for steps 1 to 4.
            int stepIndex = wizardModel.getStepIndex();
            final StepInfo stepInfo = stepInfos[stepIndex];
            stepLabel.setText(stepInfo.getLabel());
            stepMsgArea.setText(stepInfo.getMessage());
            // Finishes the old panel and shows the new one before the task panel, which on the
            // task step casts viewPanel to StepThreeView.
            setViewPanel(stepInfo);
            updateTaskIconPanel(stepInfo);
            // Recorded before the update task is submitted, so a call made when that task finishes
            // sees an unchanged step and does not rebuild.
            state = currentState;
            if (updateModelTask != null) {
                // The update runs on the edit model's processor, so it counts toward
                // ToggleEnabler's queue.
                editModel.submit(updateModelTask, 25);
            }
        }
    }
    
    private void updateTaskIconPanel(StepInfo stepInfo) {
        assert SwingUtilities.isEventDispatchThread();
        // This is the task-or-logo panel's own layout, not the cardLayout field of stepPanel.
        CardLayout cardLayout = (CardLayout)taskAndIconPanel.getLayout();
        // Only index 2 (step 3) is built as a task step in buildStepInfos.
        if (stepInfo.isTask()) {
            cardLayout.show(taskAndIconPanel, TASK);
            taskLabel.setText(MapLocalization.getLocalizedMessage("tasks"));
            taskLabel.setVisible(true);
            // Requires a selected task; its description fills the message area and the
            // StepThreeView gets that task's control panel.
            taskMsgArea.setText(((Task)taskList.getSelectedValue()).getDescription());
            taskMsgArea.setVisible(true);
            ((StepThreeView)viewPanel).setControlPanel((Task)taskList.getSelectedValue());
        } else {
            // Non-task steps show the logo and hide and empty the task label and text.
            cardLayout.show(taskAndIconPanel, LOGO);
            taskLabel.setText("");
            taskLabel.setVisible(false);
            taskMsgArea.setText("");
            taskMsgArea.setVisible(false);
        }
    }
    
    private ListCellRenderer makeCellRenderer() {
        assert SwingUtilities.isEventDispatchThread();
        return new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value,
                                                          int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                assert SwingUtilities.isEventDispatchThread();
                // Starts from the default renderer so selection and focus colors stay standard.
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index,
                                                                          isSelected, cellHasFocus);
                if (value instanceof Task) {
                    Task task = (Task) value;
                    // Task entries show their name with one space on each side; any other value
                    // keeps the default text.
                    comp.setText(" " + task.getName() + " "); // padding
                }
                return comp;
            }
        };
    }
    // builds the panel holding the task list shown for task steps
    private JPanel buildTaskPanel() {
        assert SwingUtilities.isEventDispatchThread();
        // Single selection, since one task at a time drives the step 3 controls and the task
        // message.
        taskList = new JList();
        taskList.setBorder(BorderFactory.createLineBorder(Color.gray));
        taskList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The edit model gets the list before it is placed in any panel.
        editModel.setTaskList(taskList);
        taskList.setCellRenderer(makeCellRenderer());
        JPanel panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        panel.setLayout(gridbag);
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // With weighty 1 and a NORTHWEST anchor, the list stays in the top-left corner as the
        // panel grows.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0,0,0,3);
        gridbag.setConstraints(taskList, c);    
        panel.add(taskList);
        // taskLabel must already exist; buildMainPanel creates it before it builds this panel.
        MapLocalization.setMnemonicOnLabelForComponent(taskLabel, taskList, "taskMnemonic", 'T');
        return panel;
    }
    
    /**
     *
     * @return the current view panel displayed in the content area of the wizard
     */
    ViewPanel getViewPanel() {
        assert SwingUtilities.isEventDispatchThread();
        return viewPanel;
    }
    
    /**
     * Set the text for the task message area.
     * @param task display the description for this task
     */
    void setTaskMsg(Task task) {
        assert SwingUtilities.isEventDispatchThread();
        // Outside the task step the message area stays empty and hidden, so updates are ignored
        // there.
        if (stepInfos[wizardModel.getStepIndex()].isTask()) {
            taskMsgArea.setText(task.getDescription());
        }
    }
    
    /**
     * Finish the current view panel and show the view panel of the given step.
     */
    private void setViewPanel(StepInfo gotoStepInfo) {
        assert SwingUtilities.isEventDispatchThread();
        // The outgoing panel finishes before the next one is chosen.
        viewPanel.finish();  // let the old panel finish its work
        viewPanel = gotoStepInfo.getViewPanel();
        // The incoming panel refreshes from the model before its card becomes visible.
        viewPanel.updateFromModel();
        // Help follows the visible panel, so HelpAction opens the topic of the current step.
        wizardModel.setHelpId(viewPanel.getHelpId());
        cardLayout.show(stepPanel, gotoStepInfo.getViewPanelKey());
    }

    private void sizeComponents() {
        assert SwingUtilities.isEventDispatchThread();
        // The first pack gives every component a preferred size to measure against.
        pack(); // because we're using the preferred sizes
        // Floor for the message height: five font sizes, so a 12-point font gives at least 60.
        int maxMsgHeight = stepMsgArea.getFont().getSize() * 5;
        int maxHeight = 0;
        int maxMsgWidth = 0;
        int maxWidth = 0;
        // Each step's title and message are laid out and packed in turn so the tallest of all
        // steps is found.
        for(StepInfo stepInfo : stepInfos) {
            stepLabel.setText(stepInfo.getLabel());
            stepMsgArea.setText(stepInfo.getMessage());
            pack();
            Dimension titleSize = stepLabel.getPreferredSize();
            maxWidth = Math.max(titleSize.width, maxWidth);
            maxHeight = Math.max(titleSize.height, maxHeight);
            Dimension msgSize = stepMsgArea.getPreferredSize();
            maxMsgWidth = Math.max(msgSize.width, maxMsgWidth);
            maxMsgHeight = Math.max(msgSize.height, maxMsgHeight);
        }
        // One pixel above the tallest title, so the label height stays the same for every step.
        stepLabel.setMinimumSize(new Dimension(100, maxHeight + 1));
        // Caps the message area at 700 wide and the tallest message (or the five-line floor) plus
        // one.
        stepMsgArea.setMaximumSize(new Dimension(700, maxMsgHeight + 1));
    }

    
    // for each step create an object holding specific text and view panel that
    // can be shown when the step is displayed

    private StepInfo[] buildStepInfos() {
        assert SwingUtilities.isEventDispatchThread();
        // Each index matches STEP_KEYS; only the third entry is a task step.
        StepInfo[] result = new StepInfo[4];
        result[0] = new StepInfo(
                MapLocalization.getLocalizedMessage("step1"), 
                MapLocalization.getLocalizedMessage("step1msg"),
                0, false);
        result[1] = new StepInfo(
                MapLocalization.getLocalizedMessage("step2"), 
                MapLocalization.getLocalizedMessage("step2msg"),
                1, false);
        result[2] = new StepInfo(
                MapLocalization.getLocalizedMessage("step3"), 
                MapLocalization.getLocalizedMessage("step3msg"),
                2, true);       // the task step
        result[3] = new StepInfo(
                MapLocalization.getLocalizedMessage("step4"), 
                MapLocalization.getLocalizedMessage("step4msg"),
                3, false);
        return result;

    }

    private void buildMainPanel() {
        assert SwingUtilities.isEventDispatchThread();
        JPanel rootPanel = new JPanel();
        
        // The root panel contains all the visible parts of the UI
        rootPanel.setLayout(new GridBagLayout());
        // One constraints object is reused; each section changes only the fields it needs, so the
        // rest carry over from the row above.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.gridheight = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(15, 10, 5, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        
        // Components on column and row 0:
        //   * Step label
        stepLabel = new JLabel();
        // Keeps the header at least 450 wide until sizeComponents replaces this minimum.
        stepLabel.setMinimumSize(new Dimension(450, 10));
        rootPanel.add(stepLabel, c);

        // Components on column 0 and row 1:
        //   * Step message area
        c.gridy++;
        c.weightx = 1.0;
        c.insets = new Insets(5, 10, 5, 10);
        c.fill = GridBagConstraints.HORIZONTAL;
        stepMsgArea = new JTextArea();
        stepMsgArea.setEditable(false);
        stepMsgArea.setLineWrap(true);
        stepMsgArea.setWrapStyleWord(true);
        stepMsgArea.setOpaque(false);
        c.weighty = 0.0;
        rootPanel.add(stepMsgArea, c);

        // Components on first column and row 2:
        //   * Task label
        c.gridy++;
        c.gridwidth = 1;
        // Task label and task message share row 2, the label in column 0 and the text in column 1.
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.weightx = 0.0;
        taskLabel = new JLabel();
        rootPanel.add(taskLabel, c);

        // Components on second column and row 2:
        //   * Task message area
        c.gridx = 1;
        c.weightx = 1.0;
        taskMsgArea = new JTextArea();
        taskMsgArea.setEditable(false);
        taskMsgArea.setLineWrap(true);
        taskMsgArea.setWrapStyleWord(true);
        taskMsgArea.setOpaque(false);
        taskMsgArea.setRows(2);
        rootPanel.add(taskMsgArea, c);
        // Two lines of text plus 6 pixels; a 12-point font gives 30 high and 60 wide.
        int minTextHeight = 2 * taskMsgArea.getFont().getSize() + 6;
        taskMsgArea.setMinimumSize(new Dimension(minTextHeight * 2, minTextHeight));

        // Components on first column and row 3:
        //   * Task panel and icon panel
        c.gridwidth = 1;
        c.gridx = 0;
        c.gridy++;
        c.insets = new Insets(0, 5, 5, 0);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weighty = 1.0;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // The task-and-icon panel builds the task list, which attaches its mnemonic to taskLabel
        // created above.
        rootPanel.add(buildTaskAndIconPanel(), c);

        // Components on first column and row 4:
        //   * Show labels checkbox
        c.weighty = 0.0;
        c.gridy++;
        c.insets = new Insets(5, 10, 0, 10);
        c.anchor = GridBagConstraints.SOUTHWEST;
        // The action toggles the model; the listener below keeps the box in step with any model
        // change, undo included.
        final JCheckBox showLabelsCheckBox = new JCheckBox(new ToggleShowLabelsAction());
        showLabelsCheckBox.setSelected(wizardModel.isShowLabels());
        wizardModel.addPropertyChangeListener("showLabels", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                showLabelsCheckBox.setSelected((Boolean) event.getNewValue());
            }
        });
        rootPanel.add(showLabelsCheckBox, c);

        // Component on first column and row 5:
        //   * Color map checkbox
        c.gridy++;
        c.insets = new Insets(5, 10, 5, 10);
        // Same pattern as the labels box, bound to the model's showColor property.
        final JCheckBox colorMapCheckBox = new JCheckBox(new ToggleShowColorAction());
        colorMapCheckBox.setSelected(wizardModel.isShowColor());
        wizardModel.addPropertyChangeListener("showColor", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent event) {
                colorMapCheckBox.setSelected((Boolean) event.getNewValue());
            }
        });
        rootPanel.add(colorMapCheckBox, c);

        // Components on both columns and row 6:
        //   * Button panel
        c.gridy++;
        c.insets = new Insets(5, 10, 5, 10);
        // One NextAction is shared by the Next button and StepOne.
        final NextAction nextAction = new NextAction(this, wizardModel);
        JPanel buttonPanel = makeButtonPanel(nextAction);
        c.insets = new Insets(5, 10, 10, 10);
        c.anchor = GridBagConstraints.NORTH;
        c.gridwidth = 2;
        rootPanel.add(buttonPanel, c);
        getContentPane().add(rootPanel);
        
        // Components on second column and rows 3-5:
        //   * Step panel
        c.gridy = 3;
        c.gridx = 1;
        c.gridwidth = 1;
        c.gridheight = 3;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        // Also sets viewPanel, which setGuiForStep later finishes.
        stepPanel = buildStepPanel(nextAction);
        rootPanel.add(stepPanel, c);

        // Escape is bound through the root panel's ancestor-of-focused input map to the same cancel
        // behavior as the Cancel button.
        addKeyBinding(rootPanel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        // The frame cannot shrink below 800 by 600.
        setMinimumSize(new Dimension(800, 600));
    }

    private JPanel buildTaskAndIconPanel() {
        assert SwingUtilities.isEventDispatchThread();
        taskAndIconPanel = new JPanel();
        CardLayout cardLayout = new CardLayout();
        taskAndIconPanel.setLayout(cardLayout);
        JLabel iconLabel = new JLabel(getIcon("wizardLogo.png"));
        taskAndIconPanel.add(iconLabel, LOGO);
        JPanel taskPanel = buildTaskPanel();
        taskAndIconPanel.add(taskPanel, TASK);
        // The logo is shown until a task step switches the card.
        cardLayout.show(taskAndIconPanel, LOGO);
        return taskAndIconPanel;
    }
    
    private JPanel buildStepPanel(NextAction nextAction) {
        assert SwingUtilities.isEventDispatchThread();
        JPanel panel = new JPanel();
        cardLayout = new CardLayout();
        panel.setLayout(cardLayout);
        // Step one is the first panel shown and the value viewPanel holds before any step change.
        viewPanel = new StepOne(wizardModel, nextAction);         // initial panel to be displayed
        stepInfos[0].setViewPanel(viewPanel);
        stepInfos[1].setViewPanel(new StepTwo(wizardModel));
        stepInfos[2].setViewPanel(new StepThreeView(wizardModel));
        stepInfos[3].setViewPanel(new StepFour(wizardModel));
        // Registers all four panels under their keys, so setViewPanel can switch by key alone.
        for (int i = 0; i < 4; i += 1) {
            panel.add(stepInfos[i].getViewPanel(), STEP_KEYS[i]);
        }
        cardLayout.show(panel, STEP_KEYS[0]);
        return panel;
    }
    
    TaskProcessorListener getCloseWhenFinishedListener() {
        assert SwingUtilities.isEventDispatchThread();
        // A new listener each call; it does nothing until the caller registers it with a task
        // processor.
        return new CloseWhenFinished();
    }

    
    private JPanel makeButtonPanel(Action nextAction) {
        assert SwingUtilities.isEventDispatchThread();
        final JPanel buttonPanel = new JPanel();
        // Buttons appear in the order Back, Next, Finish, Cancel, Help.
        buttonPanel.add(new JButton(new BackAction(this, wizardModel)));
        buttonPanel.add(new JButton(nextAction));
        buttonPanel.add(new JButton(new FinishAction(this, wizardModel)));
        buttonPanel.add(new JButton(new CancelAction()));
        buttonPanel.add(new JButton(new HelpAction()));
        return buttonPanel;
    }
    
    /**
     * Binds the given key stroke on the component to a cancel action.
     *
     * @param panel the component receiving the binding
     * @param key the key stroke that cancels the wizard
     */
    private void addKeyBinding(JComponent panel, KeyStroke key) {
        assert SwingUtilities.isEventDispatchThread();
        // The same string links the input map entry to the action map entry; bound for any focused
        // descendant of the panel.
        panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, "DOIT");
        panel.getActionMap().put("DOIT", new CancelAction());
    }
    
    private ImageIcon getIcon(String resource) {
        assert SwingUtilities.isEventDispatchThread();
        // Icons are loaded from the resource folder under this package path.
        URL imageURL = getClass().getResource("/com/qualara/vis/map/wizard/resource/" + resource);
        Image icon = Toolkit.getDefaultToolkit().getImage(imageURL);
        return new ImageIcon(icon);
    }


    private void close() {
        // Hides the frame and then fires WINDOW_CLOSING, so MapWindowListener disposes the models
        // and the frame's close operation applies.
        Runnable doClose = new Runnable() {
            public void run() {
                setVisible(false);
                dispatchEvent(new WindowEvent(MapConversionWizard.this, WindowEvent.WINDOW_CLOSING));
            }
        };
        // Runs directly on the event thread, otherwise posts itself, since task listeners may call
        // it from other threads.
        if (SwingUtilities.isEventDispatchThread()) { // may also be called from a task listener thread
            doClose.run();
        } else {
            SwingUtilities.invokeLater(doClose);
        }
    }
        
    @NotThreadSafe
    private class StepInfo {
        /**
         * Text, panel and card index for one step; the view panel is set after construction by
         * buildStepPanel.
         */
        private String label;
        private String message;
        private ViewPanel viewPanel;
        private int index;
        private boolean isTask;
        
        StepInfo(String label, String message, int index, boolean isTask) {
            assert SwingUtilities.isEventDispatchThread();
            this.label = label;
            this.message = message;
            this.index = index;
            this.isTask = isTask;
            
        }
        
        private void setViewPanel(ViewPanel panel) {
            assert SwingUtilities.isEventDispatchThread();
            viewPanel = panel;
        }
        
        String getLabel() {
            assert SwingUtilities.isEventDispatchThread();
            return label;
        }
        
        String getMessage() {
            assert SwingUtilities.isEventDispatchThread();
            return message;
        }
        
        boolean isTask() {
            assert SwingUtilities.isEventDispatchThread();
            return isTask;
        }
        
        /**
         * Maps the step index to its card name in STEP_KEYS.
         */
        String getViewPanelKey() {
            assert SwingUtilities.isEventDispatchThread();
            return STEP_KEYS[index];
        }
        
        ViewPanel getViewPanel() {
            assert SwingUtilities.isEventDispatchThread();
            return viewPanel;
        }
    }
    
    @NotThreadSafe
    private class CancelAction extends WizardAction {
        
        CancelAction() {
            super(MapConversionWizard.this, wizardModel, MapLocalization.getLocalizedMessage("cancel"));
            assert SwingUtilities.isEventDispatchThread();
        }
        
        /**
         * Cancel is always enabled, whatever the step or task activity.
         */
        protected boolean shouldEnable() {
            assert SwingUtilities.isEventDispatchThread();
            return true;
        }

        public void actionPerformed(ActionEvent evt) {
            assert SwingUtilities.isEventDispatchThread();
            close();
        }
    }
    
    @NotThreadSafe
    private class HelpAction extends AbstractAction {
        
        HelpAction() {
            super(MapLocalization.getLocalizedMessage("help"));
            assert SwingUtilities.isEventDispatchThread();
        }

        public void actionPerformed(ActionEvent evt) {
            assert SwingUtilities.isEventDispatchThread();
            // The model's helper receives the help id set by setViewPanel.
            wizardModel.handleHelp();
        }
    }
    
    /**
     * Reports any errors that occur during model updating.
     */
    @ThreadSafe
    private class ErrorReporter extends TaskProcessorAdapter {
        
        /** {@inheritDoc} */
        public void taskFailed(final TaskFailedEvent event) {
            // The event may arrive off the event thread, so the dialog is posted to it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The stack trace goes to standard error before the user sees the localized
                    // message.
                    event.getCause().printStackTrace();
                    String message = ErrorInternationalization.getMessage(event.getCause());
                    String title = ErrorInternationalization.getLocalizedMessage("windowTitle");
                    JOptionPane.showMessageDialog(MapConversionWizard.this, message, title, JOptionPane.ERROR_MESSAGE);
                }
            });
        }
        
        
    }
    
    /** Close the dialog when all the updates are complete */
    @ThreadSafe
    class CloseWhenFinished extends TaskProcessorAdapter {
        
        /** {@inheritDoc} */
        @Override
        public void taskCompleted(TaskCompletedEvent event) {
            // The first completed or failed task on the processor it is registered with closes the
            // wizard; cancellation is not handled here.
            close();
        }
        
        /** {@inheritDoc} */
        @Override
        public void taskFailed(TaskFailedEvent event) {
            close();
        }
    }    

    /**
     * Enables/disables an action based on whether task activity is occuring. 
     */
    @ThreadSafe
    private class ToggleEnabler extends TaskProcessorAdapter implements PropertyChangeListener {
        /**
         * Number of tasks in the task processor queue.
         */
        private AtomicInteger tasksInQueue = new AtomicInteger(0);
        /**
         * The action whose enabled state this listener controls.
         */
        private final AbstractAction action;
        
        private ToggleEnabler(AbstractAction action) {
            this.action = action;
        }

        /**
         * A step change recomputes the state with the current queue count.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            setState(tasksInQueue.get());
        }
        
        private void setState(int queued) {
            int stepIndex = wizardModel.getStepIndex();
            // Example: step index 2 and 0 queued gives enabled; index 2 and 1 queued, or index 1,
            // gives disabled.
            final boolean newState = ((stepIndex == 2) || (stepIndex == 3)) && (queued == 0); // only enabled for step 3 and 4 with no queued tasks
            // Events come from task threads, so the enabled flag is set on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    action.setEnabled(newState);
                }
            });
        }
        
        @Override
        public void taskSubmitted(TaskSubmittedEvent event) {
            // One enabler listens to both models, so the count covers tasks queued on either
            // processor.
            setState(tasksInQueue.incrementAndGet());
        }

        @Override
        public void taskCompleted(TaskCompletedEvent event) {
            // Completion, failure and cancellation each undo one submission.
            setState(tasksInQueue.decrementAndGet());
        }

        @Override
        public void taskFailed(TaskFailedEvent event) {
            setState(tasksInQueue.decrementAndGet());
        }

        @Override
        public void taskCanceled(TaskCanceledEvent event) {
            setState(tasksInQueue.decrementAndGet());
        }
    }
    
    /**
     * Toggles whether labels are shown in Map Wizard steps 3 and 4.
     */
    @NotThreadSafe
    private class ToggleShowLabelsAction extends AbstractAction {
        private ToggleShowLabelsAction() {
            super(MapLocalization.getLocalizedMessage("showLabels"));
            assert SwingUtilities.isEventDispatchThread();
            // Mnemonic from localization, with L as fallback.
            putValue(MNEMONIC_KEY, (int) MapLocalization.getMnemonic("showLabelsMnemonic", 'L'));
            // Disabled until its enabler sees step 3 or 4 with no queued tasks.
            setEnabled(false);
            ToggleEnabler enabler = new ToggleEnabler(this);
            // Step changes and tasks on both processors all feed the same enabler.
            wizardModel.addPropertyChangeListener("stepIndex", enabler);
            wizardModel.addTaskProcessorListener(enabler);
            editModel.addTaskProcessorListener(enabler);
        }
        
        public void actionPerformed(ActionEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            // The checkbox follows through the model's showLabels listener; on leaving step 4,
            // setGuiForStep compares the flag with the memento.
            wizardModel.setShowLabels(!wizardModel.isShowLabels());
        }
    }
    
    /**
     * Toggles whether the map displays color in Map Wizard steps 3 and 4.
     */
    @NotThreadSafe
    private class ToggleShowColorAction extends AbstractAction {
        private ToggleShowColorAction() {
            super(MapLocalization.getLocalizedMessage("colorMap"));
            assert SwingUtilities.isEventDispatchThread();
            // Mnemonic from localization under the colorMap key, with P as fallback.
            putValue(MNEMONIC_KEY, (int) MapLocalization.getMnemonic("colorMap", 'P'));
            setEnabled(false);
            ToggleEnabler enabler = new ToggleEnabler(this);
            wizardModel.addPropertyChangeListener("stepIndex", enabler);
            wizardModel.addTaskProcessorListener(enabler);
            editModel.addTaskProcessorListener(enabler);
        }
        
        public void actionPerformed(ActionEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            // Same flow as labels: checkbox follows the showColor property, and leaving step 4
            // compares it with the memento.
            wizardModel.setShowColor(!wizardModel.isShowColor());
        }
    }
    
    @NotThreadSafe
    private class MapWindowListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            assert SwingUtilities.isEventDispatchThread();
            // The edit model is disposed before the wizard model cleans up for exit.
            editModel.dispose();
            wizardModel.cleanUpForExit();
        }
    }
    
    @NotThreadSafe
    private static class DebugHelper implements Helper {
        public void handleHelp(String helpId) {
            assert SwingUtilities.isEventDispatchThread();
            System.out.println("help for " + helpId);
        }

        /**
         * Help file settings are ignored by this debug helper.
         */
        public void setHelpFile(String helpURL, String helpTopicId) {
            assert SwingUtilities.isEventDispatchThread();
        }
    }

    /**
	 * Listens to wizard events that may trigger a visual state change. If a
	 * visual state change is detected, the cursor is changed to indicate user
	 * will be back to the ui shortly. The currently selected step is then
	 * updated.
	 */
	@ThreadSafe
	private class WizardStateChangeListener extends TaskProcessorAdapter {

		@Override
		public void taskSubmitted(TaskSubmittedEvent event) {
			// A wait cursor shows as soon as a wizard task is queued.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		@Override
		public void taskCompleted(TaskCompletedEvent event) {
			// The step view is refreshed on the event thread, then the cursor reset.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setGuiForStep();
					// A null cursor makes the frame use its inherited default again.
					setCursor(null);
				}
			});
		}

		@Override
		public void taskFailed(TaskFailedEvent event) {
			// Failure and cancellation only reset the cursor; the step view is left as it was.
			setCursor(null);
		}

		@Override
		public void taskCanceled(TaskCanceledEvent event) {
			setCursor(null);
		}
		
		/**
		 * Runs the cursor change at once on the event thread, otherwise posts it there.
		 */
		private void setCursor(final Cursor cursor) {
			Runnable updateCursor = new Runnable() {
				public void run() {
					MapConversionWizard.this.setCursor(cursor);
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				updateCursor.run();
			} else {
				SwingUtilities.invokeLater(updateCursor);
			}
		}
	}
}
