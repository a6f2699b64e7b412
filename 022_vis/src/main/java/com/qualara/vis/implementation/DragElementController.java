package com.qualara.vis.implementation;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.graphics.frames.ContainerGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.processors.DragElementProcessor;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.graph.FixedNodeSpecification;
import com.qualara.vis.specification.statistic.graph.GraphLayoutStatisticSpecification;
import com.qualara.vis.util.Log;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Controller that lets the user drag a single case of an element around the visualization.
 */
public class DragElementController extends AbstractController implements MouseMotionListener {
	protected Specification target;
	private final Specification attachTarget;
	/**
	 * -1 means no drag is armed, and every mouse and paint handler checks for it.
	 */
	protected int targetCase;
	/**
	 * A drop stores a fixed node only when this and attachTarget are both non-null.
	 */
	private String targetNodeID;
	protected Point dragStart;
	protected Point dragCurrent;
	protected BufferedImage baseImage;
	protected boolean isMouseOnItem;
	protected Point mouseOffsetFromCenter;
	protected Rectangle bounds;
	protected Rectangle2D dragArea;
	protected boolean isInDragArea;
	private boolean isLabelMover;
	protected Color highlightColor;
	protected BasicStroke labelStroke;
	protected boolean isPathElement;

	public DragElementController(VisualizationComponent comp, Specification elementSpec, Specification targSpec, boolean isLabelMoverController) {
		super(comp, 100);
		this.active = true;
		this.target = elementSpec;
		this.attachTarget = targSpec;
		this.targetCase = -1;
		this.isLabelMover = isLabelMoverController;
	}
	
	public DragElementController(VisualizationComponent comp, Specification elementSpec, Specification targSpec) {
		this(comp, elementSpec, targSpec, false);
	}
	
	/* (non-Javadoc)
	 * @see com.qualara.vis.implementation.AbstractController#setControllerNotification(com.qualara.vis.implementation.ControllerNotification)
	 */
	public void setControllerNotification(ControllerNotification notification) {
		super.setControllerNotification(notification);
		if(notification != null)
			setActive(notification.shouldBeActive(this));
	}

	/* (non-Javadoc)
	 * @see com.qualara.vis.implementation.AbstractController#setActive(boolean)
	 */
	public void setActive(boolean setActive) {
		// Skipping unchanged calls means reset only clears drag state on a real switch.
		if(setActive == isActive())
			return;
		
		super.setActive(setActive);
		reset();
	}

	/*
	 * @see com.qualara.vis.renderer.GraphicsPostPainter#paintOverlay(java.awt.Graphics2D)
	 */
	public void paintOverlay(Graphics2D g2D) {
		if(!isReadyForEvent()){
			return;
		}
		
		// Nothing is drawn until the pointer has moved off the press point, so a plain click
		// leaves the view untouched.
		if(targetCase >= 0 && dragCurrent != null && dragStart != null && !dragCurrent.equals(dragStart)){
			// The snapshot is made once per drag and reused on later repaints. initializeDrag and
			// reset clear it.
			makeBaseImage(g2D);
			
			((VisualizationImplementation)component.getVisualization()).setFontRenderContext(g2D.getFontRenderContext());
			DragElementProcessor processor = makeDragProcessor(g2D);
			try {
				ComponentNavigation nav = component.getNavigation();
				nav.transform(g2D);
				g2D.drawImage(baseImage, 0, 0, null);
				((VisualizationImplementation)component.getVisualization()).run(processor);
				nav.untransform(g2D);
			} catch (VisualizationException ve) {
				// Rethrown unchecked because paintOverlay declares no checked exceptions.
				throw new RuntimeException("Error drawing drag", ve);
			}
		}
		return;
	}

