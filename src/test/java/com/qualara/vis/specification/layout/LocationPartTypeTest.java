package com.qualara.vis.specification.layout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules the frame positioner rests on: an attached edge takes the opposite edge of the frame
 * it is attached to, and parts are told apart by axis and by edge or extent.
 */
public class LocationPartTypeTest {

	@Test
	public void edgesHaveTheirOppositeAndExtentsKeepThemselves() {
		assertSame(LocationPartType.RIGHT, LocationPartType.opposite(LocationPartType.LEFT));
		assertSame(LocationPartType.LEFT, LocationPartType.opposite(LocationPartType.RIGHT));
		assertSame(LocationPartType.BOTTOM, LocationPartType.opposite(LocationPartType.TOP));
		assertSame(LocationPartType.TOP, LocationPartType.opposite(LocationPartType.BOTTOM));
		// Extents have no opposite edge, so opposite returns WIDTH and HEIGHT unchanged.
		assertSame(LocationPartType.WIDTH, LocationPartType.opposite(LocationPartType.WIDTH));
		assertSame(LocationPartType.HEIGHT, LocationPartType.opposite(LocationPartType.HEIGHT));
	}

	@Test
	public void partsAreSortedByAxisAndKind() {
		// LEFT and WIDTH lie on the horizontal axis, TOP and HEIGHT on the vertical one. Only
		// WIDTH and HEIGHT are extents; edges never are.
		assertTrue(LocationPartType.LEFT.isHorizontal());
		assertTrue(LocationPartType.WIDTH.isHorizontal());
		assertFalse(LocationPartType.TOP.isHorizontal());
		assertFalse(LocationPartType.HEIGHT.isHorizontal());
		assertTrue(LocationPartType.WIDTH.isExtent());
		assertTrue(LocationPartType.HEIGHT.isExtent());
		assertFalse(LocationPartType.RIGHT.isExtent());
		assertFalse(LocationPartType.BOTTOM.isExtent());
	}
}
