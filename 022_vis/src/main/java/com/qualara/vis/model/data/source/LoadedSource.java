package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.exception.VisualizationException;

import java.util.Collection;
import java.util.Iterator;

/**
 * A source read whole into memory when it is made (a database query, a data file, a reshaped
 * source): it answers from the {@link EmbeddedSource} holding what was read.
 */
abstract class LoadedSource extends AbstractInformativeSource {

    /**
     * Null until the subclass constructor calls setContents. Until then getVariables, iterator and
     * size fail with a NullPointerException.
     */
    private EmbeddedSource contents;

    LoadedSource(String id) {
        super(id);
    }

    /** Keeps what was read: the variables and one column (String[] or double[]) for each. */
    final void setContents(String[] names, Object[] columns) {
        // Each call replaces what was kept. The embedded source gets this source's id.
        contents = new EmbeddedSource(getID(), names, columns);
    }

    public String getName() {
        return getID();
    }

    public String[] getVariables() {
        return contents.getVariables();
    }

    public Iterator<Row> iterator(Collection<String> variables) throws VisualizationException {
        return contents.iterator(variables);
    }

    public int size() {
        return contents.size();
    }

    public void freeContents() {
    }
}