	private DragElementProcessor makeDragProcessor(Graphics2D g2D) {
		DragElementProcessor processor = new DragElementProcessor(g2D, target, new int[] {targetCase},isLabelMover,isPathElement,false);
		if(attachTarget != null){
			processor.setAttachmentInfo(attachTarget, targetNodeID);
		}
			
		Point currentVisCenter;
		// Inside the drag area the element follows the pointer. Outside it, the point is pulled
		// back along the ray from dragStart so it stays within bounds.
		if(dragArea.contains(dragCurrent)){
			currentVisCenter = dragCurrent;
		}else{
			currentVisCenter = ControllerHelper.getPointInsideVisualizationAlongRay(dragCurrent, dragStart, mouseOffsetFromCenter, bounds);
		}
		// Offset relative to the press point: a start of (100,50) and a current point of (130,40)
		// give (30,-10).
		processor.setOffset(new Point(currentVisCenter.x - dragStart.x, currentVisCenter.y - dragStart.y));
		
		if(highlightColor != null){
		    processor.setHighlightColor(highlightColor);
		    if(labelStroke != null)
		        processor.setLabelBordeStroke(labelStroke);
		}
		
		return processor;
	}
	
	/*
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		if(!isReadyForEvent()){
			return;
		}
		
		isMouseOnItem = false;
		// Cleared before picking, so a press that misses the target or covers several cases leaves
		// no drag armed.
		targetCase = -1;
		ItemInfo item = getMainItem(e);
		if(item == null){
			return;
		}

		int[] cases = (int[])item.get(ItemInfo.CASES_KEY);
		// Only items covering exactly one case can be dragged.
		if(cases == null || cases.length > 1){
			return;
		}

		setMouseOffset(item, e.getPoint());

		targetCase = cases[0];
		
		String[] attach = (String[])item.get(ItemInfo.ATTACH_KEY);
		// Only the first attach ID is used.
		targetNodeID = attach == null? null: attach[0];

		initializeDrag(e);
	}

    protected void initializeDrag(MouseEvent e) {
        // bounds and dragArea must be set before dragStart is tested against dragArea and before
        // setDragCurrent clamps to bounds.
        setDragBounds();
		dragStart = component.getNavigation().fromScreenToVis(e.getPoint());
		isInDragArea = dragArea.contains(dragStart);
        setDragCurrent(e);
		component.repaintOverlay();
		baseImage = null;
		e.consume();
    }

    private void setDragCurrent(MouseEvent e) {
        Point visPoint = component.getNavigation().fromScreenToVis(e.getPoint());
		boolean newInDragArea = dragArea.contains(visPoint);
		// The cursor changes only when the pointer crosses the drag-area edge, not on every move.
		if(newInDragArea != isInDragArea){
			isInDragArea =  newInDragArea;
			if(isInDragArea){
				((VisualizationComponentImpl)component).resetCursor();
			}else{
				((VisualizationComponentImpl)component).setCursor(ControllerCursors.getNoDropCursor());
			}
		}
		// The area flag above uses the raw point, while dragCurrent is always clamped into bounds.
		dragCurrent = ControllerHelper.getPointInsideVisualizationAlongRay(visPoint, dragStart, mouseOffsetFromCenter, bounds);
    }

	/*
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		if(isMouseReleasedEarlyReturnAndCleanup(e)){
			return;
		}
		
		// A fixed location is written only for an attached node released inside the drag area.
		// Otherwise state is cleared and only the overlay repaints.
		if(targetNodeID != null && attachTarget != null && isInDragArea){
    		// The layout statistic is looked up on the dragged element first, then on the attach
    		// target.
    		GraphLayoutStatisticSpecification layout = getLayout(target);
            if(layout == null){
    			layout = getLayout(attachTarget);
    		}
    		
    		Point center = getDraggedCenterPoint(e);
    
    		try {
    			// A non-null snapshot means the overlay was painted during this drag. The
    			// component then gets it with the element drawn at its drop position.
    			if(baseImage != null){
    				((VisualizationComponentImpl)component).setUpdatedImage(makeFinalImage());
    			}
    			
    			// Picking at the dropped center turns the screen position into the coordinates
    			// stored for the layout.
    			InformationProcessor ip = InformationProcessor.getCoordinatesPickingProcessor(center);
    			component.getVisualization().runProcessor(ip);
    			
    			double[] location = ControllerHelper.getCoordinatesDouble(ip.getItems());
    			
    			if(layout != null && location != null){
    				setFixedLocations(layout, location);
    			}
    			
    			// Cleared before firing, since listeners run during the fire and this controller's
    			// own listener resets as well.
    			targetCase = -1;
    			baseImage = null;
    			getSpecification().fireSpecificationChangedEvent(
    					new SpecificationChangeEvent(this,
    							"drag interaction"));
    		} catch (VisualizationException ve) {
    			Log.warning("Error in picking: " + ve.getMessage());
    		}
    
    		reset();
    		markComponentsAsNeedingRepainting();
        }else{
            reset();
            component.repaintOverlay();
        }

	}

    /**
     * Calculates the point in visualization coordinates that should be used for making the action after drag is complete.  
     * This can be called by subclasses in order to centralize the the math and make it consistent.
     * @param e the mouseRelease event
     * @return point which takes into account the element size, naviation and the offset of cursor from element center
     */
    protected Point getDraggedCenterPoint(MouseEvent e) {
        // Clamped the same way as during the drag. Subtracting the press offset gives the
        // element's center rather than the pointer: a press 5 px right of center shifts the result
        // 5 px left.
        Point center = ControllerHelper.getPointInsideVisualizationAlongRay(component.getNavigation().fromScreenToVis(e.getPoint()), dragStart, mouseOffsetFromCenter, bounds);
		if(isMouseOnItem){
            center = new Point(center.x - mouseOffsetFromCenter.x, center.y - mouseOffsetFromCenter.y);
        }
        return center;
    }

