package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.SpecificationListener;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Copyright;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Vendor Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor Corp.\r\n\r\n")
public final class VisComponent2 extends JComponent {
	private VisualizationSpecification visualizationSpecification = null;

	private SpecificationListener watcher;

	private Visualization visualization;

	public VisComponent2(VisualizationSpecification vs) {
		visualizationSpecification = vs;
		visualization = VisualizationFactory.getInstance().makeVisualization(vs);

		// The preferred size follows the visualization's own output size, so that a surrounding
		// scroll pane or layout can size this component to it.
		watcher = new SpecificationListener() {
			public void specificationChanged(SpecificationChangeEvent e) {
				// A fresh render context is used with an identity transform, antialiasing and
				// fractional metrics, so the measured size does not depend on any screen.
				FontRenderContext frc = new FontRenderContext(null, true, true);
				try {
					int w = visualization.getOutputWidth(frc);
					int h = visualization.getOutputHeight(frc);
					Dimension dimension = new Dimension(w, h);
					setPreferredSize(dimension);
					invalidate();
				} catch (VisualizationException vx) {
					// just keep the current size
				}
				repaint();
			}
		};

		// A new component is visible, so it listens from the start.
		visualizationSpecification.addListener(watcher);
		addComponentListener(new MyComponentListener());
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		try {
			// The image is drawn at its own size from the origin and is not scaled to the
			// component's bounds.
			g.drawImage(visualization.makeImage(), 0, 0, this);
		} catch (VisualizationException vx) {
			// nothing is painted when the image cannot be made
		}
	}

	private class MyComponentListener extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			// resizing is not handled
		}

		/**
		 * The listener is registered while the component is shown (from its creation on), removed
		 * on hide and added again on show, so hidden components do not resize or repaint on
		 * specification changes.
		 */
		public void componentShown(ComponentEvent e) {
			visualizationSpecification.addListener(watcher);
		}

		public void componentHidden(ComponentEvent e) {
			visualizationSpecification.removeListener(watcher);
		}
	}
}
