/*
 * Holds one map panel's pending choices: the map file, layer, key attribute, data key and show-all
 * flag. These stay in local fields until commitChanges writes them into the shared
 * MapStatisticInfo; cancelChanges clears them so the getters read through to the stored values
 * again. Loading a map reads the first layer's name, preview and attribute names, and pushes path
 * and key to the info at once. getViewableName builds a prefixed label that fits a pixel width,
 * shortening long paths around an ellipsis. Map resource events re-select a map, and the shared
 * status images are loaded on first use.
 */
package com.qualara.vis.graphboard.template.map;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.graphboard.map.MapFactory;
import com.qualara.vis.graphboard.map.MapInfo;
import com.qualara.vis.graphboard.map.MapResourcesChangeEvent;
import com.qualara.vis.graphboard.map.VisualizationMapException;
import com.qualara.vis.graphboard.palette.PaletteItem;
import com.qualara.vis.graphboard.template.MapStatisticInfo;
import com.qualara.vis.graphboard.template.TemplateInternationalization;
import com.qualara.vis.graphboard.zone.model.ZoneVariable;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapLayer;
import com.qualara.vis.template.TemplateVariable;
import com.qualara.vis.util.StringToBytes;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stores the values for a single map panel.
 * 
 */
public class MapTemplateModel {

	/**
	 * Shared placeholder models built through the private constructor, so they have no
	 * MapStatisticInfo and are disabled; DummyModel supplies the reference flag and empty or null
	 * values.
	 */
	public static MapTemplateModel DUMMY_MODEL = new DummyModel(false);
	public static MapTemplateModel DUMMY_REFERENCE_MODEL = new DummyModel(true);
	
	/**
	 * Static and filled lazily by the getters below, so every instance shares one loaded image of
	 * each kind.
	 */
	private static Image IMAGE_CHECK_MARK, IMAGE_YIELD_CHECK, IMAGE_EXCLAMATION, IMAGE_RUN_TEST;
    
	private final MapStatisticInfo mapInfo;
	
	private boolean isEnabled;
	private boolean saveDefaultMap;
	
	/**
	 * Pending values: null means nothing was chosen here, and getMapPath then falls back to the
	 * path stored in mapInfo.
	 */
	private String mapFilePath, layer, attribute;
	/**
	 * A Boolean so that null can mean unset; showAll() then uses mapInfo.isShowAll(), and
	 * commitChanges writes it only when it is non-null.
	 */
	private Boolean showAll;

	private List<String> attributeNames;
	
	private ZoneVariable dataKey;
	private ZoneVariable initialZoneVariable;
	private ImageIcon previewImage;

	private MapFactory userMapFactory;
	
	private Image statusImage;
	private String statusTooltip;
	
	/**
	 * The attribute is seeded from the stored map key only when that key does not come from the
	 * template; otherwise it stays null until chosen.
	 */
	public MapTemplateModel(MapStatisticInfo info, MapFactory userMapFactory, ZoneVariable initialZoneVariable) {
		this.mapInfo = info;
		this.userMapFactory = userMapFactory;
		this.initialZoneVariable = initialZoneVariable;
		
		if(!info.isMapKeyFromTemplate()) {
			this.attribute = info.getMapKey();
		}
		
		isEnabled = true;
	}
	
	/**
	 * Used only by DummyModel; mapInfo is null, so methods that dereference it must be overridden
	 * or guarded, as getMapName, getStatusImage and getStatusTooltip are.
	 */
	private MapTemplateModel() {
		this.mapInfo = null;
		isEnabled = false;
	}
	
	String getAttribute() {
        return attribute;
	}

	void setMapFileObject(MapFile file, boolean chooseFirstAttribute) {
		if(file == null) {
			this.mapFilePath = null;
			this.attribute = null;
		} else {
			// Exceptions are swallowed, so a failure after the name is read leaves mapFilePath
			// updated while layer, preview and attribute names keep their earlier values.
			try {
				this.mapFilePath = file.getName();
				
				// Only the first name from the layer-name iterator is used, so the file is
				// expected to have at least one layer.
				MapLayer mapLayer = file.getLayer(file.getLayerNames().iterator().next());
				this.layer = mapLayer.getName();
				BufferedImage image = file.getPreview();
				if(image != null) {
					this.previewImage = new ImageIcon(image);
				}
				
				attributeNames = mapLayer.getAttributeNames();
				
				if(chooseFirstAttribute) {
					// With chooseFirstAttribute the layer must have at least one attribute, since
					// get(0) is called on the list.
					this.attribute = attributeNames.get(0);	
				}
			} catch (BadParameterException e) {
			} catch (VisualizationException e) {
			}
		}
		
		// Runs on every path, including after a swallowed exception, so mapInfo sees the new path
		// and key before commitChanges.
		mapInfo.setMapFilePath(mapFilePath);
		mapInfo.setMapKey(attribute);
	}
	
