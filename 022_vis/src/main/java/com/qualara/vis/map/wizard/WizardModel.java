/*
 * Drives a four-step wizard that turns a shapefile or an existing .smz map into a finished .smz
 * file. The steps sit in an array indexed by stepIndex, and each step caches its successor in its
 * next field. next and finish hand work to a TaskProcessor: NextTask asks the current step for its
 * successor and setNext stores it. A TaskNotCompletedHandler is registered on each submit, so a
 * failed or canceled task restores the step index. All steps share the MapModel held by sourceInfo
 * and the EditModel set from outside, and FinishTask writes the result to outputFileName.
 */
package com.qualara.vis.map.wizard;

import com.qualara.pes.help.Helper;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.implementation.ControllerCursors;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.map.MapConstants.ActionCode;
import com.qualara.vis.map.MapModel;
import com.qualara.vis.map.MapVisHelper;
import com.qualara.vis.map.ShpModel;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.map.model.ConvertTask;
import com.qualara.vis.map.model.LoadAttributesTask;
import com.qualara.vis.map.model.SaveSMZTask;
import com.qualara.vis.map.model.SmoothTask;
import com.qualara.vis.map.source.AttributeSource;
import com.qualara.vis.map.source.SourceInfo;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.specification.coordinate.MapProjectionType;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.task.TaskCanceledEvent;
import com.qualara.vis.util.task.TaskCompletedEvent;
import com.qualara.vis.util.task.TaskFailedEvent;
import com.qualara.vis.util.task.TaskProcessor;
import com.qualara.vis.util.task.TaskProcessorAdapter;
import com.qualara.vis.util.task.TaskProcessorListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Nexus of control - controls the wizard steps*/

@ThreadSafe
class WizardModel {

	/**
	 * Property names fired through getPropertyChangeSupport; STEP_INDEX is also fired when step
	 * one recomputes its readiness, so views refresh their buttons.
	 */
	public static final String STEP_INDEX = "stepIndex";
	public static final String SHOW_COLOR = "showColor";
	public static final String SHOW_LABELS = "showLabels";
	
	/**
	 * Created lazily and only read through getPropertyChangeSupport.
	 */
	@GuardedBy("this")
	private PropertyChangeSupport propertyChangeSupport = null;
	
	/**
	 * Index into steps of the step now shown, from 0 to 3; setNext, back and
	 * TaskNotCompletedHandler change it.
	 */
	@GuardedBy("this")
	private int stepIndex;
	
	@GuardedBy("this")
	private boolean showColor = false;
	
	@GuardedBy("this")
	private boolean showLabels = false;
	
	/**
	 * Starts at 1, so the first id from getSourceId is "MapWizardSource_1"; the atomic counter
	 * keeps ids distinct without taking the model lock.
	 */
	private AtomicInteger sourceIndex = new AtomicInteger(1);
	
	/**
	 * Normalised by cleanupFileName to end in .smz, or null when blank; FinishTask writes the
	 * final map here.
	 */
	private String outputFileName = null;
	/**
	 * Cleared once the named output no longer exists, so a later name clash asks again.
	 */
	private String outputFileOkToOverwrite = null;		// the name of the outputFile that the user
													// allowed to overwrite

	@GuardedBy("this")
	private Step[] steps;
	/**
	 * Holds the single MapModel that every step reads from and writes into; it lives for the whole
	 * wizard.
	 */
	final SourceInfo sourceInfo;
	
	private String helpId = null;
	
	private Helper helper = null;
	
	/**
	 * Mirrors the view panel state of the current step; setNext and back refresh it.
	 */
	private ViewPanel.State vpState;
	
	private EditModel editModel = null;
	
	/**
	 * Runs every navigation and finish task off the calling thread; listeners added here also see
	 * the TaskNotCompletedHandler events.
	 */
	private TaskProcessor taskProcessor = new TaskProcessor();
	
	/**
	 * Only step one exists at start; the array length of four bounds how far setNext can go, and
	 * later slots are filled as the user advances.
	 */
	WizardModel() {
		sourceInfo = new SourceInfo(new MapModel());
		steps = new Step[4];
		steps[0] = new One();
		stepIndex = 0;
		vpState = new ViewPanel.State(ViewPanel.Step.STEP_1, null);
	}
	
	void addTaskProcessorListener(TaskProcessorListener listener) {
		taskProcessor.addTaskProcessorListener(listener);
	}
	
	TaskProcessor getTaskProcessor() {
		return taskProcessor;
	}
	
	void setEditModel(EditModel em) {
		editModel = em;
	}
	
	EditModel getEditModel() {
		return editModel;
	}
	
	/** The Helper used for help messages */
	void setHelper(Helper h) {
		helper = h;
	}
	
	/**
	 * For step one this may show warning or confirm dialogs before answering.
	 */
	public boolean canNext(Component c) {
		return getCurrentStep().canNext(c);
	}
	

	/**
	 * Returns before the step changes, because the work runs on the task processor.
	 */
	void next() {
		Step step = getCurrentStep();
		
		CompoundTask ctf = new CompoundTask();

		// Step two's conversion or map-reading task is queued ahead of NextTask, so the next step
		// is built after the map is ready.
		if (step instanceof Two) {
			ctf.addTask(((Two)step).getTaskForNext(), 99);
		}

		ctf.addTask(new NextTask(), 1);
		
		submit(ctf);
	}
	

	/**
	 * Called from NextTask. The assert keeps the index inside the four-slot array, and the slot is
	 * overwritten, so a rebuilt successor replaces the old one.
	 */
	private synchronized void setNext(Step next) {
		assert (stepIndex < steps.length - 1);
		stepIndex++;
		steps[stepIndex] = next;
		vpState = next.getViewPanelState();

		getPropertyChangeSupport().firePropertyChange(STEP_INDEX, stepIndex - 1, stepIndex);

	}
	

