package com.qualara.vis.graphboard.vizResourceManager;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Base of the managers of the user's templates, style sheets and maps: each says how its files are
 * imported, exported, renamed and deleted; the base copies files, asks before replacing or
 * deleting, and checks new names.
 */
public abstract class LocalVizImportExportManager {

    protected final Graphboard graphboard;

    protected LocalVizImportExportManager(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    protected abstract boolean handleImport();

    protected abstract boolean handleExport(List list);

    protected abstract boolean handleExportMapKey(List list);

    protected abstract boolean handleRename(Object source, String name);

    protected abstract boolean handleDelete(List list);

    protected void copyFileContent(File source, File target) throws IOException {
        // REPLACE_EXISTING: the user has already confirmed the overwrite in exportVizFiles, so the
        // copy must not fail on an existing target.
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Exports the files: for each source file, its targets with whether each existed before; a
     * target that existed is replaced only when the user agrees.
     */
    protected void exportVizFiles(Map exports) {
        // Keyed by target in insertion order. If two sources name the same target, the later
        // source wins.
        Map<File, File> fileMap = new LinkedHashMap<File, File>();
        for (Object s : exports.keySet()) {
            Map targets = (Map) exports.get(s);
            for (Object t : targets.keySet()) {
                File target = (File) t;
                // Only a target marked TRUE (it existed) prompts the user. Answering No, or
                // closing the dialog, skips that one target.
                if (Boolean.TRUE.equals(targets.get(t)) && JOptionPane.showConfirmDialog(graphboard,
                        GraphboardInternationalization.getLocalizedMessage(
                                GraphboardInternationalization.CONFIRM_FILE_REPLACE_MESSAGE, new Object[] {target.getName()}),
                        GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.CONFIRM_FILE_REPLACE),
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                    continue;
                }
                fileMap.put(target, (File) s);
            }
        }
        // Copying starts only after every question is answered.
        exportFiles(fileMap);
    }

    /** Copies each source to its target (the map goes from target to source). */
    protected void exportFiles(Map<File, File> fileMap) {
        // A failed copy goes to the error handler, and the remaining copies still run.
        for (Map.Entry<File, File> e : fileMap.entrySet()) {
            try {
                copyFileContent(e.getValue(), e.getKey());
            } catch (IOException ex) {
                graphboard.getErrorHandler().handleThrowable(ex);
            }
        }
    }

    /** @return whether the name can be a file name here: no path characters, at most maxBytes in UTF-8 */
    protected boolean isValidateFilePath(String name, int maxBytes) {
        // Rejects null, blank text and any of \ / : * ? " < > |. The limit counts UTF-8 bytes: "é"
        // takes 2, so a limit of 100 allows 50 of them.
        return name != null && name.trim().length() > 0 && !name.matches(".*[\\\\/:*?\"<>|].*")
                && name.getBytes(StandardCharsets.UTF_8).length <= maxBytes;
    }

    /** @return the user's answer (JOptionPane.YES_OPTION to delete) */
    protected int showDeleteConfirm() {
        return JOptionPane.showConfirmDialog(graphboard,
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.CONFIRM_FILE_DELETE_MESSAGE),
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.CONFIRM_FILE_DELETE),
                JOptionPane.YES_NO_OPTION);
    }
}
