package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.interaction.AnimationTickMethod;

import java.awt.BorderLayout;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JPanel;

/**
 * The panel of an animation's controls: a slider over the animated values
 * (the ordered categories when there are some, else the dates when a date
 * format is given, else the numbers from start to end). Subclasses add the
 * play controls.
 */
public abstract class ManipulationAnimationPanel extends JPanel {

	private final DoubleSlider slider;

	protected ManipulationAnimationPanel(DataValue startValue, DataValue endValue, DateFormat format,
			SortedSet<String> orderedCategories, Locale locale, AnimationTickMethod tickMethod,
			Map<String, String> categoryValues) {
		super(new BorderLayout());
		// Categories take precedence over a date format, and a date format over plain numbers; the
		// arguments the chosen slider does not take are ignored.
		if (orderedCategories != null) {
			slider = new DoubleSlider(orderedCategories, tickMethod, categoryValues);
		} else if (format != null) {
			slider = new DoubleSlider(startValue, endValue, format, locale, tickMethod);
		} else {
			slider = new DoubleSlider(startValue, endValue, locale, tickMethod);
		}
		add(slider, BorderLayout.CENTER);
	}

	/**
	 * The height the panel needs: the slider's.
	 */
	public int getDefaultHeight() {
		return slider.getPreferredSize().height;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Disabling the panel alone would leave the slider usable, so the slider follows the
		// panel's state.
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	public abstract boolean isPlaying();

	public abstract void setPlaying(boolean playing);
}
