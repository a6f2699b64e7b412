/*
 * Refreshes the coordinates of every coordinate-system-dependent graphic under a root graphic,
 * reporting progress as it goes. Element graphics get coordinates built fresh by a PositionBuilder
 * from their element specification and the shared pool. Every other dependent graphic is updated
 * with null. The same root is returned.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.coordinates.Coordinates;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.model.graphics.geometry.CoordinateSystemDependentGraphic;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.task.Task;

import java.util.List;

/**
 * Task to sync the coordinate systems with the model
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: Chart Designer\r\n\r\n\u00a9 Copyright Example Corp. 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
final class BuildCoordinatesTask extends Task<Graphic> {
	
	/**
	 * Shared builder pool handed to each PositionBuilder.
	 */
	private Pool pool;
	private Graphic root;

	/**
	 * 
	 * @param pool
	 *            the builder pool
	 * @param root
	 *            the root graphic whose descendants are updated
	 */
	BuildCoordinatesTask(final Pool pool, final Graphic root) {
		this.pool = pool;
		this.root = root;
	}

	/*
	 * @see com.qualara.vis.util.task.Task#execute()
	 */
	@Override
	public Graphic execute() throws VisualizationException {

		final Progress p = getProgress();
		
		final List nodes = root.findDesendentsOfType(CoordinateSystemDependentGraphic.class);
		final int count = nodes.size();
		// Progress runs up to the number of dependent graphics. Each step is reported before that
		// graphic is handled, so the last value reported is count − 1.
		p.setMaximum(count);
		
		for (int i = 0; i < count; i++) {
			p.setValue(i);
			CoordinateSystemDependentGraphic graphic = (CoordinateSystemDependentGraphic) nodes.get(i);
			
			Coordinates coordinates = null;
			if( graphic instanceof ElementGraphic ){
				// A new builder is made for each element graphic, and the graphic's identifier
				// must be an ElementSpecification.
				PositionBuilder builder = new PositionBuilder(pool);
				ElementSpecification specification = (ElementSpecification)graphic.getIdentifier();
				coordinates = builder.makeCoordinates(specification);
			}
			// Graphics that are not element graphics reach this call with null coordinates.
			graphic.updateCoordinates(coordinates);
		}
		
		return root;
	}

	/*
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Produces "[Builder : pool=..., root=...]" from the string forms of the two fields.
		StringBuilder stringRep = new StringBuilder();
		stringRep.append("[Builder"); //$NON-NLS-1$

		stringRep.append(" : "); //$NON-NLS-1$
		stringRep.append("pool="); //$NON-NLS-1$
		stringRep.append(pool);
		
		stringRep.append(", root="); //$NON-NLS-1$
		stringRep.append(root);

		stringRep.append("]"); //$NON-NLS-1$
		return stringRep.toString();
	}
}
