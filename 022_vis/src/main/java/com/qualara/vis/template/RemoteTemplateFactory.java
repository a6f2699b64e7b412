/*
 * Keeps a sorted, cached list of templates read from a repository folder, and records the name of
 * the template whose file matches a selected file name. getTemplates compares the folder's
 * last-modified date with the date from the previous build. It rebuilds only when that date is
 * newer, or when setSelectedFileName has cleared the cache. Both methods are synchronized on the
 * factory, so a rebuild and a change of selection do not interleave.
 */
package com.qualara.vis.template;

import com.qualara.pes.SimpleRetrieve;
import com.qualara.pes.util.VisualizationType;
import com.qualara.repository.client.application.Repository;
import com.qualara.repository.client.application.RepositoryFileVersion;
import com.qualara.repository.client.application.RepositoryFolder;
import com.qualara.repository.client.application.RepositoryServerException;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * Loads templates from a repository folder and rebuilds the list only when the folder's
 * last-modified date moves forward or another file is selected.
 */
class RemoteTemplateFactory extends TemplateFactory {
    private final SimpleRetrieve retrieve;
    private final RepositoryFolder repositoryFolder;
    private List<Template> templates;
    private Date repositoryLastModified;
    /**
     * Holds the name taken from the parsed template, not the file name. It stays null until a
     * build finds the selected file.
     */
    private String selectedTemplateName = null;
    private String selectedFileName = null;



    RemoteTemplateFactory(Repository repository, String repositoryKey, String skey, String selectedFileName) throws RepositoryServerException
             {
        Log.info("Creation for " + repository.toString() + ", folder=" + repositoryKey);
        repositoryFolder = repository.getFolder(repositoryKey);
        // The retriever is tied to the given key and to the template type, and is reused for every
        // rebuild.
        retrieve = new SimpleRetrieve(skey, VisualizationType.TEMPLATE);
        this.selectedFileName = selectedFileName;
    }

    public synchronized Template[] getTemplates() throws VisualizationTemplateException {
        try {
            Date currentTemplateLastModifiedDate = repositoryFolder.getLastModifiedDate();
            // The null check must come first. Before the first build, repositoryLastModified is
            // still null, and the short-circuit keeps after from being called with it.
            if (templates == null || currentTemplateLastModifiedDate.after(repositoryLastModified)) {
                // Cleared only for a rebuild, which sets the selected name again; between rebuilds it is kept.
                reset();
                buildTemplatesFromRepository();
                repositoryLastModified = currentTemplateLastModifiedDate;
            }
            return templates.toArray(new Template[templates.size()]);
        } catch (RepositoryServerException e)   {
            // Repository failures surface as a template exception with no message of its own,
            // carrying the original cause.
            throw new VisualizationTemplateException(null, e);
        }
    }

    @Override
    public String getSelectedTemplateName() {
        return selectedTemplateName;
    }

    public synchronized void setSelectedFileName(String fileName) {
        // Another selected file is looked up by the next getTemplates.
        if (!Objects.equals(fileName, selectedFileName)) {
            templates = null;
        }
        selectedFileName = fileName;
    }

    private void reset() {

        selectedTemplateName = null;

    }

    private void buildTemplatesFromRepository() throws RepositoryServerException,
            VisualizationTemplateException {
        Collection repositoryFileVersions = retrieve
                .retrieveSimple(repositoryFolder);
        Log.finer("Retrieving templates");
        templates = new LinkedList<Template>();
        for (Iterator it = repositoryFileVersions.iterator(); it.hasNext();) {
            RepositoryFileVersion repositoryFileVersion = (RepositoryFileVersion) it
                    .next();
            try {
                Log
                        .finest(" ... "
                                + repositoryFileVersion.getFullPathName());
                Template tmpl = new TemplateImpl(repositoryFileVersion
                        .getContent(), null, null, null, null,
                        new SpecificationAction[0], null,
                        new TemplateVariableImpl[0]);

                // Matching uses the repository file's name. With a null selected name nothing
                // matches; if several files match, the last one read wins. A file that fails to
                // parse never sets the name, because its constructor throws first.
                if (repositoryFileVersion.getFileObject().getName().equals(selectedFileName)) {

                    selectedTemplateName = tmpl.getName();
                }
                
                templates.add(tmpl);
            } catch (Exception e) {
                Log.warning("Error reading repository template: "
                        + repositoryFileVersion.getName());
            }
        }
        // Sorting after selection does not disturb it, because the selection is stored as a
        // template name, not a list position.
        Collections.sort(templates, new TemplateComparator());
    }
}
