/*
 * Shows sample visualizations in a grid as previews of a style sheet, one rendered image per
 * sample specification. makePanel picks a vertical or horizontal subclass, and that subclass
 * supplies the row and column counts for the grid. applyStyle rebuilds the working copies from
 * fresh clones of the unstyled originals, strips their styles and applies the chosen style.
 * rebuild then renders each working copy at the current cell size. Showing or resizing the panel
 * also triggers rebuild, so the images follow the panel's size.
 */
package com.qualara.vis.graphboard.styleSheet.component;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.action.stylesheet.StyleSheetAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.styleSheet.BadStyleSheetFileException;
import com.qualara.vis.graphboard.styleSheet.StyleSheet;
import com.qualara.vis.graphboard.styleSheet.StyleSheetExtractor;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public abstract class StyleSheetPreviewPanel extends JPanel implements
		ComponentListener 
{

	/**
	 * Never styled directly; each applyStyle starts again from clones of these, so the styles of
	 * earlier calls do not build up.
	 */
	protected Collection<VisualizationSpecification> originalSpecs = null;

	/**
	 * Working copies that carry the most recently applied style; paintImage renders these, not the
	 * originals.
	 */
	private Collection<VisualizationSpecification> previewSpecs = null;

	/**
	 * Filled with one image per working copy during applyStyle, and emptied at the start of each
	 * call.
	 */
	private List<BufferedImage> prevImages = new ArrayList<BufferedImage>();
	
	protected StyleSheetPreviewPanel(
			Collection<VisualizationSpecification> unstyledPreviewSpecs) {
		super();

		this.originalSpecs = unstyledPreviewSpecs;
		this.previewSpecs = cloneSpecs(originalSpecs);
		// getRowCount and getColumnCount run here, during construction, before any subclass field
		// initializers, so subclass implementations must not depend on their own instance fields.
		this.setLayout(new GridLayout(this.getRowCount(), this.getColumnCount()));
		this.addComponentListener(this);
	}

	public static StyleSheetPreviewPanel makePanel(
			Collection<VisualizationSpecification> unstyledPreviewSpecs,
			boolean isVertical) throws VisualizationException {
		// Rejecting null or empty input before a panel is built means the grid always has at least
		// one cell to fill.
		if (unstyledPreviewSpecs == null || unstyledPreviewSpecs.size() == 0) {
			throw new IllegalArgumentException(
					"The collection of unstyled visualization specifications for demostration is empty.");
		}

		StyleSheetPreviewPanel panel;
		if (isVertical) {
			panel = new VerticalStyleSheetPreviewPanel(unstyledPreviewSpecs);
		} else {
			panel = new HorizontalStyleSheetPreviewPanel(unstyledPreviewSpecs);
		}

		TitledBorder border = new TitledBorder(
				GraphboardInternationalization
						.getLocalizedMessage("labelStyleSheetSample"));
		// The title colour and font come from the look and feel's label settings, so the border
		// title matches ordinary labels.
		border.setTitleColor(UIManager.getColor("Label.foreground"));
		border.setTitleFont(UIManager.getFont("Label.font"));
		panel.setBorder(border);

		return panel;
	}

	/**
	 * If any specification fails to render, its VisualizationException is wrapped and thrown
	 * before rebuild runs; the earlier copies stay styled and the panel keeps showing the previous
	 * images.
	 */
	public void applyStyle(StyleSheet style) throws BadStyleSheetFileException {
		previewSpecs = cloneSpecs(originalSpecs);
		prevImages.clear();
		
		for (VisualizationSpecification prevSpec : previewSpecs) {
			// Existing styles are removed first so that only the new style sheet's style ends up
			// on the copy.
			StyleSheetExtractor.stripStyles(prevSpec);
			
			try {
				new StyleSheetAction(style.getStyle()).modify(prevSpec);
				Visualization visual = VisualizationFactory.getInstance()
						.makeVisualization(prevSpec);
				prevImages.add(visual.makeImage());
			} catch (VisualizationException e) {
				throw new BadStyleSheetFileException(e);
			}
		}

		rebuild();
	}

	public void rebuild() {
		// All child components are dropped and re-added in iteration order, and revalidate then
		// lays the new grid out again.
		this.removeAll();
		this.paintImage();
		this.revalidate();
	}

	private void paintImage() {
		// Each cell is 95% of an even share of the panel; for example, a 400x300 panel with 2
		// columns and 1 row gives (int)(0.95*400/2)=190 by (int)(0.95*300/1)=285. Before layout
		// the size is 0, so both values are 0.
		int width = (int) ( ( 0.95 * this.getSize().width ) / this.getColumnCount() ) ;
		int height = (int) ( ( 0.95 * this.getSize().height ) / this.getRowCount() ) ;
		Iterator<VisualizationSpecification> iter = previewSpecs.iterator();
		while (iter.hasNext()) {
			VisualizationSpecification currElem = iter
					.next();

			try {
				Visualization visual = VisualizationFactory.getInstance()
						.makeVisualization(currElem);
				visual.setOutputSize(width, height);
				JLabel lable = new JLabel(new ImageIcon(visual.makeImage()));
				lable.setVerticalAlignment(SwingConstants.CENTER);
				lable.setHorizontalAlignment(SwingConstants.CENTER);
				this.add(lable);
			} catch (VisualizationException e) {
				// A failing specification still takes up one cell, so the grid position of every
				// later image stays the same.
				this.add(new Label("Demo Specification is not valid!"));
			}
		}
	}

	public void componentHidden(ComponentEvent arg0) {
	}

	public void componentMoved(ComponentEvent arg0) {
	}

	public void componentResized(ComponentEvent arg0) {
		// Rendering again at the new size keeps the images fitted to their cells.
		this.rebuild();
	}

	public void componentShown(ComponentEvent arg0) {
		this.rebuild();
	}

	abstract protected int getRowCount();

	abstract protected int getColumnCount();

	/**
	 * Clones each element with clone() into a new ArrayList in the source's iteration order;
	 * styling the result never touches the source specifications.
	 */
	private static Collection<VisualizationSpecification> cloneSpecs(
			Collection<VisualizationSpecification> source) {
		Collection<VisualizationSpecification> sourceClone = new ArrayList<VisualizationSpecification>();
		for (Iterator iterator = source.iterator(); iterator.hasNext();) {
			VisualizationSpecification spec = (VisualizationSpecification) iterator
					.next();
			sourceClone.add(spec.clone());
		}

		return sourceClone;
	}

}