	void setMapFile(File file, boolean chooseFirstAttribute) {
		// A non-null file that does not exist changes no fields here, but the current values are
		// still written to mapInfo below.
		if(file != null && file.exists()) {
			
			String fileName = file.getName();
			// Drops the last four characters as a dot plus a three-letter extension, e.g.
			// "region.abc" becomes "region", the bare name the registry is queried with.
			mapFilePath = fileName.substring(0, fileName.length()-4); // strip off the extension
			
			try {
				
				MapFile mapFile = MapFileRegistry.getInstance().get(mapFilePath);
				
				MapLayer mapLayer = mapFile.getLayer(mapFile.getLayerNames().iterator().next());
				this.layer = mapLayer.getName();
				
				BufferedImage image = mapFile.getPreview();
				if(image != null) {
					this.previewImage = new ImageIcon(image);
				}

				attributeNames = mapLayer.getAttributeNames();
				
				if(chooseFirstAttribute) {
					this.attribute = attributeNames.get(0);	
				}
			} catch (BadParameterException e) {
			} catch (VisualizationException e) {
			}
		} else if(file == null){
			mapFilePath = null;
			attribute = null;
		}
		
		mapInfo.setMapFilePath(mapFilePath);
		mapInfo.setMapKey(attribute);
	}

	List<String> getAttributes() {
		return attributeNames;
	}

	void setDataKey(ZoneVariable variable) {
		this.dataKey = variable;
	}

	ZoneVariable getInitialDataKey() {
		return initialZoneVariable;
	}

	/**
	 * Indicates if this object (and panel displaying this object)
	 * is for a reference map.
	 */
	boolean isReferenceMap() {
		return mapInfo.isReferenceMap();
	}
	
	public void setStatusImage(Image statusImage) {
		this.statusImage = statusImage;
	}
	
	public void setStatusTooltip(String tooltip) {
		this.statusTooltip = tooltip;
	}
	
	public String getMapName() {
		
		if(mapInfo == null) {
			return "";
		}
		
		return mapInfo.getMapName();
	}

	public MapFactory getUserMapFactory() {
		return userMapFactory;
	}

	public void setUserMapFactory(MapFactory userMapFactory) {
		this.userMapFactory = userMapFactory;
	}

	/** 
	 * Gets the proper string to be displayed as the map for this object.
	 * 
	 * It may be the name of the map used in {@link MapStatisticInfo#getMapName()}, or the default
	 * or first map of the user map factory if that map does not exist.
	 */
	public String getViewableName(Font font, FontMetrics fontMetrics, int lengthInPixels) {
		// The label is based on mapInfo's map name, not on a pending mapFilePath.
		String mapPath = this.getMapName();
		try {
			// If the registry lookup throws, the exception is swallowed and mapPath keeps its
			// current value, which is then shown as is.
			if(mapPath == null || !exists(mapPath)) {
				// there is no usable map saved in this object
				// so lets grab one from the user map factory
				
				MapFactory factory = getUserMapFactory();
				// Fallback order: the factory's default map, then the first listed map; with no
				// factory or no maps there is nothing to show and null is returned.
				if(factory == null || factory.getMaps().length == 0) {
					return null;
				} else {
					if(factory.getDefaultMap() == null) {
						mapPath = factory.getMaps()[0].getMapName();	
					} else {
						mapPath = factory.getDefaultMap();
					}
				}
			}
		} catch (VisualizationMapException e1) {
		}
		
		if(mapPath == null) {
			return null;
		}
		
		String prefix = getPrefix();
		StringBuilder viewableName = new StringBuilder(prefix).append(" ").append(mapPath); 
		// A label that already fits is returned whole, e.g. prefix plus " " plus the path; only
		// wider labels are shortened.
		if(fontMetrics.stringWidth(viewableName.toString()) <= lengthInPixels) {
			return viewableName.toString();
		}

		return truncateString(font, fontMetrics, mapPath, lengthInPixels, prefix);
	}