    /**
     * If this method returns true, then the outer mouseReleased method should exit early, and finish cleanup.
     * This method could be useful to subclasses for sure.
     * The return value is true if there is no controller action taking place, or if the mouse did not move.
     * @param e the trigger event, which will be consumed when a drag is in progress
     * @return whether to exit 
     */
    protected boolean isMouseReleasedEarlyReturnAndCleanup(MouseEvent e) {
		// True when no drag is armed. Otherwise the event is consumed and the cursor restored even
		// if the pointer never moved.
		if(!isReadyForEvent() || targetCase < 0 || dragCurrent == null || dragStart == null){
			return true;
		}
		
		e.consume();
		((VisualizationComponentImpl)component).resetCursor();

		// A release at the press point counts as a click and ends the drag without a drop.
		return dragCurrent.equals(dragStart);
    }

    /**
     * Draws the dragged element at its final position onto the base image.
     */
    protected BufferedImage makeFinalImage() {
        // Draws into baseImage itself, so the snapshot is changed in place.
        Graphics2D iconGraphics = baseImage.createGraphics();
        DragElementProcessor processor = makeDragProcessor(iconGraphics);

		try {
			ComponentNavigation nav = component.getNavigation();
			nav.transform(iconGraphics);
			((VisualizationImplementation)component.getVisualization()).run(processor);
			nav.untransform(iconGraphics);
		} catch (VisualizationException ve) {
			throw new RuntimeException("Error drawing drag", ve);
		}
        return baseImage;
    }

    /**
     * Clears the drag state.
     */
    protected void reset() {
        targetCase = -1;
		dragCurrent = null;
		dragStart = null;
		baseImage = null;
    }

	/**
	 * Sets the bounds that will be used in determining whether the no-drop cursor is active; its
	 * either the visualizationComponent bounds or if available, the graphic that this element lives in.
	 */
	private void setDragBounds() {
		// The graphic is found by the ID of the target's enclosing graph specification.
		String graphicID = target.findAncestorOfType(GraphSpecification.class).getId();
		
		try{
			ContainerGraphic pgraphic = ((VisualizationImplementation)component.getVisualization()).getTopGraphic().findGraphic(graphicID);
			// bounds comes from the first element graphic inside it and is the box the drag point
			// is clamped into.
			Rectangle2D iconbounds = pgraphic.findDesendentsOfType(ElementGraphic.class).get(0).getBounds();
			bounds = new Rectangle((int)iconbounds.getX(), (int)iconbounds.getY(), (int)iconbounds.getWidth(), (int)iconbounds.getHeight());
			
			Rectangle2D graphicBounds = pgraphic.getBounds();
			// The graphic's shorter side sizes its box decoration. The drag area is the graphic
			// bounds expanded to that margin.
			float maxSide = (float)Math.min(graphicBounds.getWidth(), graphicBounds.getHeight());
			dragArea = pgraphic.getStyle().getBoxDecoration(maxSide).expandToMargin(graphicBounds);
		}catch(VisualizationException ve){
			// If the graphic lookup fails, the whole component area serves as both bounds and drag
			// area.
			Rectangle viz = ((VisualizationComponentImpl)component).getBounds();
			bounds = new Rectangle(0,0,viz.width, viz.height);
			dragArea = bounds;
		}
	}

