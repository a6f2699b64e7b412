/*
 * Imports, exports, renames and deletes map files for the graphboard. Maps live in the local map
 * directory or, when the factory is a RemoteMapFactory, in the repository. Local imports, renames
 * and deletes also refresh MapFileRegistry or the factory's default map, then tell the registered
 * listeners, such as the template detail panel added by the constructor. Export has two modes
 * chosen by exportType: copying the map file through the inherited export path, or writing the
 * first layer's attribute values to a CSV file. handleExport and handleExportMapKey set exportType
 * before the shared save dialog, and exportFiles reads it afterwards.
 */
package com.qualara.vis.graphboard.map;

import com.qualara.pes.PESBrowser;
import com.qualara.pes.util.VisualizationType;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.file.ExportFileFilter;
import com.qualara.vis.graphboard.template.TemplateDetailPanel;
import com.qualara.vis.graphboard.template.util.TemplateExtractorHelper;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.util.VisFileChooser;
import com.qualara.vis.graphboard.vizResourceManager.LocalVizImportExportManager;
import com.qualara.vis.mapio.MapFile;
import com.qualara.vis.mapio.MapFileRegistry;
import com.qualara.vis.mapio.MapLayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class MapManager extends LocalVizImportExportManager {
    
	
	/*---------------------------------------------------------------------------*/
	/*-------------------------STATIC FIELDS definitions-------------------------*/
	/*---------------------------------------------------------------------------*/

	private static final ExportFileFilter EXPORT_AS_VIZMAP = new ExportFileFilter (
			new String[] { MapFactory.MAP_EXTENSION }, MapFactory.MAP_EXTENSION);
	private static final String CSV_EXTENSION = ".csv";
	private static final ExportFileFilter EXPORT_AS_CSV = new ExportFileFilter (
			new String[] { CSV_EXTENSION }, CSV_EXTENSION);
	
	/*---------------------------------------------------------------------------*/
	/*-------------------------INSTANCE FIELDS definitions-----------------------*/
	/*---------------------------------------------------------------------------*/
	
	private LinkedList<MapResourcesChangeListener> mapResourceListeners;	
	/**
	 * Preference names for the last export folder of each mode; they also serve as the exportType
	 * values.
	 */
	private String EXPORT_MAP = "exportMap";
	private String EXPORT_MAP_KEY = "exportMapKey";
	private MapFactory mapFactory;
	private String exportType;
	
	/**
	 * The graphboard's template detail panel becomes a listener, so it learns of local imports,
	 * renames and deletes.
	 */
	public MapManager(Graphboard g, MapFactory factory) {
		super(g);
		mapFactory = factory;
		TemplateDetailPanel panel = (TemplateDetailPanel) g.getTemplateBuilder()
				.getDetailTemplateComponent(g.getHelpHander());
		addMapChangeListener(panel);
	}
	
	private void addMapChangeListener(MapResourcesChangeListener listener){
		// A null listener is ignored, and the list is created on the first add.
		if(listener == null)return;
		if(mapResourceListeners == null){
			mapResourceListeners = new LinkedList<MapResourcesChangeListener>();
		}
		mapResourceListeners.add(listener);
	}
	
	@Override
	protected boolean handleImport() {
		boolean saved = false;
		VisFileChooser fileChooser = new VisFileChooser(JOptionPane
				.getFrameForComponent(graphboard), GraphboardPreferences
				.getFile("importMap"), new String[] { MapFactory.MAP_EXTENSION },
				MapFactory.MAP_EXTENSION, false, true);
		File[] mapFiles = fileChooser.chooseFiles();
		if (mapFiles != null) {
			// The first chosen file is remembered for the next import dialog.
			GraphboardPreferences.putFile("importMap",
					mapFiles[0]);
			boolean isRemoteMode = mapFactory instanceof RemoteMapFactory;
			boolean mapNameValid = false;
			for (File file : mapFiles) {
				// A name needs a dot after its first character: a.smz passes, while .smz and smz
				// fail and are skipped silently.
				mapNameValid = file.getName().lastIndexOf('.') >= 1;
				if (mapNameValid) {
					try {
						if (!isRemoteMode) {
							File mapFile = new File (graphboard
										.getMapDirectory(), file.getName());
							if (mapFile.exists()) {
								if (JOptionPane.showConfirmDialog(
										graphboard,
										GraphboardInternationalization
												.getLocalizedMessage(
														"confirmFileReplaceMessage",
														new Object[] {mapFile.getName()}),
										GraphboardInternationalization
												.getLocalizedMessage(
														"confirmFileReplace"),
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
									// Declining a replacement stops the remaining files and
									// returns false; files already copied stay.
									return false;
								} 
								mapFile.delete();
								mapFile = new File(graphboard.getMapDirectory(),
										file.getName());
							}
							copyFileContent(file, mapFile);
							// Drops any registry entry for this URI, so the map is read again from
							// the copied content.
							MapFileRegistry.getInstance().invalidate(
									mapFile.toURI().toString());
							notifyListener(new MapResourcesChangeEvent(
									MapResourcesChangeEvent.Type.IMPORT_MAP, 
									null, mapFile));
						} else {
							String folderPath = graphboard.getRepositoryPathInfo()
									.getSelectFolderPath();
							// saveRemoteFile reports its own errors, so the registry entry is
							// invalidated even if storing failed.
							saveRemoteFile(file, folderPath, "");
							URI mapURI = null;
							try {
								String uri = "//" + folderPath + "/"
										+ file.getName();
								mapURI = new URI("spsscr", uri, null);
							} catch (URISyntaxException e) {
								throw new IllegalStateException(e);
							} 
							MapFileRegistry.getInstance().invalidate(
									mapURI.toString());
						}
					} catch (IOException e) {
						graphboard.getErrorHandler().handleThrowable(e);
					}
				}
			}
			if (isRemoteMode) {
				// After a remote import the factory is flagged so that reloadMapsAnyway reports
				// true.
				mapFactory.forceReload(true);
			}
			// Returns true even when some files were skipped or failed.
			saved = true;
		}
		return saved;
	}
	
	@Override
	protected boolean handleExport(List mapInfoList) {
		// Export works on exactly one selected map; other selections return false.
		if ((mapInfoList != null) && mapInfoList.size() == 1) {
			setExportType(EXPORT_MAP);
			return handleExportMap(mapInfoList);
		}
		return false;
	}

	private void setExportType(String type) {
		exportType = type;
	}
	
	private boolean handleExportMap(List mapInfoList) {
		boolean saved = false;
		JFileChooser fileChooser = VisFileChooser.getJFileChooser(GraphboardPreferences
				.getFile(exportType));
		fileChooser.setAcceptAllFileFilterUsed(false);
		if (exportType.equals(EXPORT_MAP)) {
			fileChooser.addChoosableFileFilter(EXPORT_AS_VIZMAP);	
		} else if (exportType.equals(EXPORT_MAP_KEY)) {
			fileChooser.addChoosableFileFilter(EXPORT_AS_CSV);
		}
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		MapInfo mi = (MapInfo) mapInfoList.get(0);
		String mapName = mi.getMapName();
		String extension = exportType.equals(EXPORT_MAP) ? MapFactory.MAP_EXTENSION : CSV_EXTENSION;
		// The suggested name is the cleaned map name plus the extension for the mode.
		String fileName = TemplateExtractorHelper.cleanFileName(mapName, false) + extension;
		fileChooser.setSelectedFile(new File(fileName));
		int option = fileChooser.showSaveDialog(JOptionPane.getFrameForComponent(graphboard));
		if (option == JFileChooser.APPROVE_OPTION) {
			String selName = fileChooser.getSelectedFile().getName();
			File parentFile = fileChooser.getSelectedFile().getParentFile();
			GraphboardPreferences.putFile(exportType, parentFile);
			Map<File, Map<File,Boolean>> exportMap = new HashMap<File, Map<File,Boolean>>();
			Map<File,Boolean> value = new HashMap<File,Boolean>();
			// The extension is appended when the typed name lacks it; in key mode, roads becomes
			// roads.csv.
			if (!selName.endsWith(extension)) {
				selName += extension;
			}
			File targetFile = new File(parentFile, selName);
			// Records whether the target already existed, under the source map file, for the
			// inherited exportVizFiles.
			value.put(targetFile, targetFile.exists());
			exportMap.put(mi.getMapFile(), value);
			exportVizFiles(exportMap);
			saved = true;
		}
		return saved;
	}
	
	@Override
	protected boolean handleExportMapKey(List mapInfoList) {
		if ((mapInfoList != null) && mapInfoList.size() == 1) {
			setExportType(EXPORT_MAP_KEY);
			return handleExportMap(mapInfoList);
		}
		return false;
	}
	
	@Override
	protected void exportFiles(Map<File, File> fileMap) {
		// fileMap maps each target to its source. Key mode writes one CSV per target and reports
		// each failure on its own, so the other files still go out.
		if (exportType.equals(EXPORT_MAP)) {
			super.exportFiles(fileMap);
		} else { // export key file
			for (File target: fileMap.keySet()) {
				try {
					File source = fileMap.get(target);
					exportMapKeys(source, target);
				} catch (Exception e) {
					graphboard.getErrorHandler().handleThrowable(e);
				}
			}
		}
	}
	
	private void exportMapKeys(File source, File target) 
	throws VisualizationException, IOException {
		String DELIM = Character.toString(',');
		String sourceStr = source.toURI().toString();
		MapFile mapFile = MapFileRegistry.getInstance().get(sourceStr);
		// Only the first layer is exported.
		MapLayer mapLayer = mapFile.getLayer(mapFile.getLayerNames().iterator().next());
		List<String> keys = mapLayer.getAttributeNames();
		FileOutputStream stream = new FileOutputStream(target);
		try {
            // UTF-8 byte order mark
            stream.write(0xEF);
            stream.write(0xBB);
            stream.write(0xBF);
            Writer writer = new OutputStreamWriter(stream, "utf-8");
            try {
            	// Header row: each name but the last ends in a comma and the last in a newline, as
            	// in NAME,CODE. At least one attribute is expected.
            	for (int i = 0; i < keys.size() - 1; i++) {
            		addValue(DELIM, writer, keys.get(i), ',' );
            	}
            	addValue(DELIM, writer, keys.get(keys.size() - 1), '\n');
            	// One row per feature, with each attribute's value read by the feature's position.
            	for (int i = 0; i  < mapLayer.getNumberOfFeatures(); i++) {
            		for (int j = 0; j < keys.size() - 1; j++) {
            			String key = getValue(mapLayer, keys, j, i);
            			addValue(DELIM, writer, key, ',');
            		}
            		String key = getValue(mapLayer, keys, keys.size() - 1, i);
            		addValue(DELIM, writer, key, '\n');
            	}	
            } finally {
            	// Closing the writer also closes the stream; the outer finally still closes the
            	// stream if the writer was never created.
            	writer.close();
            }
		} finally {
			stream.close();
		}
	}
	
	private String getValue(MapLayer mapLayer, List<String> keys, int index,
			int position) throws VisualizationException {
		String ans = null;
		// Fetches the attribute's whole value list for every cell; a position past its end gives
		// null.
		List<String> values = mapLayer.getKeyValues(keys.get(index));
		if (values.size() > position) {
			ans = values.get(position);
		}
		return ans;
	}
	
	private void addValue(String DELIM, Writer writer, String key, char type)
			throws IOException {
		// Only values containing the delimiter are quoted, so a,b becomes "a,b" and then the
		// separator. A null value reaches Writer.append, which writes the text null.
		if (key != null && key.contains(DELIM)) {
			writer.append('\"').append(key).append('\"').append(type);
		} else {
			writer.append(key).append(type);
		}
	}
	
	@Override
	protected boolean handleRename(Object src, String name) {
		MapInfo mapToRename = (MapInfo) src;
		// When isValidateFilePath rejects the name, nothing changes. The method returns true on
		// every path.
		boolean isUTF8 = isValidateFilePath(name, 192);
		if (!isUTF8)
		{
			// do nothing
		} else {
			// The map file is found by its name in the local map directory; if it is missing,
			// nothing happens.
			File source = new File(graphboard.getMapDirectory(), mapToRename
					.getMapName()
					+ MapFactory.MAP_EXTENSION);
			if (source.exists()) {
				File target = new File(graphboard.getMapDirectory(), name 
						+ MapFactory.MAP_EXTENSION);
				if (target.exists()) {
					// show message
					JOptionPane
					.showMessageDialog(
							JOptionPane
									.getFrameForComponent(graphboard),
							ActionInternationalization
									.getLocalizedMessage(
											"renameMapAlert",
											new Object[] { name }));
				} else {
					String path = source.getAbsolutePath();
					source.renameTo(target);
					mapToRename.setMapFile(target);
					// The old absolute path lets the stored default follow the renamed file.
					handleRenamedDefaultMap(mapFactory.getDefaultMap(), path, target.getAbsolutePath());
					notifyListener(new MapResourcesChangeEvent(
							MapResourcesChangeEvent.Type.RENAME_MAP, source, target));
				}
			}
		}
		return true;
	}

	@Override
	protected boolean handleDelete(List srcList) {
		if ((srcList != null) && srcList.size() == 1) {
			boolean deleted = false;
			// Delete works on exactly one selected map, after the user confirms.
			if (showDeleteConfirm() == JOptionPane.YES_OPTION) {
				MapInfo deleteMap = (MapInfo) srcList.get(0);
				try {
					File mapFile = new File(graphboard.getMapDirectory(),
							deleteMap.getMapName() + MapFactory.MAP_EXTENSION);
					if (mapFile.exists()) {
						mapFile.delete();
						// If the deleted file was the default, the first map from getMaps and its
						// first key become the new default.
						handleDeletedDefaultMap(mapFactory.getDefaultMap(), mapFile.getPath());
						notifyListener(new MapResourcesChangeEvent(
								MapResourcesChangeEvent.Type.DELETE_MAP, mapFile, null));
						deleted = true;
					} 
				} catch (Exception e) {
					graphboard.getErrorHandler().handleThrowable(e);
				}
			}
			return deleted;
		}
		return false;
	}
	
	private void notifyListener(MapResourcesChangeEvent event){
		// Listeners run in registration order on the calling thread.
		for(MapResourcesChangeListener listener : mapResourceListeners){
			listener.mapResourcesChanged(event);
		}
	}
	
	private void handleRenamedDefaultMap(String oldMap, String oldPath, String newPath) {
		if(oldMap == null) return;
		try{
			// The default is stored as a file URI, so its path is compared with the old file path.
			// Any parse failure leaves the default unchanged.
			File defaultFile = new File (new URI(oldMap).getPath());
			String defaultPath = defaultFile.getPath();
			if(defaultPath.equals(oldPath)){
				String newMap = new File(newPath).toURI().toString();
				mapFactory.setDefaultMap(newMap);
			}
		}catch(Exception ex){
			// leave the default map unchanged
		}
	}
	
	private void handleDeletedDefaultMap(String oldMap, String deletedPath) {
		if(oldMap == null) return;
		try{
			File defaultFile = new File (new URI(oldMap).getPath());
			String defaultPath = defaultFile.getPath();
			if(defaultPath.equals(deletedPath)){
				MapInfo[] maps = mapFactory.getMaps();
				// With no maps left, both the default map and the default key are stored as null.
				String mapURI = maps.length == 0? null : maps[0].getMapFile().toURI().toString();
				String mapKey = maps.length == 0? null : maps[0].getKeys()[0];
				mapFactory.setDefaultMap(mapURI);
				mapFactory.setDefaultMapKey(mapKey);
			}
		}catch(Exception ex){
			// leave the default map unchanged
		}
	}

	/**
	 * Stores the file as a MAP object in the repository folder; failures go to the error handler
	 * instead of being thrown.
	 */
	private void saveRemoteFile(File input, String folderPath,String description) {
		try {
			PESBrowser.doStoreObject(folderPath, input, 
					VisualizationType.MAP,description);
		} catch (Exception e) {
			graphboard.getErrorHandler().handleThrowable(e);
		} 
	}

}