	/**
	 * Checks whether the map file registry knows the given map.
	 */
	private boolean exists(String mapFilepath) {
		return MapFileRegistry.getInstance().exists(mapFilepath);
	}

	public String getPrefix() {
		return this.isReferenceMap() ? 
			TemplateInternationalization.getLocalizedString("referenceMapPrefix") :
				TemplateInternationalization.getLocalizedString("mapPrefix");
	}

	/**
	 * Keeps the first and last path segments around an ellipsis, then adds inner segments
	 * alternately to the end and the beginning while the width stays under the limit. For
	 * "a/b/c/d/e" it tries "P a/…/e", then "P a/…/d/e", then "P a/b/…/d/e", returning the last
	 * that fit.
	 */
	private String truncateString(Font font, FontMetrics fontMetrics, String mapPath,
			int lengthInPixels, String prefix) {
		
		String fileSeparator = System.getProperty("file.separator");
		String splitPattern = fileSeparator;
		// split takes a regular expression, so a backslash separator has to be written as an
		// escaped pair.
		if(fileSeparator.equals("\\")) {
			// the backslash has to be escaped for the regular expression
			splitPattern = "\\\\";
		}
		
		String [] a = mapPath.split(splitPattern);
		
		StringBuilder end = new StringBuilder(fileSeparator).append(a[a.length-1]);
		StringBuilder begin = new StringBuilder(prefix).append(" ").append(a[0]).append(fileSeparator);
		
		int beginIndex = 1;
		int endIndex = a.length-2;
		
		// segments are added alternately to the end and the beginning
		boolean decrementBegin = false;
		// A leading "file:" segment is left out of the label, and the first growth step goes to
		// the beginning so a[1] follows the prefix.
		if(a[0].toLowerCase().equals("file:")) {
			begin = new StringBuilder(prefix).append(" ");
			decrementBegin = true;
		}
				
		// Uses the single ellipsis character when the font can draw it, otherwise three periods.
		String ellipses = font.canDisplay((char) 8230) ? (char) 8230 + "" : "...";
				
		String newString = new StringBuilder(begin.toString()).append(ellipses).append(end.toString()).toString();
		
		// When even the shortest form is too wide it is returned anyway, so the result can exceed
		// lengthInPixels.
		if(fontMetrics.stringWidth(newString) >= lengthInPixels) {
			// there is just not enough room available to expand this displayable string
			return newString; 
		}
		
		String lastString = newString;
		while(true) {
			String s = new StringBuilder(begin.toString()).append(ellipses).append(end.toString()).toString();
			if(fontMetrics.stringWidth(s) < lengthInPixels) {
				lastString = s;
			} else {
				break;
			}
			
			// Alternates sides: beginIndex moves forward from 1 and endIndex moves back from
			// a.length-2.
			if(decrementBegin) {
				begin.append(a[beginIndex++]).append(fileSeparator);
				decrementBegin = false;
			} else {
				end.insert(0, fileSeparator);
				end.insert(1, a[endIndex--]);
				decrementBegin = true;
			}
		}
		
		return lastString;
	}

	/**
	 * Prints to standard output; count takes the ellipsis as three characters.
	 */
	static void printString(StringBuilder begin, StringBuilder end) {
		int count = (begin.length() + end.length()) + 3;
		System.out.println(begin.toString() + "..." + end.toString() + 
				" length " + count);
	}
	
	Icon getPreview() {
		return previewImage;
	}

