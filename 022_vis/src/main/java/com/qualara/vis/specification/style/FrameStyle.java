package com.qualara.vis.specification.style;

import com.qualara.vis.specification.Length;

/**
 * The view of a style that applies to frames: margins and padding around a frame's content.
 */
public interface FrameStyle {

	String getId();

	/**
	 * Margin and padding are set separately, each as a length around the frame's content.
	 */
	void setMargin(Length margin);

	void setPadding(Length padding);
}
