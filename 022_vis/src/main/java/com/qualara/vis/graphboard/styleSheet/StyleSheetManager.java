/*
 * Imports, exports, deletes and renames ".vizstyle" files kept in the graphboard's style sheet
 * directory, driving each action through Swing dialogs. Import loads each chosen file as a
 * StyleSheet, checks its comment-stripped style with StyleParser, and writes that text under a
 * name not yet taken in the directory. Export builds a map from each sheet's source file to its
 * target file, together with whether that target exists, and hands the map to exportVizFiles.
 * Delete and rename find a sheet's file from its name plus the extension, so they act only on
 * files in the style sheet directory.
 */
package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.action.stylesheet.StyleParser;
import com.qualara.vis.action.stylesheet.StyleSheetException;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.file.ExportFileFilter;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.util.VisFileChooser;
import com.qualara.vis.graphboard.vizResourceManager.LocalVizImportExportManager;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StyleSheetManager extends LocalVizImportExportManager{
	private static String STYLESHEET_FILE_EXTENSION = ".vizstyle";

	public StyleSheetManager(Graphboard graphboard) {
		super(graphboard);
	}
	
	/**
	 * Opens a file chooser menu so the user can pick which style sheet to import.
	 * 
	 * @return the imported style
	 */
    public StyleSheet importStyle() {

		// The chooser opens at the last import location remembered under "importStylesheet" and
		// filters to the style sheet extension.
		VisFileChooser visFileChooser = new VisFileChooser(JOptionPane.getFrameForComponent(graphboard),
               GraphboardPreferences.getFile("importStylesheet"),
               new String[]{STYLESHEET_FILE_EXTENSION},
               STYLESHEET_FILE_EXTENSION,
               false, true);

        StyleSheet result = null;
        File[] files = visFileChooser.chooseFiles();

        if (files != null) {
        	// Only the first chosen file is remembered as the next starting point.
        	GraphboardPreferences.putFile("importStylesheet", files[0]);
        	for (File importStyleSheet : files) {
        		String styleSheetContent = null;
        		try{
        			// The text that is validated and later written is getStyle's output. The copy
        			// therefore loses its "//" comments, descriptions included, and gains a
        			// version entry when the source had none.
        			styleSheetContent = new StyleSheet(importStyleSheet).getStyle();
                    StyleParser.parseStatements(styleSheetContent);
        		}
        		catch (StyleSheetLoaderException e) {
        			// A sheet that cannot be read is reported and skipped. A sheet that fails
        			// parsing shows an alert naming the file. In both cases the remaining files
        			// are still processed.
        			graphboard.getErrorHandler().handleThrowable(e);
        			continue;
        		} 
        		catch (StyleSheetException e) {
        			JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(graphboard), GraphboardInternationalization.getLocalizedMessage("badStylesheetAlertMessage", new Object[]{importStyleSheet.getName()}), GraphboardInternationalization.getLocalizedMessage("badStylesheetAlertTitle"), JOptionPane.ERROR_MESSAGE);
        			continue;
        		}
        		
        		try {
        			// Always writes a new file: when the name is taken, getFileForWriting supplies
        			// a numbered name instead of overwriting.
        			File importFile = getFileForWriting(importStyleSheet.getName(), graphboard.getStylesheetDirectory());
        			FileWriter outFile = new FileWriter(importFile);
        			outFile.write(styleSheetContent);
        			outFile.flush();
        			outFile.close();
        			// Only the first sheet written is returned, reloaded from its new file so that
        			// its location and date refer to the copy.
        			if (result == null)
        				result = new StyleSheet(importFile);
        		}
        		catch (Exception e) {
        			graphboard.getErrorHandler().handleThrowable(e);
        		}
			}
        }
        return result;
    }

	@Override
	protected boolean handleExportMapKey(List list){
		boolean ret = false;
		// do nothing
		return ret;
	}
	@Override
	public boolean handleExport(List list) {
		// A null or empty list returns false. Past that point the method returns true whether or
		// not the dialog was approved.
		boolean result = false;
		if(list ==null || list.size() == 0){
			return result;
		}
		if(list.size() > 1){
			// For several sheets the user picks a directory. The chooser's file name label is
			// swapped for a localized folder label and restored in the finally block, even if the
			// dialog throws.
			String currentText = UIManager.getString("FileChooser.fileNameLabelText");
			try {
				UIManager.put("FileChooser.fileNameLabelText", GraphboardInternationalization.getLocalizedMessage("folderName", new Object[] { ":" }));
				JFileChooser fileChooser = VisFileChooser.getJFileChooser(GraphboardPreferences.getFile("exportStylesheet"));
				fileChooser.addChoosableFileFilter(new ExportFileFilter(new String[] {STYLESHEET_FILE_EXTENSION}, STYLESHEET_FILE_EXTENSION));
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fileChooser.showSaveDialog(graphboard) == JFileChooser.APPROVE_OPTION) {
					File dirFile = fileChooser.getSelectedFile();
					GraphboardPreferences.putFile("exportStylesheet", dirFile);
					Map exportFiles = new HashMap();
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						StyleSheet style = (StyleSheet)iterator.next();
						// Each source file maps to a one-entry map from its target file to a flag
						// telling whether that target already exists. Targets are named from the
						// sheet name plus the extension.
						Map exportFile = new HashMap();
						File exportFileFile = new File(dirFile, style.getName()+STYLESHEET_FILE_EXTENSION);
						exportFile.put(exportFileFile, exportFileFile.exists());
						exportFiles.put(new File(style.getLocation()), exportFile);
					}
					exportVizFiles(exportFiles);
				}
			}
			finally {
				UIManager.put("FileChooser.fileNameLabelText", currentText);
			}
		}
		else if(list.size() == 1){
			// For one sheet the user picks a file name, preset to the sheet name. The extension is
			// added when missing, so "Dark" becomes "Dark.vizstyle".
			JFileChooser fileChooser = VisFileChooser.getJFileChooser(GraphboardPreferences.getFile("exportStylesheet"));
			fileChooser.addChoosableFileFilter(new ExportFileFilter(new String[] {STYLESHEET_FILE_EXTENSION}, STYLESHEET_FILE_EXTENSION));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			StyleSheet style = (StyleSheet)list.get(0);
			String styleName = style.getName();
			fileChooser.setSelectedFile(new File(styleName));
			if (fileChooser.showSaveDialog(graphboard) == JFileChooser.APPROVE_OPTION) {
				String fileName = fileChooser.getSelectedFile().getName();
				File dirFile = fileChooser.getSelectedFile().getParentFile();
				GraphboardPreferences.putFile("exportStylesheet", dirFile);
				Map exportFiles = new HashMap();
				Map exportFile = new HashMap();
				if(!fileName.endsWith(STYLESHEET_FILE_EXTENSION)){
					fileName = fileName + STYLESHEET_FILE_EXTENSION;
				}
				File exportFileFile = new File(dirFile, fileName);
				exportFile.put(exportFileFile, exportFileFile.exists());
				exportFiles.put(new File(style.getLocation()), exportFile);
				exportVizFiles(exportFiles);
			}
		}
		return true;
	}

	@Override
	public boolean handleImport() {
		// Returns true only when importStyle wrote at least one sheet.
		StyleSheet style = importStyle();
		if(style != null){
			return true;
		}
		return false;
	}

	@Override
	public boolean handleDelete(List list) {
		// Nothing is deleted unless the user confirms. ret turns true once any sheet is handled
		// without an exception, whether or not its file existed.
		boolean ret = false;
		if(list == null || list.size() == 0){
			return ret;
		}
		int isDelete = showDeleteConfirm();
		if(isDelete == JOptionPane.YES_OPTION){
			for(int i=0; i < list.size(); i++){
				StyleSheet styleSheet = (StyleSheet)list.get(i);
				try{
					File file = new File(graphboard.getStylesheetDirectory(), styleSheet.getName() + STYLESHEET_FILE_EXTENSION);
					if(file.exists()){
						file.delete();
					}
					ret = true;
				}
				catch(Exception e){
					graphboard.getErrorHandler().handleThrowable(e);
				}
			}
		}
		return ret;
	}

	@Override
	public boolean handleRename(Object source, String result) {
		StyleSheet styleSheet = (StyleSheet)source;
        // The new name must pass isValidateFilePath with 192. The file is renamed only when the
        // old file exists and no file has the new name; otherwise an alert names the taken name.
        // Always returns true.
        if (isValidateFilePath(result, 192)) {
        	File file = new File(graphboard.getStylesheetDirectory(), styleSheet.getName() + STYLESHEET_FILE_EXTENSION);
    		if(file.exists()){
    			File newFile = new File(graphboard.getStylesheetDirectory(), result + STYLESHEET_FILE_EXTENSION);
    			if(newFile.exists()){
    				JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(graphboard), ActionInternationalization.getLocalizedMessage("renameStylesheetAlert", new Object[]{result}));
    			}
    			else{
    				file.renameTo(newFile);
    			}
    		} 
        }
        return true;
	}
	
	/**
	 * The seed is expected to end with the extension. When the plain name is taken, its last nine
	 * characters are removed and numbering starts at 2: a taken "Dark.vizstyle" becomes
	 * "Dark2.vizstyle", or "Dark3.vizstyle" if that exists too.
	 */
	private File getFileForWriting(String seed, File importDirectory) {
		File result = new File(importDirectory, seed);
		if (result.exists()) {
			String seedWithoutSuffix = seed.substring(0,seed.length()-STYLESHEET_FILE_EXTENSION.length());
			result = findUnusedFile(seedWithoutSuffix, importDirectory, 2);
		}
		return result;
	}
 	
	/**
	 * Recurses once for each taken number until it reaches a free name.
	 */
	private File findUnusedFile(String seed, File importDirectory, int counter) {
		File result = new File(importDirectory, seed+counter+STYLESHEET_FILE_EXTENSION);
		if (result.exists())
			result = findUnusedFile(seed, importDirectory, counter+1);
		return result;
	}

}