	void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}
	
	boolean showAll() {
		return this.showAll == null ? 
				this.mapInfo.isShowAll() : this.showAll;
	}

	boolean isEnabled() {
		return isEnabled;
	}
	
	/**
	 * Returns Object because the local value is a ZoneVariable while the fallback comes from
	 * mapInfo.getDataKey().
	 */
	public Object getDataKey() {
		return this.dataKey == null ? 
				this.mapInfo.getDataKey() : this.dataKey;
	}
	
	public String getMapPath() {
		return this.mapFilePath == null ? mapInfo.getMapFilePath() : mapFilePath;
	}
	
	public TemplateVariable getTemplateVariable() {
		return this.mapInfo.getTemplateVariable();
	}

	/**
	 * Toolkit.getImage returns at once and loads the pixels later, so the first caller may get an
	 * image that is not fully loaded yet.
	 */
	public Image getCheckMarkImage() {
		if(IMAGE_CHECK_MARK == null) {
			URL url = getClass().getResource("/com/qualara/vis/graphboard/template/resource/check-mark.png");
			IMAGE_CHECK_MARK = Toolkit.getDefaultToolkit().getImage(url);
		}
		return IMAGE_CHECK_MARK;
	}
	
	public Image getYieldCheckImage() {
		if(IMAGE_YIELD_CHECK == null) {
			URL url = getClass().getResource("/com/qualara/vis/graphboard/template/resource/yield-check.png");
			IMAGE_YIELD_CHECK = Toolkit.getDefaultToolkit().getImage(url);
		}
		return IMAGE_YIELD_CHECK;
	}
	
	public Image getExclamationImage() {
		if(IMAGE_EXCLAMATION == null) {
			URL url = getClass().getResource("/com/qualara/vis/graphboard/template/resource/exclamation.png");
			IMAGE_EXCLAMATION = Toolkit.getDefaultToolkit().getImage(url);
		}
		return IMAGE_EXCLAMATION;
	}
	
	public Image getRunTestImage() {
		if(IMAGE_RUN_TEST == null) {
			URL url = getClass().getResource("/com/qualara/vis/graphboard/template/resource/runtest.png");
			IMAGE_RUN_TEST = Toolkit.getDefaultToolkit().getImage(url);
		}
		return IMAGE_RUN_TEST;
	}
	
	/**
	 * Precedence: an image set locally, then the one stored in mapInfo, then the run-test image;
	 * reference maps and dummy models get only a locally set image.
	 */
	public Image getStatusImage() {
		Image statusImage = this.statusImage;
		if(statusImage == null && !isReferenceMap() && this.mapInfo != null) {
			statusImage = mapInfo.getStatusImage() != null ? mapInfo.getStatusImage() : getRunTestImage();
		}
		return statusImage;
	}
	
	/**
	 * Same precedence as getStatusImage, ending with the localized no-comparison message.
	 */
	public String getStatusTooltip() {
		String tooltip = this.statusTooltip;
		if(tooltip == null && !isReferenceMap() && this.mapInfo != null) {
			tooltip = mapInfo.getStatusText() != null ? mapInfo.getStatusText() : 
				TemplateInternationalization.getLocalizedString("compareMsgNoComparison");
		}
		return tooltip;
	}

	void setAttribute(String attributeName) {
		this.attribute = attributeName;
	}

	/**
	 * Writes pending fields as they are, so null path, layer, key or data key overwrite the stored
	 * values; only showAll is skipped when unset.
	 */
	void commitChanges() {
		mapInfo.setMapFilePath(mapFilePath);
		mapInfo.setMapLayer(layer);
		mapInfo.setMapKey(attribute);
		mapInfo.setDataKey(dataKey);
		
		if(showAll != null) {
			mapInfo.setShowAll(this.showAll);
		}
		
		setStatusImage(statusImage);
		setStatusTooltip(statusTooltip);
		
		mapInfo.setStatusImage(statusImage);
		mapInfo.setStatusText(statusTooltip);
		
		// When saveDefaultMap is set, userMapFactory must be non-null, since it is dereferenced
		// here.
		if(saveDefaultMap) {
			userMapFactory.setDefaultMap(mapFilePath);
			userMapFactory.setDefaultMapKey(attribute);
		}
	}

	/**
	 * Resets only the pending selections; attribute names, preview and status overrides are kept.
	 */
	void cancelChanges() {
		mapFilePath = null;
		layer = null;
		attribute = null;
		dataKey = null;
		showAll = null;
	}
	
	void saveDefaultMap(boolean saveDefaultMap) {
		this.saveDefaultMap = saveDefaultMap;
	}
	
	public Icon getIcon(String imageName) {
		URL url;

		// The icon folder follows the palette item height; any height other than 16 or 32 throws
		// before the lookup.
		if(PaletteItem.ITEM_HEIGHT == 16) {
			url = getClass().getResource("/com/qualara/vis/graphboard/actions/resource/16/" + imageName);
		} else if(PaletteItem.ITEM_HEIGHT == 32) {
			url = getClass().getResource("/com/qualara/vis/graphboard/actions/resource/32/" + imageName);
		} else {
			throw new IllegalStateException("ITEM_HEIGHT must be either 16 or 32.");
		}
		
		try {
			if(url == null) {
				
				String reString;
				if(PaletteItem.ITEM_HEIGHT == 16) {
					reString = "/com/qualara/vis/graphboard/actions/resource/16/" + imageName;
				} else {
					reString = "/com/qualara/vis/graphboard/actions/resource/32/" + imageName;
				}
				
							throw new IllegalStateException("Could not load the resource: " + reString);
			}
			Image image = Toolkit.getDefaultToolkit().getImage(url);
			return new ImageIcon(image);
		} catch(Exception e) {
			throw new IllegalStateException("Could not load the resource: " + url.toString());
		}
	}
	
	/**
	 * Only RENAME_MAP, DELETE_MAP and IMPORT_MAP are handled; each selects a map through
	 * setMapFileObject, which writes it to mapInfo at once.
	 */
	public void updateForMapResourcesChange(MapResourcesChangeEvent event) {
		
		if(event.getEventType() == MapResourcesChangeEvent.Type.RENAME_MAP) {
			
			String fromName = event.getOldFile().getName();
			fromName = MapInfo.removeExtension(fromName);
			
			// Names are compared without extensions, so only the panel whose stored map was
			// renamed follows it to the new file, taking its first attribute.
			if(!fromName.equals(getMapName())) {
				return;
			}
			
			String name = MapInfo.removeExtension(event.getNewFile().getName());
			
			try {
				setMapFileObject(MapFileRegistry.getInstance().get(name), true);
			} catch (VisualizationIOException e) {
			} catch (BadParameterException e) {
			}
		} else if(event.getEventType() == MapResourcesChangeEvent.Type.DELETE_MAP) {
			if(getUserMapFactory() == null) {
				return;
			}
		
			MapInfo [] maps;
			try {
				maps = this.getUserMapFactory().getMaps();
			} catch (VisualizationMapException e) {
				maps = null;
			}

			String toName = event.getOldFile().getName();
			toName = MapInfo.removeExtension(toName);
			
			if(!toName.equals(getMapName())) {
				return;
			}

			// If the map list could not be read, a deleted map is left selected; otherwise the
			// panel switches to the first remaining map or clears its selection.
			if(maps != null) {
				if(maps.length < 1) {
					setMapFileObject(null, false);
				} else {
					setMapFileObject(maps[0].getMapFileObject(), true);
				}
			}
		} else if(event.getEventType() == MapResourcesChangeEvent.Type.IMPORT_MAP) {
		
			if(getUserMapFactory() == null) {
				return;
			}
			
			MapInfo [] maps;
			try {
				maps = this.getUserMapFactory().getMaps();
			} catch (VisualizationMapException e) {
				maps = null;
			}

			// An import selects a map only when the factory now holds exactly one, i.e. the panel
			// previously had nothing to choose from.
			if(maps != null && maps.length == 1 ) {
				setMapFileObject(maps[0].getMapFileObject(), true);
			}
		}
	}
	
	private static class DummyModel extends MapTemplateModel {
		
		private boolean isRefrence;
		
		DummyModel(boolean isReference) {
			this.isRefrence = isReference;
		}
		
		@Override
		boolean isReferenceMap() {
			return isRefrence;
		}

		@Override
		public String getMapPath() {
			return "";
		}

		@Override
		public String getViewableName(Font font, FontMetrics fontMetrics, int lengthInPixels) {
			return "";
		}

		/**
		 * Uses the shared icon lookup, so it follows the same 16 or 32 pixel folder rule.
		 */
		public Icon getStatusIcon() {
			return getIcon("blank.png");
		}

		@Override
		void commitChanges() { /* no-op */ }

		@Override
		void cancelChanges() { /* no-op */ }

		@Override
		public Object getDataKey() {return null;}

		@Override
		public TemplateVariable getTemplateVariable() {return null;}

		@Override
		public boolean showAll() {return false;}
	}

	/**
	 * Decodes a string-serialized image through a StringToBytes stream; ImageIO.read returns null
	 * when no registered reader recognizes the bytes.
	 */
	static Image extractImage(String serializedImage) {
		try {
			return ImageIO.read(new StringToBytes(serializedImage));
		} catch (IOException e) {
			throw new IllegalStateException("StringToBytes should not fail");
		}
	}	
}
