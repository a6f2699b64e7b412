/*
 * Edits an in-memory SmzModel built by map() and reads the results back through its queries, once
 * also through a written and re-read map file. Features are named by their REGION value until
 * setMapKeyIndex picks another attribute. Edits therefore name features by that key, and a renamed
 * feature is addressed by its new key afterwards.
 */
package com.qualara.vis.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualara.vis.maptool.MapData;
import com.qualara.vis.maptool.MapFeature;
import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The edits of step 3 of the map conversion wizard on a map (renaming,
 * moving, merging, deleting features and their parts), kept when the map is
 * written and read back as the edit model's states are.
 */
public class SmzModelEditsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Squares A and B side by side, C apart and made of two squares. */
	private static SmzModel map() {
		// The layer's attribute names are REGION and NAME, with REGION as the key. Each feature's
		// values follow that order.
		MapLayer layer = new MapLayer("regions", MapLayerType.AREA, new String[] {"REGION", "NAME"}, "REGION");
		layer.getNodes().add(feature("A", "a", square(0, 0)));
		layer.getNodes().add(feature("B", "b", square(1, 0)));
		layer.getNodes().add(feature("C", "c", square(5, 5), square(8, 5)));
		// The root feature has no attribute values; the layer under it holds the features under
		// test.
		MapTreeNode root = new MapTreeNode(new MapFeature("regions", new MapData(new String[0], new float[][][] {square(0, 0)})));
		root.addMapLayer(layer);
		return new SmzModel(root);
	}

	/**
	 * Parts are passed as separate rings: C gets two, while A and B get one each.
	 */
	private static MapTreeNode feature(String key, String name, float[][]... parts) {
		return new MapTreeNode(new MapFeature(key, new MapData(new String[] {key, name}, parts)));
	}

	private static float[][] square(float x, float y) {
		// Row 0 holds the x values and row 1 the y values: five points that close the unit square
		// back on its first corner.
		return new float[][] {{x, x, x + 1, x + 1, x}, {y, y + 1, y + 1, y, y}};
	}

	@Test
	public void renamingTheKeyRenamesTheFeatureAndMovingKeepsItsShape() {
		SmzModel smz = map();
		smz.changeLabels(new String[] {"A"}, new String[] {"North"}, "REGION");
		smz.changeLabels(new String[] {"b"}, new String[] {"bee"}, "NAME");
		// Attribute lists follow the feature order A, B, C.
		assertArrayEquals(new String[] {"North", "B", "C"}, smz.getAttributesForMapKey().get("REGION"));
		assertArrayEquals(new String[] {"a", "bee", "c"}, smz.getAttributesForMapKey().get("NAME"));
		// C spans x 5 to 9 and y 5 to 6, with centre (7, 5.5). Moving it to (0, 0) shifts it by
		// (-7, -5.5), so its bounds start at (-2, -0.5) and keep the size 4 by 1.
		smz.moveFeature("C", 0, 0);
		Rectangle2D.Float moved = smz.getBounds("C");
		assertEquals(new Rectangle2D.Float(-2, -0.5f, 4, 1), moved);
		// The label is set by the new key North, since the rename made North the feature's key.
		smz.setLabelLocation("North", 0.25, 0.75);
		assertEquals(new Point2D.Float(0.25f, 0.75f), smz.getLabelLocationforNode("North")[1]);
	}

	@Test
	public void mergedFeaturesLoseTheirSharedEdgeAndEditsSurviveTheMapFile() throws Exception {
		SmzModel smz = map();
		// A and B share the edge x = 1. Merged with the last flag true, they become one part
		// spanning x 0 to 2, with the new values AB and ab.
		smz.mergeFeatures(new String[] {"A", "B"}, new String[] {"AB", "ab"}, true);
		// Deleting part 1 drops C's second square at x = 8 and leaves the one at (5, 5).
		smz.deleteParts("C", new int[] {1});
		assertEquals(1, smz.getParts("AB").length);
		assertEquals(new Rectangle2D.Float(0, 0, 2, 1), smz.getBounds("AB"));
		File file = folder.newFile("edited.smz");
		smz.write(file);
		SmzModel read = new SmzModel(file);
		// The merged AB replaces A and B in the key list. C's bounds after the round trip show
		// that the deleted part stayed deleted.
		assertArrayEquals(new String[] {"AB", "C"}, read.getAttributesForMapKey().get("REGION"));
		assertEquals(new Rectangle2D.Float(5, 5, 1, 1), read.getBounds("C"));
		read.deleteFeatures(new String[] {"AB"});
		// After AB is deleted, switching the key to NAME leaves only C's name c.
		read.setMapKeyIndex("NAME");
		assertArrayEquals(new String[] {"c"}, read.getAttributesForMapKey().get("NAME"));
	}
}
