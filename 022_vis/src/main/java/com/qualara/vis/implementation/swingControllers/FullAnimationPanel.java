/*
 * Builds an animation control panel that adds a row of step-backward, play/pause and step-forward
 * buttons below what ManipulationAnimationPanel lays out. The constructor passes the range, format
 * and category arguments to the superclass, stores the timer, then builds the button panel.
 * Tooltip strings are loaded from a resource bundle before any button is made, so each button can
 * pick up its text. The buttons hand their clicks to the supplied actions. setPlaying swaps the
 * play/pause icon and tooltip. isRunning reads the timer itself, while isPlaying reports only the
 * last value given to setPlaying, so the two can disagree.
 */
package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.interaction.AnimationTickMethod;
import com.qualara.vis.util.Log;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.net.URL;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Full animation panel with play / pause and step buttons with a slider bar.
 */
public class FullAnimationPanel extends ManipulationAnimationPanel {

    private static final String LOGGER_NAME_SPACE = "spss.vis.implementation";
    // keys for tool tips for button
    private static final String FORWARD_TOOL_TIP = "forwardToolTip";
    private static final String BACKWARD_TOOL_TIP = "backwardToolTip";
    private static final String PAUSE_TOOL_TIP = "pauseToolTip";
    private static final String PLAY_TOOL_TIP = "playToolTip";
    private static final String MESSAGE_BUNDLE_NAME = "com.qualara.vis.implementation.resource.AnimationControllerMessages";

    private JButton playBtn;
    /**
     * These icons are field initializers, so they are loaded after the superclass constructor
     * returns and before createButtonPanel uses them in the constructor body.
     */
    private ImageIcon play = new ImageIcon(createImage("play.gif"));
    private ImageIcon pause = new ImageIcon(createImage("pause.gif"));
    private ImageIcon stepForward = new ImageIcon(createImage("forward.gif"));
    private ImageIcon stepBackward = new ImageIcon(createImage("backward.gif"));
    
    private JButton backBtn;
    private JButton forwardBtn;
    // values for tool tips for buttons
    private String forwardToolTip;
    private String backToolTip;
    private String pauseToolTip;
    private String playToolTip;

    // a field to track which image is in the play /pause button.
    private boolean isPlaying;
    private final Timer timer;

    public FullAnimationPanel(Action playPauseAction, Action forwardAction, 
            Action backwardAction, DataValue startValue, 
            DataValue endValue, DateFormat format, 
            SortedSet<String> orderedCategories, Locale locale,
            AnimationTickMethod tickMethod,
            Map<String, String> categoryValues,
            Timer timer) {
        super(startValue, endValue, format, orderedCategories, locale, tickMethod, categoryValues);
        Log.entering(playPauseAction, forwardAction, backwardAction, startValue, endValue,
                format, orderedCategories, locale, tickMethod, categoryValues, timer);

        this.timer = timer;
        // createButtonPanel assigns playBtn, backBtn and forwardBtn, so setEnabled and setPlaying
        // rely on this call having finished.
        add(createButtonPanel(playPauseAction, forwardAction, backwardAction), BorderLayout.SOUTH);
        Log.exiting();
    }

    public boolean isRunning() {
        Log.entering();
        // Asks the timer directly rather than the isPlaying flag, so the result reflects whether
        // ticks are actually firing.
        boolean isPlaying = this.timer.isRunning();
        Log.exiting(isPlaying);
        return isPlaying;
    }

    @Override
    public int getDefaultHeight() {
        Log.entering();
        int height = super.getDefaultHeight();
        // leave room for the button panel
        height += 15; 
        Log.exiting(height);
        return height; 
    }

    @Override
    public void setEnabled(boolean b){
        Log.entering(b);
        // The buttons are enabled or disabled together with the panel itself, so the actions
        // cannot be triggered while the panel is disabled.
        playBtn.setEnabled(b);
        backBtn.setEnabled(b);
        forwardBtn.setEnabled(b);
        super.setEnabled(b);
        Log.exiting();
    }

