/*
 * Loads templates from .viztemplate files in one directory and caches them. The list is rebuilt
 * whenever the directory's modification time differs from the one recorded at the last build. Each
 * call returns a new array, sorted by TemplateComparator.
 */
package com.qualara.vis.template;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.ExtensionFilter;
import com.qualara.vis.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

class FileSystemTemplateFactory extends TemplateFactory {
    private final File directory;
    private ArrayList<Template> templates;
    /**
     * Taken right after the last build and compared by inequality, so a timestamp that moves
     * backward also triggers a rebuild.
     */
    private long directoryLastModified;



    FileSystemTemplateFactory(File dir) throws VisualizationException {
        directory = dir;
    }

    public synchronized Template[] getTemplates() throws VisualizationTemplateException {
        if (templates == null || directory.lastModified() != directoryLastModified) {
            buildTemplatesFromDirectory();
            directoryLastModified = directory.lastModified();
        }
        return templates.toArray(new Template[templates.size()]);
    }

    private void buildTemplatesFromDirectory() throws VisualizationTemplateException {
        // listFiles returns null if the directory is missing or unreadable, and the list of
        // templates is then left empty.
        File[] templateFiles = directory.listFiles(new ExtensionFilter(new String[] {".viztemplate"}));
        templates = new ArrayList<Template>();
        if (templateFiles == null) {
            return;
        }
        for (File viztemplateFile : templateFiles) {
            String localPath;
            try {
                // The canonical path is preferred; when resolving it fails, the plain path stored
                // in the File is used instead.
                localPath = viztemplateFile.getCanonicalPath();
            } catch (IOException e1) {
                localPath = viztemplateFile.getPath();
            }
            try {
                // A file that fails to open or parse is logged by name and skipped, so one bad
                // file does not stop the others from loading.
                templates.add(new TemplateImpl(new FileInputStream(viztemplateFile), localPath, null, null, null, new SpecificationAction[0], null, new TemplateVariableImpl[0]));
            } catch (Exception e) {
                Log.warning("Error reading template in file: " + viztemplateFile.getName());
            }
        }
        Collections.sort(templates, new TemplateComparator());
    }

    
}