	/**
	 * The later step is not cleared here; it stays cached in its predecessor's next field and is
	 * reused when the same inputs come back.
	 */
	public synchronized void back() {
		assert (stepIndex > 0);
		stepIndex--;
		vpState = steps[stepIndex].getViewPanelState();
		getPropertyChangeSupport().firePropertyChange(STEP_INDEX, stepIndex + 1, stepIndex);
	}


	public ActionCode getActionCode() {
		return getCurrentStep().getActionCode();
	}

	
	public synchronized SourceInfo getSourceInfo() {
		return sourceInfo;
	}
	

	synchronized String getInputFileName() {
		return steps[0].getInputFile();
	}
	
	/**
	 * The constructor always puts a One in slot 0, so the cast holds.
	 */
	public synchronized boolean isInputShapefile() {
		return ((One)steps[0]).isInputShapfile;
	}
	

	public String getOutputFileName() {
		return outputFileName;
	}
	

	/**
	 * Besides normalising the name, this recomputes step one's readiness, which fires STEP_INDEX;
	 * for example " out/map " becomes "out/map.smz" and "" becomes null.
	 */
	public synchronized void setOutputFileName(String name) {
		this.outputFileName = cleanupFileName(name, ".smz");
		((One)steps[0]).updateIsReadyForNext();
	}
	
	/**
	 * Uses the id last given to setHelpId; nothing happens while no Helper is set.
	 */
	void handleHelp() {
		handleHelp(helpId);
	}
	
	void handleHelp(String id) {
		if (helper != null) {
			helper.handleHelp(id);
		}
	}
	
	void setHelpId(String id) {
		helpId = id;
	}

	
	public synchronized int getStepIndex() {
		return stepIndex;
	}
	
	ViewPanel.State getViewPanelState() {
		return vpState;
	}
	
