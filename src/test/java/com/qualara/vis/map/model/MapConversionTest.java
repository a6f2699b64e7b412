/*
 * Writes the TestShapefiles regions shapefile (two adjoining squares for A, one for B) and
 * converts it through the wizard's task chain into .smz files, then checks the layer that
 * MapFileRegistry reads back. Each chain loads attributes, converts by a key attribute, optionally
 * smooths, and saves, in that order, inside a CompoundTask whose call returns the saved file.
 * Further tests reopen a converted file through MapModel and SmzModel to finish it, and convert a
 * .smz file a second time.
 */
package com.qualara.vis.map.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.map.MapModel;
import com.qualara.vis.map.MapVisHelper;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.map.TestShapefiles;
import com.qualara.vis.mapio.MapFeature;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapLayer;
import com.qualara.vis.mapio.MapLayerType;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.util.task.CompoundTask;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Converts a small shapefile into a map file the way the map conversion wizard
 * chains its tasks, and reads it back through mapio.
 */
public class MapConversionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File writeShapefile() throws IOException {
		return TestShapefiles.write(folder.getRoot());
	}

	private MapLayer convert(boolean removeInternalBoundaries, boolean thin) throws Exception {
		File shp = writeShapefile();
		// The file name joins the two flags, for example truetrue.smz for (true, true).
		// finishedMapWrittenWithProjectionPreviewAndKey opens the file by that name.
		File smz = new File(folder.getRoot(), removeInternalBoundaries + "" + thin + ".smz");
		CompoundTask task = new CompoundTask();
		// Attributes are loaded before ConvertTask runs. ConvertTask takes REGION as the key and
		// keeps REGION and NAME, and its flag decides whether records sharing a key are dissolved
		// into one outline.
		task.addTask(new LoadAttributesTask(shp), 100);
		task.addTask(new ConvertTask(shp, "REGION", new HashSet<String>(Arrays.asList("REGION", "NAME")), removeInternalBoundaries), 100);
		if (thin) {
			// Thinning is added only when asked for, between conversion and saving.
			task.addTask(new SmoothTask(15.0, 99.4), 100);
		}
		task.addTask(new SaveSMZTask(smz), 100);
		// call returns the saved file, which the registry then reads by its absolute path.
		assertEquals(smz, task.call());
		MapFile mapFile = MapFileRegistry.getInstance().get(smz.getAbsolutePath());
		assertEquals(new HashSet<String>(Arrays.asList("regions")), mapFile.getLayerNames());
		return mapFile.getLayer("regions");
	}

	@Test
	public void shapefileConvertedAndReadBack() throws Exception {
		MapLayer layer = convert(true, true);
		assertEquals(MapLayerType.POLYGON, layer.getType());
		assertEquals(Arrays.asList("REGION", "NAME"), layer.getAttributeNames());
		assertEquals(Arrays.asList("A", "B"), layer.getKeyValues("REGION"));
		// Sample NAME values come one per key; the dissolved A keeps a1, the name of its first
		// record.
		assertEquals(Arrays.asList("a1", "b"), layer.getSampleKeyValues("NAME"));
		MapFeature a = layer.getAllFeatures("REGION").get("A").get(0);
		// the shared edge is gone and the points on the straight sides are thinned away
		assertEquals(Arrays.asList(p(0, 0), p(0, 1), p(2, 1), p(2, 0), p(0, 0)), a.getPointList());
		assertEquals(2.0, a.getBounds().getWidth(), 0);
		// The label sits at the centre of the 2-by-1 outline.
		assertEquals(p(1, 0.5), a.getLabelLocation());
	}

	@Test
	public void areasKeepTheirRingsAndPointsWithoutDissolvingOrThinning() throws Exception {
		MapLayer layer = convert(false, false);
		List<Point2D> points = layer.getFeatures("REGION", Arrays.asList("A")).get("A").get(0).getPointList();
		// A stays as two rings of 5 points each, with one NaN point between them: 5 + 1 + 5 = 11,
		// and the NaN is at index 5.
		assertEquals(11, points.size());
		assertTrue(Double.isNaN(points.get(5).getX()));
		// Without dissolving there is still one feature per key value, A and B.
		assertEquals(2, layer.getNumberOfFeatures());
	}

	@Test
	public void finishedMapWrittenWithProjectionPreviewAndKey() throws Exception {
		convert(true, true);
		MapModel model = new MapModel();
		// Reads the file written by convert(true, true) above.
		model.readSmzFile(new File(folder.getRoot(), "truetrue.smz"));
		SmzModel smz = model.getSmzModel();
		assertEquals("regions", smz.getLayerName());
		// Index 0 is REGION, the first attribute and the conversion key.
		assertEquals(0, smz.getMapKeyIndex());
		// the wizard's preview of the map
		VisualizationSpecification preview = MapVisHelper.makeSimpleVisualizationSpecification(model,
				new UserSourceSpecification("data"), "REGION", true, false, false);
		MapStatisticSpecification map = preview.findDescendantsOfType(MapStatisticSpecification.class)[0];
		assertEquals("regions", map.getLayer());
		assertEquals("REGION", map.getMapKey());
		// The projection, the preview image and the new key index NAME are set before writing, and
		// each one is checked in the written file.
		smz.setProjection(MapProjectionType.LOCAL.toString());
		model.addPreviewImage();
		smz.setMapKeyIndex("NAME");
		File out = folder.newFile("final.smz");
		model.writeMapFile(out.getPath());
		MapFile mapFile = MapFileRegistry.getInstance().get(out.getAbsolutePath());
		assertEquals(MapProjectionType.LOCAL, mapFile.getProjection());
		assertEquals(120, mapFile.getPreview().getWidth());
		// With NAME as the key, the values are a1 and b, the names kept by the dissolved regions.
		assertEquals(Arrays.asList("a1", "b"), mapFile.getLayer("regions").getKeyValues("NAME"));
		model.dispose();
	}

	@Test
	public void aMapFileIsConvertedAgainByAnotherAttribute() throws Exception {
		File shp = writeShapefile();
		File byName = new File(folder.getRoot(), "byName.smz");
		CompoundTask first = new CompoundTask();
		first.addTask(new LoadAttributesTask(shp), 100);
		// The first pass keys by NAME without dissolving, so A's two squares stay separate
		// features, a1 and a2.
		first.addTask(new ConvertTask(shp, "NAME", new HashSet<String>(Arrays.asList("REGION", "NAME")), false), 100);
		first.addTask(new SaveSMZTask(byName), 100);
		first.call();
		File byRegion = new File(folder.getRoot(), "byRegion.smz");
		CompoundTask again = new CompoundTask();
		again.addTask(new LoadAttributesTask(byName), 100);
		// The second pass reads the .smz file back in and dissolves by REGION, so A's squares must
		// join even though they come from separate features.
		again.addTask(new ConvertTask(byName, "REGION", new HashSet<String>(Arrays.asList("REGION", "NAME")), true), 100);
		again.addTask(new SaveSMZTask(byRegion), 100);
		again.call();
		MapLayer layer = MapFileRegistry.getInstance().get(byRegion.getAbsolutePath()).getLayer("regions");
		assertEquals(Arrays.asList("A", "B"), layer.getKeyValues("REGION"));
		MapFeature a = layer.getAllFeatures("REGION").get("A").get(0);
		assertEquals(2.0, a.getBounds().getWidth(), 0);
		// A NaN x would mark a break between rings, so none may appear in the merged A.
		for (Point2D point : a.getPointList()) {
			assertTrue("one ring, no break between parts", !Double.isNaN(point.getX()));
		}
	}

	/**
	 * Point2D equality compares x and y across point types, so these float points match read-back
	 * points of equal value.
	 */
	private static Point2D p(double x, double y) {
		return new Point2D.Float((float) x, (float) y);
	}
}