	/*
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		// When no case is armed the event is not consumed and stays available to other listeners.
		if(!isReadyForEvent() || targetCase < 0) {
			return;
		}

        setDragCurrent(e);
		component.repaintOverlay();
		e.consume();
	}

	/* (non-Javadoc)
	 * @see com.qualara.vis.specification.SpecificationListener#specificationChanged(com.qualara.vis.specification.SpecificationChangeEvent)
	 */
	public void specificationChanged(SpecificationChangeEvent event) {
		// Any specification change cancels the drag, including the one fired on drop.
		reset();
	}

	/* (non-Javadoc)
	 * @see com.qualara.vis.specification.SpecificationListener#specificationWasReplaced()
	 */
	public void specificationWasReplaced() {
		reset();
	}

	private GraphLayoutStatisticSpecification getLayout(Specification spec) {
		// spec must be an ElementSpecification, or the cast throws ClassCastException.
		ElementSpecification targetElement = (ElementSpecification)spec;

		StatisticSpecification[] statistics = targetElement.getStatistics();
		
		GraphLayoutStatisticSpecification layoutSpec = null;
		for(int i = 0; i < statistics.length; i++){
			if(statistics[i] instanceof GraphLayoutStatisticSpecification){
				// find the last one
				layoutSpec = (GraphLayoutStatisticSpecification)statistics[i];
			}
		}
		return layoutSpec;
	}

	private ItemInfo getMainItem(MouseEvent e) {
		isMouseOnItem = false;
		Point mousePoint = e.getPoint();

		ItemInfo[] items = ControllerHelper.getPickedItems(component, mousePoint);
		ItemInfo labelItem = null;

		for (int i = 0; i < items.length; i++) {
			// Only picks of the target count. A main part returns at once, while a labeling part
			// is kept as a fallback.
			if(target.equals(items[i].getIdentifier())){
				Object part = items[i].get(ItemInfo.PART_KEY);

				if(part == null || part.equals("main")){
					return items[i];
				}
				if(part.equals("Labeling")){
					labelItem = items[i];
				}
			}
		}
		
		// consider label items; see if the click is on the actual item line
		if(labelItem != null){
			// Picks again with the label's first shape, so pressing a label grabs the main item
			// under that shape.
			Shape s = ((Shape[])labelItem.get(ItemInfo.SHAPE_KEY))[0];
			ItemInfo[] moreitems = ControllerHelper.getPickedItems(component, s);
			return getMainItem(moreitems);
		}

		return null;
	}

    /**
     * Returns the first item with no part or part "main", or null when there is none.
     */
    protected ItemInfo getMainItem(ItemInfo[] moreitems) {
        for(int i = 0; i < moreitems.length; i++){
			Object part = moreitems[i].get(ItemInfo.PART_KEY);

			if(part == null || part.equals("main")){
				return moreitems[i];
			}
		}
        return null;
    }

	private VisualizationSpecification getSpecification() {
		return component.getVisualization().getSpecification();
	}

