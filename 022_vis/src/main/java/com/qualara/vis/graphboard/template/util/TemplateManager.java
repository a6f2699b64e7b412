/*
 * Connects the graphboard's template actions (import, export, delete, rename) to Swing file
 * dialogs and to the template files on disk. Import lets the user pick .viztemplate files and
 * hands each one to TemplateExtractorHelper, which unpacks it into the graphboard's template
 * directory. Export builds a map from each template's source file to its target files and whether
 * each already exists, then passes that map to the inherited exportVizFiles. Rename parses the
 * template XML, replaces its name and writes the file back as UTF-8. The last folders used for
 * import and export are kept in GraphboardPreferences under "importTemplate" and "exportTemplate".
 */
package com.qualara.vis.graphboard.template.util;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.file.ExportFileFilter;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.graphboard.util.VisFileChooser;
import com.qualara.vis.graphboard.vizResourceManager.LocalVizImportExportManager;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateFactory;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TemplateManager extends LocalVizImportExportManager {

    /**
     * Used only by handleRename, to reject a new name that already belongs to a template.
     */
    private final TemplateFactory localTemplateFactory;

    /**
     * One shared filter instance that limits the export save dialogs to the .viztemplate
     * extension.
     */
    private static final ExportFileFilter EXPORT_AS_VIZTEMPLATE = new ExportFileFilter(new String[]{".viztemplate"}, ".viztemplate");

    public TemplateManager(Graphboard graphboard, TemplateFactory localTemplateFactory) {
        super(graphboard);
        this.localTemplateFactory = localTemplateFactory;
    }

    @Override
    public boolean handleImport() {
        boolean success = false;
        // The chooser starts in the remembered import folder and filters on .viztemplate; a null
        // result leaves success false and stores nothing.
        File[] files = new VisFileChooser(JOptionPane.getFrameForComponent(graphboard),
            GraphboardPreferences.getFile("importTemplate"), new String[]{".viztemplate"},
            ".viztemplate", false, true).chooseFiles();
        if (files != null) {
            // Only the first selected file is remembered as the next starting location.
            GraphboardPreferences.putFile("importTemplate", files[0]);
            for (File file : files) {
                try {
                    // A typed name that does not exist gets the extension added, so "sales"
                    // becomes "sales.viztemplate" in the same folder; existing files are used as
                    // given.
                    if (!file.exists()) {
                        String name = file.getName();
                        if (!name.endsWith(".viztemplate")) {
                            File parentFile = file.getParentFile();
                            file = new File(parentFile, name + ".viztemplate");
                        }
                    }
                    TemplateExtractorHelper.importTemplate(file, graphboard.getTemplateDirectory());
                } catch (Exception e) {
                    // Each file's failure goes to the error handler and the loop moves on, so
                    // success is true once any selection was made, even if every import failed.
                    graphboard.getErrorHandler().handleThrowable(e);
                }
            }
            success = true;
        }
        return success;
    }

    @Override
    public boolean handleExport(List templates) {
        // A null or empty list returns false before any dialog is shown.
        if (templates == null || templates.size() == 0) {
            return false;
        }
        boolean success = false;
        if (templates.size() > 1) {
            // In multi-template mode the user picks a folder, so the name label is swapped for the
            // localized "folderName" text; the finally block restores the old label even if the
            // dialog throws.
            String previousLabel = UIManager.getString("FileChooser.fileNameLabelText");
            try {
                UIManager.put("FileChooser.fileNameLabelText",
                    GraphboardInternationalization.getLocalizedMessage("folderName"));
                JFileChooser jFileChooser = VisFileChooser.getJFileChooser(GraphboardPreferences.getFile("exportTemplate"));
                jFileChooser.setAcceptAllFileFilterUsed(false);
                jFileChooser.addChoosableFileFilter(EXPORT_AS_VIZTEMPLATE);
                jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                if (jFileChooser.showSaveDialog(JOptionPane.getFrameForComponent(graphboard)) == JFileChooser.APPROVE_OPTION) {

                    // Counts templates whose cleaned name is empty, so two such templates become
                    // "template1" and "template2".
                    int unnamedIndex = 1;
                    File selectedFile = jFileChooser.getSelectedFile();
                    GraphboardPreferences.putFile("exportTemplate", selectedFile);
                    Map filesToExport = new HashMap();
                    // When this preference is set, each template also gets a second target named
                    // after its internal name with ".viztmpl", next to the .viztemplate file.
                    boolean clemVersion = GraphboardPreferences.getBoolean("palette-clem-version", false);

                    for (Iterator iterator = templates.iterator(); iterator.hasNext();) {
                        Template template = (Template)iterator.next();
                        // Maps each target File to whether it existed before the export;
                        // exportVizFiles receives this per source file.
                        Map existsByFile = new HashMap();                     
                        //unnamed templates gets a template in their name
                        String localizedName = template.getLocalizedName().toString();
                        // Cleaning can leave nothing usable, and that case falls through to the
                        // numbered default name.
                        localizedName = TemplateExtractorHelper.cleanFileName(localizedName, false);
                        if (localizedName == null || localizedName.length() < 1) {
                            localizedName = "template"+(unnamedIndex++);
                        }
                        File file = new File(selectedFile, localizedName + ".viztemplate");
                        if (clemVersion) {
                            File vizmplFile = new File(selectedFile, template.getName() + ".viztmpl");
                            existsByFile.put(vizmplFile, vizmplFile.exists());
                        }
                        existsByFile.put(file, file.exists());
                        // Keys are the templates' source files, so two templates with the same
                        // location leave only the later entry.
                        filesToExport.put(new File(template.getLocation()), existsByFile);
                    }
                    exportVizFiles(filesToExport);
                    success = true;
                }
            } finally {
                UIManager.put("FileChooser.fileNameLabelText", previousLabel);
            }
        } else if (templates.size() == 1) {
            JFileChooser jFileChooser = VisFileChooser.getJFileChooser(GraphboardPreferences.getFile("exportTemplate"));
            jFileChooser.setAcceptAllFileFilterUsed(false);
            jFileChooser.addChoosableFileFilter(EXPORT_AS_VIZTEMPLATE);
            jFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            Template template = (Template) templates.get(0);
            String localizedName = template.getLocalizedName().toString();
            // Pre-fills the save dialog with the cleaned localized name plus the extension.
            String defaultFileName = TemplateExtractorHelper.cleanFileName(localizedName, false)+".viztemplate";
            jFileChooser.setSelectedFile(new File(defaultFileName));
            if (jFileChooser.showSaveDialog(JOptionPane.getFrameForComponent(graphboard)) == JFileChooser.APPROVE_OPTION) {
                String name = jFileChooser.getSelectedFile().getName();
                File parentFile = jFileChooser.getSelectedFile().getParentFile();
                // Unlike the multi path, the parent folder is remembered here rather than the
                // chosen file.
                GraphboardPreferences.putFile("exportTemplate", parentFile);

                Map filesToExport = new HashMap();
                Map existsByFile = new HashMap();
                // Adds the extension if the user typed a bare name.
                if (!name.endsWith(".viztemplate")) {
                    name += ".viztemplate";
                }
                File file = new File(parentFile, name);
                existsByFile.put(file, file.exists());
                filesToExport.put(new File(template.getLocation()), existsByFile);
                exportVizFiles(filesToExport);
                success = true;
            }
        }
        return success;
    }

    @Override
    public boolean handleDelete(List list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        boolean success = false;
        // Nothing is deleted unless the confirmation returns OK; locations that no longer exist
        // are skipped, and success reports only that the user confirmed.
        if (showDeleteConfirm() == JOptionPane.OK_OPTION) {
            for(Iterator it = list.iterator(); it.hasNext();) {
                Template template = (Template)it.next();
                File file = new File(template.getLocation());
                if (file.exists()) {
                    file.delete();
                }
            }
            success = true;
        }
        return success;
    }

    @Override
    public boolean handleRename(Object template, String newName) {
        Template t = (Template)template;
        File file = new File(t.getLocation());
        boolean success = false;
        try {
            // A name already known to the factory triggers a localized alert and returns false,
            // leaving the file unchanged.
            if (null != localTemplateFactory.getTemplate(newName)) {
                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(graphboard),
                    ActionInternationalization.getLocalizedMessage("renameTemplateAlert", new Object[]{newName}));
            } else {
                changeNameWithinFile(file, newName);
                // After the rewrite the template directory's timestamp is set to now; if that
                // fails, only a warning is logged and the rename still counts as a success.
                if (! graphboard.getTemplateDirectory().setLastModified(System.currentTimeMillis())) {
                    Log.warning("Template renamed but template directory setLastModified failed");
                }
                success = true;
            }
        } catch (Exception e) {
            graphboard.getErrorHandler().handleThrowable(e);
        }
        return success;
    }
    
    @Override
    protected boolean handleExportMapKey(List regions)
    {
        // Templates have no map-key export, so this always reports failure.
        return false;

    }

    /**
     * Errors are sent to the error handler and not rethrown, so handleRename continues past a
     * failed rewrite.
     */
    private void changeNameWithinFile(File file, String newName) {
        try {
            FileInputStream is = new FileInputStream(file);
            XmlSerialization serialization = new XmlSerialization();
            Document document = serialization.parse(is);
            // Only the first "template" element is renamed; a file without one passes null to
            // replaceName.
            Element rootElement = (Element) document.getElementsByTagName("template").item(0);
            TemplateExtractorHelper.replaceName(rootElement, newName, document);
            cleanup(file, is, serialization, document);
        } catch(Exception e) {
            graphboard.getErrorHandler().handleThrowable(e);
        }
    }

    private void cleanup(File file, InputStream is, XmlSerialization serialization, Document document) throws IOException, UnsupportedEncodingException, FileNotFoundException {
        // The input stream must be closed before the same file is reopened for writing, because
        // FileOutputStream truncates the file.
        is.close();
        // The document is written back as UTF-8, replacing the old contents entirely.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
        serialization.write(document, writer);
        writer.close();
    }
}
