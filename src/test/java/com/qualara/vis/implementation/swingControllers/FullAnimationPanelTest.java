/*
 * Builds an animation panel over the range 0 to 10 with no-op actions and an idle timer. It then
 * checks the panel's height, its playing and running flags, and that disabling the panel reaches
 * the slider.
 */
package com.qualara.vis.implementation.swingControllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.interaction.AnimationTickMethod;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Timer;

import org.junit.Test;

/**
 * The animation controls: a slider over the animated range with play and step buttons.
 */
public class FullAnimationPanelTest {

	@Test
	public void controlsPlayAndDisableTogether() {
		// One action serves for all three buttons, since the test never presses them.
		Action none = new AbstractAction("x") {
			public void actionPerformed(ActionEvent e) {
			}
		};
		FullAnimationPanel panel = new FullAnimationPanel(none, none, none, new DataValue(0), new DataValue(10),
				null, null, Locale.US, AnimationTickMethod.FULL, null, new Timer(1000, null));
		// The cast depends on the slider being the panel's first child.
		DoubleSlider slider = (DoubleSlider) panel.getComponent(0);
		assertEquals(slider.getPreferredSize().height + 15, panel.getDefaultHeight());
		// setPlaying changes only the playing flag; isRunning stays false, so running is tracked
		// apart from playing.
		panel.setPlaying(true);
		assertTrue(panel.isPlaying());
		assertFalse(panel.isRunning());
		panel.setEnabled(false);
		assertFalse(slider.isEnabled());
	}
}
