package com.qualara.vis.labels;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;

/**
 * Something a composite label can describe: a number of items (groups, rows, categories), each of
 * which gives a formatted description.
 */
public interface Describable {

    /** @return how many items can be described */
    int getItemCount() throws VisualizationException;

    /**
     * @param label the kind of description asked for
     * @param item the item, from 0 to getItemCount() - 1
     * @param format the format of values in the description
     */
    AString describe(String label, int item, Format format);
}
