/*
 * Runs the map conversion wizard's model through its steps as the step screens would, with an
 * EditModel holding step 3's undoable edits. Calls to next and finish start background work, so
 * each test polls the step index and the task processor's idleness (waitFor) or the edit model's
 * idleness (waitForEdits) before it asserts. JUnit builds a new instance for each test, so every
 * test gets its own model, edit model and temporary folder. Confirm dialogs are answered as
 * closed, so none blocks a run.
 */
package com.qualara.vis.map.wizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.map.TestShapefiles;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.specification.coordinate.MapProjectionType;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The map conversion wizard's steps run through its model, as its screens
 * drive it: a shapefile chosen in step 1, converted by the key of step 2
 * (internal boundaries removed as its screen shows),
 * edited in step 3 (a rename, undone and done again, and a projection), and
 * written as a map file from step 4; a confirm dialog is closed, not answered.
 */
public class MapConversionWizardModelTest {

	/**
	 * A fresh folder for each test, deleted once it ends; inputs and outputs are written there.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Every confirm dialog reads as closed without showing anything; the overwrite test relies on
	 * this to get a refusal.
	 */
	private final WizardModel model = new WizardModel() {
		@Override
		int showConfirmDialog(String msgKey, Component component, String name) {
			return JOptionPane.CLOSED_OPTION;
		}
	};
	/**
	 * The edit model starts from a memento at step 3 with the smooth-map task, so undo and redo
	 * have a first state to return to.
	 */
	private final EditModel edits = new EditModel(model, null, new InitialMemento(new ViewPanel.State(ViewPanel.Step.STEP_3, Task.SMOOTH_MAP)));

	@After
	public void cleanUp() {
		// The edit model is released before the model it was built on.
		edits.dispose();
		model.cleanUpForExit();
	}

	private void waitFor(int step) throws InterruptedException {
		// Stops once the step is reached and the processor is idle, or after 200 polls of 50 ms
		// (about 10 s); only the step is asserted, so a processor still busy at the timeout does
		// not fail here.
		for (int i = 0; i < 200 && (model.getStepIndex() != step || !model.getTaskProcessor().isIdle()); i++) {
			Thread.sleep(50);
		}
		assertEquals(step, model.getStepIndex());
	}

	/**
	 * Waits up to 200 polls of 50 ms for the edit model to be idle, then pauses a further 100 ms
	 * even when it already was.
	 */
	private void waitForEdits() throws InterruptedException {
		for (int i = 0; i < 200 && !edits.isIdle(); i++) {
			Thread.sleep(50);
		}
		Thread.sleep(100);
	}

	private String[] regions() {
		// The REGION values of the converted map's key, in the order the map model holds them.
		return model.getSourceInfo().getMapModel().getSmzModel().getAttributesForMapKey().get("REGION");
	}

	@Test
	public void shapefileConvertedEditedAndWritten() throws Exception {
		// A shapefile is written into the temporary folder and its path is given to step 1.
		File shp = TestShapefiles.write(folder.getRoot());
		File out = new File(folder.getRoot(), "regions-out.smz");
		((WizardModel.One) model.getStep()).setInputFile(shp.getPath());
		model.setOutputFileName(out.getPath());
		// Input set and output file not yet existing, so step 1 lets the wizard move on.
		assertTrue(model.canNext(null));
		model.next();
		// Step indices count from 0: index 1 is step 2.
		waitFor(1);
		WizardModel.Two two = (WizardModel.Two) model.getStep();
		// the step's screen ticks "remove internal boundaries" for an area map: the model takes it
		SwingUtilities.invokeAndWait(() -> new StepTwo(model).updateFromModel());
		assertTrue(two.isRemoveInternalBoundaries());
		// NAME has the most distinct values, so it is offered as the key; the regions are chosen instead
		assertEquals("NAME", two.getAttributeMostUniqueValues());
		two.setAggregationAttribute("REGION");
		// Both attributes are carried into the converted map.
		two.setAttributesToKeep(Arrays.asList("REGION", "NAME"));
		model.next();
		waitFor(2);
		// Aggregating by REGION leaves one feature per region: A and B.
		assertArrayEquals(new String[] {"A", "B"}, regions());

		ViewPanel.State labels = new ViewPanel.State(ViewPanel.Step.STEP_3, Task.EDIT_FEATURE_LABELS);
		// Renames the REGION value B to Bee, recorded under the label-editing state so it can be
		// undone.
		edits.changeLabel(new String[] {"B"}, new String[] {"Bee"}, "REGION", labels);
		waitForEdits();
		assertArrayEquals(new String[] {"A", "Bee"}, regions());
		// Undo brings back B and redo gives Bee again, each checked only after the edit model is
		// idle.
		edits.undo();
		waitForEdits();
		assertArrayEquals(new String[] {"A", "B"}, regions());
		edits.redo();
		waitForEdits();
		assertArrayEquals(new String[] {"A", "Bee"}, regions());
		// The projection is set last, so the written file should carry it as well as the rename.
		edits.setProjection(MapProjectionType.MERCATOR.toString());
		waitForEdits();

		model.next();
		waitFor(3);
		// The file can appear before the task writing it is done, so after it exists the test
		// waits for the processor to be idle again before reading it.
		model.finish();
		for (int i = 0; i < 200 && !out.exists(); i++) {
			Thread.sleep(50);
		}
		waitFor(3);
		// The registry looks the map up by absolute path.
		MapFile map = MapFileRegistry.getInstance().get(out.getAbsolutePath());
		assertEquals(MapProjectionType.MERCATOR, map.getProjection());
		assertEquals(Arrays.asList("A", "Bee"), map.getLayer("regions").getKeyValues("REGION"));
	}

	@Test
	public void aStateThatCannotBeShownIsRolledBackToTheOneBefore() throws Exception {
		WizardMemento before = edits.getCurrent();
		// The submitted task returns a memento whose map file does not exist; showing it fails and
		// the edit model is expected to keep the memento it had before.
		edits.submit(new com.qualara.vis.util.task.Task<WizardMemento>() {
			@Override
			protected WizardMemento execute() {
				return edits.newMemento(before.getState(), new File(folder.getRoot(), "missing.smz").getPath());
			}
		}, 25);
		waitForEdits();
		// The same instance, not an equal copy, must still be current.
		assertSame(before, edits.getCurrent());
	}

	@Test
	public void aClosedOverwriteDialogKeepsTheExistingMapFile() throws Exception {
		((WizardModel.One) model.getStep()).setInputFile(TestShapefiles.write(folder.getRoot()).getPath());
		// newFile creates the output, so it already exists; the closed dialog counts as refusing
		// to overwrite it.
		model.setOutputFileName(folder.newFile("old.smz").getPath());
		assertFalse(model.canNext(null));
	}

	@Test
	public void anUnreadableMapFileKeepsTheWizardAtStepOne() throws Exception {
		File smz = folder.newFile("bad.smz");
		// A file with the map file's extension but text in place of map contents.
		Files.write(smz.toPath(), "not a map".getBytes());
		((WizardModel.One) model.getStep()).setInputFile(smz.getPath());
		model.setOutputFileName(new File(folder.getRoot(), "out.smz").getPath());
		// Step 1 only checks the names here, so it lets the wizard move on; reading fails in the
		// background and the wizard stays at index 0, step 1.
		assertTrue(model.canNext(null));
		model.next();
		waitFor(0);
	}
}