    private JPanel createButtonPanel(Action playPauseAction, Action forwardAction, 
            Action backwardAction) {
        Log.entering(playPauseAction, forwardAction, backwardAction);

        // This must run before the buttons are created, because each create method copies the
        // tooltip fields at that moment; loading them later would not update the buttons.
        getToolTips();
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        buttonPanel.add(createStepBackwardBtn(backwardAction));
        buttonPanel.add(createPlayPauseToggleBtn(playPauseAction));
        buttonPanel.add(createStepForwardBtn(forwardAction));

        // set the panel to be transparent so it matches the background color
        buttonPanel.setOpaque(false);
        Log.exiting(buttonPanel);
        return buttonPanel;
    }

    private JButton createStepForwardBtn(Action forwardAction) {
        Log.entering(forwardAction);
        this.forwardBtn = createBasicButton(stepForward, forwardAction);
        this.forwardBtn.setToolTipText(this.forwardToolTip);
        Log.exiting(forwardBtn);
        return forwardBtn;
    }

    @Override
    public void setPlaying(boolean b) {
        Log.entering(b);
        this.isPlaying = b;
        ImageIcon iconBtnGraphicText = b ? pause : play;
        // The icons are compared by reference because play and pause are fixed instances. Calling
        // setPlaying(true) twice records the flag both times but swaps the icon and tooltip only
        // once.
        if (iconBtnGraphicText != playBtn.getIcon()) {
            playBtn.setIcon(iconBtnGraphicText);
            playBtn.revalidate();
            this.playBtn.setToolTipText(b ? this.pauseToolTip : this.playToolTip);
        }
        Log.exiting();
    }

    /**
     * Returns true if the current state of the button is showing a pause button meaning that the timer should be running.
     * @return true if the current state of the button is showing a pause button meaning that the timer should be running.
     */
    @Override
    public boolean isPlaying() {
        Log.entering();
        Log.exiting(isPlaying);
        return isPlaying;
    }

    private JButton createPlayPauseToggleBtn(Action playPauseAction) {
        Log.entering(playPauseAction);
        // The toggle starts with the pause icon, so the first setPlaying(false) call switches it
        // to play because the two icons differ.
        this.playBtn = createBasicButton(pause, playPauseAction);
        this.playBtn.setToolTipText(this.playToolTip);
        Log.exiting(playBtn);
        return playBtn;
    }

    private JButton createStepBackwardBtn(Action backwardAction) {
        Log.entering(backwardAction);
        this.backBtn = createBasicButton(stepBackward, backwardAction);
        this.backBtn.setToolTipText(this.backToolTip);
        Log.exiting(backBtn);
        return backBtn;
    }

    private void getToolTips() {
        Log.entering();
        try {            
            ResourceBundle labels = ResourceBundle.getBundle(MESSAGE_BUNDLE_NAME);
            // If a key is missing, getString throws here, so this tooltip and any fetched after it
            // stay null; the exception is logged at INFO and construction carries on.
            this.forwardToolTip = labels.getString(FORWARD_TOOL_TIP);
            this.backToolTip = labels.getString(BACKWARD_TOOL_TIP);
            this.pauseToolTip = labels.getString(PAUSE_TOOL_TIP);
            this.playToolTip = labels.getString(PLAY_TOOL_TIP);
        } catch (MissingResourceException ex) {
            Logger.getLogger(LOGGER_NAME_SPACE).log(Level.INFO, "Unable to find message resource bundle");
        }
        Log.exiting();
    }

    private JButton createBasicButton(Icon icon, Action action) {
        Log.entering(icon,action);
        // Building the button from the action takes its text and enabled state; the text is
        // cleared and the button enabled next, so only the icon shows and it starts enabled
        // whatever the action says.
        JButton button = new JButton(action);
        button.setIcon(icon);
        button.setText(null);
        // make all the insets to be zero
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setAlignmentX(0.5f);
        button.setAlignmentY(0.5f);
        button.setEnabled(true);
        // if we make a border button is square so remove border.
        button.setBorder(BorderFactory.createEmptyBorder());
        Log.exiting(button);
        return button;
    }

    private Image createImage(String path) {
        Log.entering(path);
        // The leading slash makes this an absolute classpath path, so the image location does not
        // depend on the package of the runtime class.
        URL imgURL = this.getClass().getResource("/com/qualara/vis/implementation/swingControllers/resource/" + path);
        return Toolkit.getDefaultToolkit().getImage(imgURL);
    }

    
    @Override
    public void setVisible(boolean b) {
        Log.entering(b);
        super.setVisible(b);
        Log.exiting();
    }

}