	/**
	 * Step one's canFinish is false, so its throwing getTaskForFinish is never reached through
	 * here; step four's canFinish may show a dialog and write a CSV file first.
	 */
	public void finish() {
		Step step = getCurrentStep();
		if (step.canFinish()) {
			submit(step.getTaskForFinish());
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public void cleanUpForExit() {
		// The temp directory is read before dispose, so it is still known after the model is
		// released.
		File tempDir = sourceInfo.getMapModel().getTempDirectory();
		sourceInfo.getMapModel().dispose();
		
		// Each file's URI string is invalidated in MapFileRegistry before the file is deleted; the
		// directory comes last because File.delete does not remove a non-empty directory.
		for (File f : tempDir.listFiles()) {
			MapFileRegistry.getInstance().invalidate(f.toURI().toString());
			f.delete();
		}
		tempDir.delete();

	}
	
	public Step getStep() {
		return getCurrentStep();
	}
	
	/**
	 * Only step four renders an image; the other steps return null.
	 */
	public Image getMapImage(int width, int height) {
		return getCurrentStep().getImage(width, height);
	}
	
	synchronized Step getCurrentStep() {
		return steps[stepIndex];
	}
	
	public String getSourceId() {
		int num = sourceIndex.getAndIncrement();
		return "MapWizardSource_" + num;
	}
	
	MapLayerType getMapLayerType() {
		return getCurrentStep().getMapLayerType();
		
	}
	
	/**
	 * Example: " map " becomes "map.smz", "a.SMZ" is kept because the suffix test ignores case, a
	 * blank string becomes null, and null stays null.
	 */
	private String cleanupFileName(String path, String suffix) {
		if (path != null) {
			path = path.trim();
			if (path.length() < 1) {
				path = null;
			}
			else if (! path.toLowerCase().endsWith(suffix)) {
				path =  path + suffix;
			}
		}
		return path;
	}

	/** The wizard has four steps, implemented in concrete inner classes that extend
	 * this class. Each step go the next step. While navigating from one step to
	 * another, user input is gotten and appropriate actions performed.*/

	public abstract class Step {

		/** The full path of the smz file up to this step. */
		protected String smzFile;

		/** The full path of the input file. Can be input shp file in the first step,
		 * and can be input smz file on any other step*/
		protected String inputFile;
		/**
		 * Fixed per step type: false for One and true for Two, Three and Four.
		 */
		private final boolean canFinish;

		/**
		 * Set true by Two and Three on construction; step one recomputes it as its fields change.
		 */
		protected boolean isReadyForNext;

		@GuardedBy("WizardModel.this")
		private ViewPanel.State vpState;

		protected MapLayerType layerType;

		/**
		 * Set by One.canNext to tell the view which field to focus or reset; cleared to null after
		 * a passing check.
		 */
		protected ActionCode actionCode;

		protected boolean isLonLat;
		

		/**
		 * Cached successor built by next(); One checks it to tell whether step three was reached,
		 * and TaskNotCompletedHandler clears it after a failed advance.
		 */
		@GuardedBy("WizardModel.this")
		protected Step next;
		
		/**
		 * Private, so only the nested step classes can extend Step.
		 */
		private Step(String smz, boolean canFinish, ViewPanel.State vpState) {
			smzFile = smz;
			this.canFinish = canFinish;
			this.vpState = vpState;
		}
		
		/** The next step. Will perform the task associated with getting to the
		 * next step
		 * @return the next step
		 * @throws Exception 
		 */
		abstract Step next() throws Exception;
		
		
		
		/** Reset resets the parameters to the original states (the states created
		 * by constructor)*/
		abstract void reset();
		
		/** Returns the view panel state of this step. */
		private ViewPanel.State getViewPanelState() {
			// Locks the wizard, matching the GuardedBy rule on vpState, so it agrees with setNext
			// and back.
			synchronized (WizardModel.this) {
				return vpState;
			}
		}
		

		MapModel getMapModel() {
			return sourceInfo.getMapModel();
		}
		

		EditModel getEditModel() {
			return editModel;
		}
		
		public String getSmzFile() {
			return smzFile;
		}
		
		public String getInputFile() {
			return inputFile;
		}
		
		public MapLayerType getMapLayerType() {
			return layerType;
		}
		

		/**
		 * Only step one overrides this with checks and dialogs; the other steps report the flag
		 * alone.
		 */
		public boolean canNext(Component c) {
			return isReadyForNext;
		}
		

		public Image getImage(int width, int height) {
			return null;
		}
		

		public ActionCode getActionCode() {
			return actionCode;
		}
		
		/** Returns the task that completes the wizard from this step.
		 * Abstract method implemented by subclasses */
		abstract com.qualara.vis.util.task.Task getTaskForFinish();
		
		
		boolean canFinish() {
			return canFinish;
		}

	} // Step
	
	
	/**
	 * First step: collects the input path (.shp or .smz) and the output .smz name, and checks both
	 * before the wizard moves on.
	 */
	public class One extends Step {
		
		/**
		 * True when the trimmed path ends in .shp, ignoring case.
		 */
		boolean isInputShapfile;
		/**
		 * Saved only when step three already exists, so reset can bring back the input that step
		 * was built from.
		 */
		private String oldInputFile;
		
		private One() {
			super(null, false, new ViewPanel.State(ViewPanel.Step.STEP_1, null));
		}
		
		public void setInputFile(String file) {
			if (hasVisitedStep3WithCurrentInput()) {
				oldInputFile = inputFile;
			}
			this.inputFile = file;
			if (file != null && file.trim().toLowerCase().endsWith(".shp")) {
				this.isInputShapfile = true;
			} else {
				this.isInputShapfile = false;
			}
			updateIsReadyForNext();
		}
		
		/**
		 * True when this step's successor (step two) has a successor of its own, that is, step
		 * three was built for the current chain.
		 */
		private boolean hasVisitedStep3WithCurrentInput() {
			synchronized (WizardModel.this) {
				return ((next != null) && (next.next != null));  
			}
		}

		/**
		 * Both names must be present before the file system is checked; the STEP_INDEX event
		 * always has old and new values one apart, so PropertyChangeSupport never suppresses it.
		 */
		private synchronized void updateIsReadyForNext() {
			isReadyForNext = (outputFileName != null && inputFile != null);
			if (isReadyForNext) {
				isReadyForNext = inputFileExistsAndValidSuffix() && isDbfPresentIfNeeded();
			}
			getPropertyChangeSupport().firePropertyChange(STEP_INDEX, stepIndex - 1, stepIndex);
		}

		/**
		 * Only reached after the suffix was checked as .shp or .smz, so cutting three characters
		 * removes the extension; /d/roads.shp tries /d/roads.dbf, then /d/roads.DBF.
		 */
		private boolean isDbfPresentIfNeeded() {
			File thisFile = new File(inputFile);
			String del = thisFile.getAbsolutePath().trim();
			if (del.toLowerCase().endsWith(".smz")) {
				return true;
			}
			
			del = del.substring(0, del.length() -3);
			
			File potentialDbf = new File(del + "dbf");
			if (potentialDbf.exists()) {
				return true;
			}
			
			potentialDbf = new File(del + "DBF");
			return potentialDbf.exists();
		}
		

		/**
		 * Checks run in this order, each showing a warning, setting actionCode and returning false
		 * on failure: input file, companion dbf, supported shapefile layer type, output path,
		 * changed input after step three, overwrite.
		 */
		@Override
		public boolean canNext(Component c) {
			synchronized (WizardModel.this) {
				// When both input checks pass but readiness is false, for example because no
				// output name is set, this returns false without a dialog.
				if (!isReadyForNext) {
					if (! inputFileExistsAndValidSuffix()) {
						showWarningDialog("invalidInputFileMsg", c, inputFile);
						actionCode = ActionCode.FOCUS_INPUT_FILE;
					} else if (! isDbfPresentIfNeeded()) {
						showWarningDialog("missingDbfFileMsg", c, inputFile);
						actionCode = ActionCode.FOCUS_INPUT_FILE;
					}
					return false;
				}
				
				if (isInputShapfile) {
					// A shapefile whose layer type ShpModel cannot read as a known type is refused
					// here, before step two would try to read it.
					ShpModel shpm = new ShpModel(new File(inputFile));
					if (shpm.getMapLayerType() == null) {
						showWarningDialog("unsupportedMapTypeWarning", c, inputFile);
						actionCode = ActionCode.FOCUS_INPUT_FILE;
						return false;
					}
				}
				if (! isOutputPathValid()) {
					showWarningDialog("invalidOutputPath", c, null);
					actionCode = ActionCode.FOCUS_OUTPUT_FILE;
					return false;
				}
				// The whole path is lowercased when the suffix is added, so "Out/Map" becomes
				// "out/map.smz".
				if (! outputFileName.trim().toLowerCase().endsWith(".smz")) {
					outputFileName = outputFileName.toLowerCase() + ".smz";
				}
				if (hasVisitedStep3WithCurrentInput()) {
					Step two = this.next;
					// The input was changed after step three was reached; any confirm result but
					// Yes (No or a closed dialog) keeps the old input and makes the view reset the field.
					if (! two.inputFile.equals(inputFile)) {
						if (JOptionPane.YES_OPTION != showConfirmDialog("looseChangesWarning", c, null)) {
							inputFile = two.inputFile;
							actionCode = ActionCode.RESET_INPUT_FILE;
							return false;
						}
					}
				}
				// The overwrite question is asked once per name: the accepted name is remembered,
				// so going back and forward again does not ask twice, and a new name asks again.
				File outputFile = new File(outputFileName);
				if (outputFile.exists()) {
					if (! outputFileName.equals(outputFileOkToOverwrite)) {
						int ret = showConfirmDialog("fileExistsMsg", c, outputFileName);
						if (JOptionPane.YES_OPTION != ret) {
							actionCode = ActionCode.FOCUS_OUTPUT_FILE;
							return false;
						} else {
							outputFileOkToOverwrite = outputFileName;
						}
					}
				}
				else {
					outputFileOkToOverwrite = null;
				}
				actionCode = null;
				return isReadyForNext;	
			}
		}
		
		
		
		/**
		 * Needs an existing parent directory and a name other than a bare ".smz"; a plain
		 * "map.smz" has no parent and fails.
		 */
		private boolean isOutputPathValid() {
			if (outputFileName == null) {
				return false;
			}
			File f = new File(outputFileName);
			return (f.getParentFile() != null)
					&& f.getParentFile().exists()
					&& (! f.getName().toLowerCase().equals(".smz"));
		}

		/**
		 * Example: an existing /d/a.SHP passes; a directory, a missing file or a .txt file fails.
		 */
		boolean inputFileExistsAndValidSuffix() {
			if (inputFile == null) {
				return false;
			}
			File f = new File(inputFile);
			if (f.exists() && f.isFile()) {
				String name = f.getName().toLowerCase().trim();
				return name.endsWith(".shp") || name.endsWith(".smz");
			}
			return false;
		}
		

		/**
		 * An unchanged input reuses the cached step two, keeping the user's attribute choices. A
		 * changed input builds a new Two, which reads the file; an IOException there fails
		 * NextTask, and the handler restores the step.
		 */
		@Override
		Step next() throws IOException {
			// If next is not null and it's input file equals this one, we return the same step and just update the smzFile. 
			synchronized (WizardModel.this) {
				if (next == null || ! next.inputFile.equals(this.inputFile)) {
					ControllerCursors.loadCustomCursors();
					next = new Two(smzFile, inputFile);
				} else {
					next.smzFile = smzFile;
				}
				return next;
			}
		}
		
		
		
		
		/** It resets the old inputFile. The next will stay the same */
		void reset() {
			inputFile = oldInputFile;
		}

		@Override
		public com.qualara.vis.util.task.Task getTaskForFinish() {
			// This should never be called since canFinish = false
			throw new IllegalStateException();
		}

	} // One
	
	
	/** StepTwo allows the user to pick which attributes to join on and which ones to 
	 * describe.  It sets up the map in the event that a shapefile has been chosen for
	 * the first step (isShpInput is true).
	 *
	 */
	public class Two extends Step {
		
		/**
		 * For a shapefile this starts as the attribute with the most unique values; setSmzInfo
		 * leaves it unset.
		 */
		private String aggregationAttribute;
		/**
		 * Always starts with the key or aggregation attribute as its single entry.
		 */
		private List<String> attributesToKeep;	// The merging attributes
		private String[] attributes;
		private String attributeMostUniqueValues;
		/**
		 * Set when the bounds reach both sides of the 180 meridian and ShpModel reports the x
		 * values as suitable for shifting.
		 */
		private boolean isCross180;
		private boolean shiftFor180;
		private boolean isShiftToWesternHemisphereAllowed;
		private boolean isShiftToEasternHemisphereAllowed;
		private boolean isShpInput;
		/**
		 * Chooses whether a SmoothTask is added to the conversion.
		 */
		private boolean thinMap;
		private boolean removeInternalBoundaries;
		private SmzModel smzModel;

		
		/**
		 * The input is read while the step is built, so a read error surfaces as an IOException
		 * from One.next.
		 */
		private Two(String smz, String input) throws IOException {
			super(smz, true, new ViewPanel.State(ViewPanel.Step.STEP_2, null));
			inputFile = input;
			isShpInput =  input.trim().toLowerCase().endsWith(".shp");
			if (isShpInput) {
				setShpInfo();
			} else {
				setSmzInfo();
			}
			
			// Computed after the info readers, so this value replaces any thinMap set while
			// reading: an area layer or an unknown type gives true, a line layer gives false.
			thinMap = ((layerType == null) || (layerType == MapLayerType.AREA));
  
			isReadyForNext = true;
		}

		/**
		 * Loads the file into the shared MapModel; the map key becomes both the most-unique
		 * attribute and the only kept attribute.
		 */
		private void setSmzInfo() throws IOException {
			try {
				sourceInfo.getMapModel().setSmzFile(inputFile);
				sourceInfo.getMapModel().readSmzFile(new File(inputFile));
				smzModel = sourceInfo.getMapModel().getSmzModel();
				attributes = smzModel.getLayerInfo().getAttributes();
				String k = smzModel.getMapKeyName();
				attributeMostUniqueValues = k;
				attributesToKeep = new ArrayList<String>();
				attributesToKeep.add(k);
				isLonLat = smzModel.isLongitudeLatitude();
				layerType = smzModel.getLayerType();
			} catch (IOException e) {
				throw e;
			}
			
		}

		/**
		 * The first attribute is the starting key, so at least one attribute is required. The
		 * strict comparison keeps the earlier attribute on ties: unique counts [3, 10, 10] choose
		 * the second attribute.
		 */
		private void setShpInfo() throws IOException {
			ShpModel shpModel = new ShpModel(new File(inputFile));
			layerType = shpModel.getMapLayerType();
			ShpModel.Attribute[] attributeVals = shpModel.getAttributes();
			attributes = new String[attributeVals.length];
			ShpModel.Attribute key = attributeVals[0];
			for (int i = 0; i< attributes.length; i++) {
				attributes[i] = attributeVals[i].getName();
				if (attributeVals[i].getNumberOfUniqueValues() > key.getNumberOfUniqueValues()) {
					key = attributeVals[i];
				}
			}
			if (layerType != MapLayerType.AREA) {
				thinMap = false;
			}
			
			attributeMostUniqueValues = key.getName();
			aggregationAttribute = key.getName();
			attributesToKeep = new ArrayList<String>();
			attributesToKeep.add(aggregationAttribute);
			Rectangle2D bounds = shpModel.getBounds();
			double maxY = bounds.getMaxY(); 
			double minY = bounds.getMinY(); 
			double maxX = bounds.getMaxX(); 
			double minX = bounds.getMinX(); 
			removeInternalBoundaries = false;
			// Bounds are taken as longitude and latitude when x lies in (-180.1, 360.1) and y in
			// (-90.1, 90.1); for example x -180..180 and y -60..80 qualify, and since -180 < -179
			// and 180 > 179.7 the cross-180 checks run.
			if (minX > -180.1 && maxX < 360.1) {
				if (maxY < 90.1 && minY > -90.1) {
					isLonLat = true;
					if (minX < -179 && maxX > 179.7) {
						isCross180 = shpModel.isXSuitableForShift();
						// A shift is allowed toward only one hemisphere, and only when exactly one
						// of the two longitude tests holds.
						isShiftToEasternHemisphereAllowed = shpModel.isEurasiaLongitude() && !shpModel.isAmericasLongitude();
						isShiftToWesternHemisphereAllowed = !shpModel.isEurasiaLongitude() && shpModel.isAmericasLongitude();
						shiftFor180 = isCross180 && (isShiftToEasternHemisphereAllowed || isShiftToWesternHemisphereAllowed);
						removeInternalBoundaries = (layerType == MapLayerType.AREA);
					}
				}
			}
		}
			
		/** Returns the attribute names of this map*/
		public String[] getAttributes() {
			// The array is cloned, so callers cannot change the step's own array.
			return this.attributes.clone();
		}
		
		/** Returns true if internal boundaries are to be removed */
		public boolean isRemoveInternalBoundaries() {
			return removeInternalBoundaries;
		}
		
		public String getAttributeMostUniqueValues() {
			return attributeMostUniqueValues;
		}
		
		public void setAggregationAttribute(String s) {
			aggregationAttribute = s;
		}
		
		public String getAggregationAttribute() {
			return aggregationAttribute;
		}
		
		public List<String> getAttributesToKeep() {
			return attributesToKeep;
		}
				
		public void setAttributesToKeep(List<String> atttributesToKeep) {
			this.attributesToKeep = atttributesToKeep;
		}
	
		public void setThinMap(boolean val) {
			thinMap = val;
		}
		
		public void setRemoveInternalBoundaries(boolean val) {
			removeInternalBoundaries = val;
		}

		public boolean hasNext() {
			return next != null;
		}
		
			
		/**
		 * A shapefile input yields a conversion task; an .smz input is read into the model only
		 * when the model holds a different file, and the map task is then built from whatever the
		 * model holds.
		 */
		private com.qualara.vis.util.task.Task getTaskForNext() {
			if (isShpInput) { // If input is shp file
				return TaskHelper.getConvertTask(thinMap, getMapModel(), layerType, 
						aggregationAttribute, removeInternalBoundaries, inputFile, attributesToKeep, this);
			} else { // When input is smz file
				File f = new File(inputFile);
				if (! f.getAbsolutePath().equals(sourceInfo.getMapModel().getSmzFile())) {
					try {
						// read the input file unless the map model already holds it
						sourceInfo.getMapModel().readSmzFile(f);
					} catch  (IOException e) {
						
					}
				}
				return TaskHelper.getSmzTask(thinMap, removeInternalBoundaries, attributesToKeep, aggregationAttribute,
						sourceInfo.getMapModel(), editModel, this);
			}
		}
		
		
		
		@Override
		/** Mirrors next, but for what is ultimately needed from the next step when the users
		 * doesn't need to go to it.
		 */
		public com.qualara.vis.util.task.Task getTaskForFinish() {
			// For a shapefile: load attributes, convert, optionally smooth, save to a temp .smz,
			// read it back, set labels and projection. For .smz input the conversion chain runs
			// only when thinning or boundary removal is asked for. Both end with FinishTask.
			CompoundTask compoundTask = new CompoundTask();
			Set<String> mergeAtts = new HashSet<String>(attributesToKeep);
			if (isShpInput) {
				String tmpSmz = sourceInfo.getMapModel().getTempFileName();
				compoundTask.addTask(new LoadAttributesTask(new File(inputFile)), 100);
				compoundTask.addTask(new ConvertTask(new File(inputFile), aggregationAttribute, mergeAtts, removeInternalBoundaries),100);
				if (thinMap) {
					compoundTask.addTask(new SmoothTask(15.0, 99.4), 100);
				}
				compoundTask.addTask(new SaveSMZTask(new File(tmpSmz)), 100);
				compoundTask.addTask(new TaskHelper.ReadSmzTask(getMapModel(), tmpSmz, aggregationAttribute), 100);
				compoundTask.addTask(new TaskHelper.SetLabelLocationsTask(getMapModel()), 100);
				compoundTask.addTask(new TaskHelper.SetProjectionTask(getMapModel(), MapProjectionType.LOCAL.toString()), 100);
			} else {
				// Input is smz file
				MapModel mapModel = sourceInfo.getMapModel();
				// For .smz input the aggregation attribute is not itself merged: keeping {NAME,
				// POP} with aggregation NAME merges {POP}.
				mergeAtts.remove(aggregationAttribute);
				File tmpSmz = new File(mapModel.getTempFileName());

				compoundTask.addTask(new TaskHelper.PrepSmzTask(this), 100);
				
				if (thinMap || removeInternalBoundaries) {
					compoundTask.addTask(new LoadAttributesTask(new File(mapModel.getSmzFile())), 100);
					compoundTask.addTask(new ConvertTask(new File(mapModel.getSmzFile()), aggregationAttribute, mergeAtts, removeInternalBoundaries), 100);
					if (thinMap) {
						compoundTask.addTask(new SmoothTask(15.0, 99.4), 100);
					}
					compoundTask.addTask(new SaveSMZTask(tmpSmz), 100);
					compoundTask.addTask(new TaskHelper.ReadSmzFileTask(tmpSmz, aggregationAttribute, mapModel), 100);
				}
			}
			
			compoundTask.addTask(new FinishTask(), 100);
			
			return compoundTask;
			
		}
		
		

		@Override
		Step next() throws Exception {
			Log.entering();
			OptionsForTwo ofs = new OptionsForTwo(attributesToKeep, aggregationAttribute, shiftFor180, removeInternalBoundaries, thinMap);
			
			if (next == null || ! ((Three)next).isSame(ofs)) {
				Vector<Task> v = buildTasksForMap();
				editModel.updateTaskList(v);
				next = new Three(ofs, inputFile, isLonLat, v.get(0), layerType);
			}
			Log.exiting(next);
			return next;
		}
		
		/**
		 * Order matters, because the first entry opens step three: area layers start with
		 * SMOOTH_MAP, others with EDIT_FEATURE_LABELS, and SET_PROJECTION is offered only for
		 * longitude/latitude maps.
		 */
		@SuppressWarnings("unchecked")
		private Vector<Task> buildTasksForMap() {
			Vector<Task> resources = new Vector<Task>();
			if (layerType == MapLayerType.AREA) {
				resources.add(Task.SMOOTH_MAP);
			}
			resources.add(Task.EDIT_FEATURE_LABELS);
			resources.add(Task.MERGE_FEATURES);
			resources.add(Task.MOVE_FEATURES);
			resources.add(Task.DELETE_FEATURES);
			resources.add(Task.DELETE_ELEMENTS);
			if (isLonLat) {
				resources.add(Task.SET_PROJECTION);
			}

			return resources;
		}
		
		

		void reset() {
			return;
		}
		
		
	} // Two
	
	

	public class Three extends Step {

		
		/**
		 * The step-two choices this step was built from; Two.next compares against it to decide on
		 * reuse.
		 */
		private OptionsForTwo options;
		
		private Three(OptionsForTwo options, String input, boolean isLonLat, Task task, MapLayerType layer) {
			// Takes its smz path from the shared map model at the time it is built, not from the
			// caller.
			super(sourceInfo.getMapModel().getSmzFile(), true, new ViewPanel.State(ViewPanel.Step.STEP_3, task));
			inputFile = input;
			
			isReadyForNext = true;
			this.options = options;
			this.isLonLat = isLonLat;
			this.layerType = layer;
			// Clears the edit model's previous task, so a rebuilt step three starts afresh.
			editModel.clearOldTask();
		}

		/** Returns true if the user has chosen the same fields as we have
		 * already calculated*/
		public boolean isSame(OptionsForTwo options) {
			return this.options.same(options);
		}
		
	
		public List<String> getAttributesToKeep() {
			return options.getAttributesToKeep();
		}

		@Override
		Step next() {
			// N.B. Step Three doesn't have any special code for getting to Step Four -
			// just carry on the smzFile field and ensure next exists.
			String smz = sourceInfo.getMapModel().getSmzFile(); 
			// Step four is rebuilt only when the model's smz path differs from the one it was
			// built with.
			if (next == null || ! next.getSmzFile().equals(smz)) {
				next = new Four(smz);
			}
			return next;
		}

		@Override
		void reset() {

		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override 
		public com.qualara.vis.util.task.Task getTaskForFinish() {
			return new FinishTask();
		}
		
	} //Three
	
	


	/**
	 * Caches the step-four preview and remembers the size, colour and label flags, map key and smz
	 * path it was drawn with.
	 */
	private class MapAndImage {
		
		private Image image;
		private String smzFile;
		private String mapKey;
		private boolean isColor;
		private boolean hasLabel;
		private Dimension imageSize;
		
		MapAndImage() {}
		
		/**
		 * On VisualizationException the cached image, possibly null, is returned; because
		 * makeImage records its inputs before rendering, a failed render is retried only after one
		 * of them changes.
		 */
		public Image getImage(int width, int height) {
			try {
				if (needsNewImage(width, height)) {
					image = makeImage(width, height);
				}
			} catch (VisualizationException e) {
				// TODO: Non-modal warning
			}
			return image;
		}

		/**
		 * Any change in image size, the colour or label toggles, the model's smz path or the map
		 * key forces a new render; for example a resize from 200x100 to 201x100 redraws.
		 */
		private boolean needsNewImage(int width, int height) {
			if (image == null || imageSize == null 
					|| isColor != WizardModel.this.isShowColor()
					|| hasLabel != WizardModel.this.isShowLabels()
					|| imageSize.width != width 
					|| imageSize.height != height
					|| smzFile == null
					|| ! smzFile.equals(WizardModel.this.sourceInfo.getMapModel().getSmzFile())) {
				return true;
			}
			return mapKey == null || ! mapKey.equals(WizardModel.this.sourceInfo.getMapKey());
		}
		
		private Image makeImage(int width, int height) throws VisualizationException {
			imageSize = new Dimension(width, height);
			hasLabel = isShowLabels();
			isColor = isShowColor();
			mapKey = sourceInfo.getMapKey();
			smzFile = sourceInfo.getMapModel().getSmzFile();
			Visualization vis = makeVisualization();
			vis.setOutputSize(width, height);
			return vis.makeImage();
		}
		

		/**
		 * Each call takes a fresh source id, so every preview registers its attribute source under
		 * a new name.
		 */
		private Visualization makeVisualization() {
			String mapKey = sourceInfo.getMapKey();
			String userSourceName = getSourceId();
			AttributeSource as = new AttributeSource(userSourceName, mapKey, sourceInfo.getMapModel().getSmzModel().getAttributesForMapKey());
			UserSourceSpecification uss = new UserSourceSpecification(userSourceName);
			Visualization vis = VisualizationImplementation.makeVisualization(editModel.makeVisSpec(mapKey, uss));
			vis.addUserSource(as);
			return vis;
		}
		
	}// MapAndImage
	
	

	/** The fourth and final step. User can choose to make a color image and
	 * images with or without labels.  By choosing to create a csv file, the
	 * user will be allowed to choose a new destination file name (this can
	 * be the same as an old name - the user will be prompted).  User
	 * also has the option to not create a csv file.
	 *
	 */
	public class Four extends Step {
		
		private MapAndImage mai;
		/**
		 * Path for the optional CSV export; null means no export.
		 */
		private String dataFile;

		Four(String smz) {
			super(smz, true, new ViewPanel.State(ViewPanel.Step.STEP_4, null));
			mai = new MapAndImage();
			// The last step never enables Next; only finishing leaves it.
			isReadyForNext = false;
		}
		
		/**
		 * No step follows the fourth.
		 */
		Step next() {
			return null;
		}
	
		public Image getImage(int width, int height) {
			return mai.getImage(width, height);
		}
		
		void reset() {

		}
		
		public void setDataFile(String f) {
			dataFile = f;
		}
		
		/**
		 * With no data file requested, finishing goes on. When the file exists and the user
		 * answers other than Yes, nothing is written but finishing still goes on. A write failure is
		 * ignored.
		 */
		boolean canFinish() {
			if (dataFile == null) {
				return true;
			}
			
			File f = new File(dataFile);
			if (f.exists()) { 
				// The confirm dialog is parented on the edit model's component, because canFinish
				// receives no component.
				int ret = showConfirmDialog("fileExistsMsg", editModel.getJComponent(), dataFile);
				if (JOptionPane.YES_OPTION !=  ret) {
					return true;
				}
			}
			
			try {
				MapVisHelper.writeDataFileFromMap(dataFile, 
						sourceInfo.getMapModel().getSmzModel());
				// The path is stored in preferences only after a successful write.
				GraphboardPreferences.putFile("csvMapExport", new File(dataFile));
			} catch (IOException e) {
			}
			return true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public com.qualara.vis.util.task.Task getTaskForFinish() {
			return new FinishTask();
		}

	} // Four
	

	//==================================================
	//
	//		Utility Classes

	/** A simple nexus of the user supplied information from StepTwo to help
	 * StepThree determine whether the user has already chosen those
	 * attributes.
	 *
	 */
	public class OptionsForTwo {
		
		private String aggregationAttribute;
		private List<String> attributesToKeep;	// The merging attributes
		private boolean removeInternalBoundaries;
		private boolean thinMap;
		private boolean shiftFor180;
		
	
		/**
		 * Stores the list reference as given; equality is decided later by same.
		 */
		OptionsForTwo(List<String> keep, String aggregation, boolean shift, boolean remove, boolean thin) {
			aggregationAttribute = aggregation;
			attributesToKeep = keep;
			shiftFor180 = shift;
			thinMap = thin;
			removeInternalBoundaries = remove;
		}
		
		/**
		 * Flags are compared first, then the aggregation attribute, then the kept list with
		 * List.equals, which is order-sensitive: [A, B] and [B, A] differ and cause a new step
		 * three.
		 */
		public boolean same(OptionsForTwo other) {
			if ((thinMap != other.thinMap) || (shiftFor180 != other.shiftFor180) 
					|| (removeInternalBoundaries != other.removeInternalBoundaries)) {
				return false;
			}
			if (! aggregationAttribute.equals(other.aggregationAttribute)) {
				return false;
			}
			return attributesToKeep.equals(other.attributesToKeep);
		}


		private List<String> getAttributesToKeep() {
			return attributesToKeep;
		}
		
		
	} // OptionsForTwo


	
	
	/**
	 * Final write in four reported stages; it reads the aggregation attribute from slot 1 as a
	 * Two, so it needs step two to exist, as it does for every step that can finish.
	 */
	private class FinishTask extends com.qualara.vis.util.task.Task<Object> {

		@Override
		protected Object execute() throws Exception {
			Progress p = getProgress();
			p.setProgressString("Setting projection");
			p.setIndeterminate(false);
			p.setMaximum(4);
			MapModel mm = sourceInfo.getMapModel();
			SmzModel sModel = mm.getSmzModel();


			// A local projection is set only for maps with no projection that are not
			// longitude/latitude.
			if ((sModel.getProjection() == null) && ! sModel.isLongitudeLatitude()) {
				sModel.setProjection(MapProjectionType.LOCAL.toString());
			}
			
			p.setValue(1);
			p.setProgressString("Setting label locations");

			// Default label locations are computed only for area layers that carry no preferred
			// labels.
			if (! sModel.isPreferedLabels()  
					&& sModel.getLayerInfo().getType() == MapLayerType.AREA) {
				sModel.setDefaultLabelLocations();
			}
			
			p.setValue(2);
			p.setProgressString("Adding preview image");
			mm.addPreviewImage();
			
			p.setValue(3);
			// The map key is set from step two's aggregation attribute just before the file is
			// written to outputFileName.
			sModel.setMapKeyIndex(((Two)steps[1]).aggregationAttribute);
			p.setProgressString("Writing final map file");
			mm.writeMapFile(outputFileName);	
			p.setValue(4);

			return null;
		}
		
	}
	
	
	/**
	 * One handler per submit remembers the step index at submit time; success only unregisters it,
	 * while failure or cancel also restores that index.
	 */
	private class TaskNotCompletedHandler extends TaskProcessorAdapter {
		
		int originalStepIndex;

		TaskNotCompletedHandler(int orig) {
			originalStepIndex = orig;
		}
	
		public void taskCompleted(TaskCompletedEvent ev) {
			taskProcessor.removeTaskListener(this);
		}

		public void taskFailed(TaskFailedEvent ev) {
			resetStep();
		}

		public void taskCanceled(TaskCanceledEvent ev) {
			resetStep();
		}

		private void resetStep() {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						synchronized (WizardModel.this) {
							stepIndex = originalStepIndex;
							// After the index is restored, this clears the original step's cached
							// successor, so the next attempt rebuilds it.
							WizardModel.this.getCurrentStep().next = null;
							taskProcessor.removeTaskListener(TaskNotCompletedHandler.this);	
						}
					}
				}
			);
		}
	}
	
	
	/**
	 * The current step's next() may throw, for example while reading a map file; that fails the
	 * task and lets TaskNotCompletedHandler restore the step.
	 */
	private class NextTask extends com.qualara.vis.util.task.Task<WizardMemento> {
		@Override
		protected WizardMemento execute() throws Exception {
			setNext(getCurrentStep().next());
			return null;
		}
	} // NextTask
	

	private class ConfirmRunnable implements Runnable{

		private final String msgKey;
		private final String name;
		private final Component component;
		/**
		 * Holds the JOptionPane answer, valid only after run has finished.
		 */
		private int result;
		public ConfirmRunnable(String key, String origin, Component c) {
			msgKey = key;
			name = origin;
			component = c;
		}

		public void run() {

			// The icon is loaded by absolute resource path from the classpath; the message is
			// localised with the name as its single argument.
			ImageIcon icon = 
				new ImageIcon(
					Toolkit.getDefaultToolkit().getImage(
						WizardModel.this.getClass().getResource("/com/qualara/vis/map/wizard/resource/Warning.png")));

			String msg = MapLocalization.getLocalizedMessage(
					msgKey, new String[] { name });
			result = JOptionPane.showConfirmDialog(component, msg, "",
					JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, icon);			
		}

		public int getResult() {
			return result;
		}



	} // ConfirmRunnable

	/**
	 * Runs the dialog directly on the event thread, otherwise through invokeAndWait, so the caller
	 * blocks until it is dismissed; interruption or an error in the dialog is printed and the
	 * method returns.
	 */
	void showWarningDialog(final String msgKey, final Component component, final String name) {
		try {
			Runnable r = new Runnable() {

				public void run() {

					ImageIcon icon = 
						new ImageIcon(
							Toolkit.getDefaultToolkit().getImage(
								this.getClass().getResource("/com/qualara/vis/map/wizard/resource/Warning.png")));

					String msg = MapLocalization.getLocalizedMessage(
							msgKey, new String[] { name });
					JOptionPane.showMessageDialog(component, msg, "",
							JOptionPane.WARNING_MESSAGE, icon);			
				}

			};

			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				SwingUtilities.invokeAndWait(r);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A closed dialog gives CLOSED_OPTION and an interruption or error gives NO_OPTION, so callers
	 * that test for YES_OPTION treat both as a refusal.
	 */
	int showConfirmDialog(final String msgKey, final Component component, final String name) {

		try {
			ConfirmRunnable c = new ConfirmRunnable(msgKey, name, component);

			if (SwingUtilities.isEventDispatchThread()) {
				c.run();
			} else {
				SwingUtilities.invokeAndWait(c);
			}
			return c.getResult();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return JOptionPane.NO_OPTION;
	}



	//==================================================
	//
	//		Accessors



	public synchronized boolean isShowColor() {
		return showColor;
	}



	/**
	 * Fires only on a real change, with the old value as the negation of the new one; the preview
	 * notices the change on its next getImage.
	 */
	public synchronized void setShowColor(boolean showColor) {
		if (showColor != this.showColor) {
			this.showColor = showColor;
			getPropertyChangeSupport().firePropertyChange(SHOW_COLOR, ! this.showColor, this.showColor);
		}
	}



	public synchronized boolean isShowLabels() {
		return showLabels;
	}



	public synchronized void setShowLabels(boolean showLabels) {
		if (showLabels != this.showLabels) {
			this.showLabels = showLabels;
			getPropertyChangeSupport().firePropertyChange(SHOW_LABELS, ! this.showLabels, this.showLabels);
		}
	}
	

	
	
	
	/**
	 * Synchronized, so concurrent first callers share one support instance.
	 */
	private synchronized PropertyChangeSupport getPropertyChangeSupport() {
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
	
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}
	
	protected synchronized void submit (final com.qualara.vis.util.task.Task<? extends Object> task) {
		// The handler is added before submitting and captures stepIndex under the lock, so it is
		// in place before the task can end.
		taskProcessor.addTaskProcessorListener(new TaskNotCompletedHandler(stepIndex));
		taskProcessor.submit(task);
	}
} // WizardModel