	/**
	 * A clip shape makes sure that overlays/legends on top of the visualization are ignored.
	 */
	private Area makeClipShape(Dimension vizsize) {
		// Stays null when every child is an OverlayPane, and then no clip is set.
		Area clip = null;
		Component[] children = component.getJComponent().getComponents();
		
		for(int i = 0; i < children.length; i++){
			Component childJComp = children[i];
			if(childJComp instanceof OverlayPane){
				continue;
			}
			if(clip == null){
				clip = new Area(new Rectangle(0,0,vizsize.width, vizsize.height));
			}
			clip.subtract(new Area(childJComp.getBounds()));
		}
		
		return clip;
	}

	/**
	 * After drop completes we mark the jComponent's children as needing repainting.
	 */
    protected void markComponentsAsNeedingRepainting(){
        Component[] children = component.getJComponent().getComponents();
		for(int i = 0; i < children.length; i++){
			Component child = children[i];
			if(child instanceof OverlayPane){
				continue;
			}
            child.repaint();
		}
    }

	/**
	 * Makes an image which will be drawn as the vis is being dragged around
	 * @param g2D
	 */
	private void makeBaseImage(Graphics2D g2D) {
		// Built only once per drag.
		if(baseImage != null)
			return;
		
		Dimension size = component.getJComponent().getSize();
		baseImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = baseImage.createGraphics();
		Area clip = makeClipShape(size);
		if(clip != null)
			g.setClip(clip);
		
		g.setRenderingHints(g2D.getRenderingHints());
		g.setColor(component.getJComponent().getBackground());
		// The background fill makes the snapshot opaque, so it hides the live view beneath it.
		g.fillRect(0,0,size.width, size.height);
				
		DragElementProcessor processor = new DragElementProcessor(g, target, new int[] {targetCase},isLabelMover,isPathElement,true);
		if(attachTarget != null){
			processor.setAttachmentInfo(attachTarget, targetNodeID);
		}

		try {
			((VisualizationImplementation)component.getVisualization()).setFontRenderContext(g.getFontRenderContext());
			((VisualizationImplementation)component.getVisualization()).run(processor);
		} catch (VisualizationException ve) {
			// Errors are only logged, and the drag goes on with whatever was drawn.
			Log.warning("Error making image: " + ve.toString());
		}
	}

	/**
	 * Add a fixed node to the specification for layout
	 * @param layout
	 * @param location
	 */
	private void setFixedLocations(GraphLayoutStatisticSpecification layout,
			double[] location) {
		FixedNodeSpecification[] oldfixed = layout.getFixedNodes();
		// Earlier entries for the same node are removed first, so the layout keeps one fixed
		// position per node.
		for(int i = 0; i < oldfixed.length; i++){
			if(targetNodeID.equals(oldfixed[i].getNode())){
				layout.removeFixedNode(oldfixed[i]);
			}
		}
		
		// Uses the first two picked coordinates as the node's position.
		FixedNodeSpecification fspec = new FixedNodeSpecification(targetNodeID, location[0], location[1]);
		layout.addFixedNode(fspec);
	}

	/**
	 * Creates the offset from center where the mouse was clicked.  
	 * The center is taken from the bounds of the first shape of the clicked item;
	 * if the click lies outside those bounds the offset is zero.
	 */
	protected void setMouseOffset(ItemInfo item, Point mouseLocation) {
		if(item == null){
			isMouseOnItem = false;
			return;
		}
		
		Shape[] shapes = (Shape[])item.get(ItemInfo.SHAPE_KEY);
		// assume first one is icon
		
		Rectangle bounds = shapes[0].getBounds();
		isMouseOnItem = true;
		// A press inside the shape bounds stores its offset from the center in vis coordinates:
		// center (200,100) and press (206,97) give (6,-3). A press outside gives zero, and
		// isMouseOnItem is true in both cases.
		if(bounds.contains(mouseLocation)){
			Point nodeLocation = component.getNavigation().fromScreenToVis(mouseLocation);
			Point center = component.getNavigation().fromScreenToVis(new Point((int)bounds.getCenterX(), (int)bounds.getCenterY()));
			mouseOffsetFromCenter = new Point(nodeLocation.x - center.x, nodeLocation.y - center.y);
		}else{
			mouseOffsetFromCenter = new Point();
		}		
	}

}
