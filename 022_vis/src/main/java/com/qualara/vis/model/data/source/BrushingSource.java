package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * A BrushingSource provides a wrapped Source with its two augmentation arrays
 */
public class BrushingSource extends WrappedSource implements Refreshable, DecoratedSource {

    /**
     * Value placed at the CREATOR key for BrushingSources.
     */
    public static final String CREATED_BY_BRUSHING_SOURCE = "BrushingSource";
    /**
     * Prefix for automatically-generated column names
     */
    private static final String COLUMN_PREFIX = "#LINK_";
    /**
     * Index to use for naming.
     */
    private static int index = 0;
    /**
     * The name of the augmentation array.
     */
    private final String BASIC_AUGMENTATION_NAME;
    /**
     * The name of the augmentation array.
     */
    private final String ANIMATION_AUGMENTATION_NAME;
    /**
     * The variable specifications that are associated with the brushing.
     */
    private final SourceVariableSpecification basicCatSpec, basicContinuousSpec;

    /**
     * The variable specifications that are associated with the brushing.
     */
    private final SourceVariableSpecification animationCatSpec, animationContinuousSpec;

    /**
     * For synchronizing the updating of the selected values.
     */
    private final Object lock = "BRUSHING SOURCE LOCK";

    /**
     * Some information about the single brushing specification and the array of selection states to be used when updating.
     */
    private BrushingSpecification brushSpec;
    /**
     * Maps a brushing specification to its last selection array, so a selection can outlive this
     * source.
     */
    private Map<Specification, Object> persistedInformation;

    /**
     * Augmentation arrays associated with this brushing source. They are private so that they cannot be changed without
     * calling <code>setAugmentation</code>.
     */
    private double[] basicAugmentation,  // the currently valid array
            basicAugmentationNext, // the next array to use on next refresh
            animationAugmentation,  // the currently valid array
            animationAugmentationNext; // the next array to use on next refresh

    /**
     * Creates a new BrushingSource from the given Source and Specification (used to determine the Variable Specifications.
     */
    public BrushingSource(Source source, DataSpecification ds) {
        super(source);
        Log.entering(source, ds);

        // unique column names for the two augmentation arrays
        BASIC_AUGMENTATION_NAME = COLUMN_PREFIX + (++index);
        ANIMATION_AUGMENTATION_NAME = COLUMN_PREFIX + (++index);

        // create new source var specs for the category and continuous augmentation lists
        basicCatSpec = new SourceVariableSpecification(BASIC_AUGMENTATION_NAME, ds, true);
        basicContinuousSpec = new SourceVariableSpecification(BASIC_AUGMENTATION_NAME, ds, false);
        animationCatSpec = new SourceVariableSpecification(ANIMATION_AUGMENTATION_NAME, ds, true);
        animationContinuousSpec = new SourceVariableSpecification(ANIMATION_AUGMENTATION_NAME, ds, false);
        // set the creator to BrushingSource for the hidden variables
        basicCatSpec.setCreator(CREATED_BY_BRUSHING_SOURCE);
        basicContinuousSpec.setCreator(CREATED_BY_BRUSHING_SOURCE);
        animationCatSpec.setCreator(CREATED_BY_BRUSHING_SOURCE);
        animationContinuousSpec.setCreator(CREATED_BY_BRUSHING_SOURCE);
        Log.exiting();
    }

    /**
     * Creates a new BrushingSource whose selection is restored from, and saved back to, the persisted information
     * stored under the given brushing specification.
     *
     * @param source                The source.
     * @param ds                    The data specification.
     * @param brushSpec             Brushing specification.
     * @param persistedInformation  Selection persisted information.
     */
    public BrushingSource(Source source, DataSpecification ds, BrushingSpecification brushSpec, Map<Specification, Object> persistedInformation) {
        // Call to the other constructor...
        this(source, ds);

        Log.entering(source, ds, brushSpec, persistedInformation);

        this.persistedInformation = persistedInformation;

        // Let's set the basic augmentation with embed selection information so that it will be applied here...
        this.brushSpec = brushSpec;
        if (persistedInformation != null)
            basicAugmentation = (double[])persistedInformation.get(brushSpec);
        Log.exiting();
    }

    /**
     * Returns a copy of the selection state of each row, or null if there is none.
     */
    public double[] getAugmentation() {
        Log.entering();
        synchronized (lock) {
            if (basicAugmentation == null) {
                return null;
            }
            Log.exiting(basicAugmentation);
            // A copy is returned so callers cannot change the selection without going through
            // setAugmentation.
            return basicAugmentation.clone();
        }
    }

    /**
     * Toggle the selection status of all rows (areas).
     */
    public void toggleSelected() {
        Log.entering();
        // need to copy the selected values and set accordingly
        double[] newSelectedValues = getAugmentation();
        if (newSelectedValues == null) {
            // there is no existing array so we are done
            Log.exiting("null augmentation array");
            return;
        }
        // change the selected values (1.0->0.0 or 0.0->1.0)
        for (int i = 0; i < newSelectedValues.length; i++) {
            // Any non-zero value counts as selected and becomes 0; zero becomes 1.
            newSelectedValues[i] = newSelectedValues[i] == 0.0 ? 1 : 0;
        }
        // now set the array
        setAugmentation(newSelectedValues);
        Log.exiting();
    }

    /**
     * Clear the selection state of all rows (areas).
     */
    public void clearSelected() {
        Log.entering();
        if (basicAugmentation == null) {
            Log.exiting("basicAugmentation == null");
            return;
        }
        // now set the array
        setAugmentation(new double[basicAugmentation.length]);
        Log.exiting();
    }

    /**
     * Sets the augmentation array values. Note that the new values take effect on the next refresh call.
     */
    public void setAugmentation(double[] values) {
        Log.entering(values);
        synchronized (lock) {
            // only do anything if there is at least one different value in the two arrays
            // Note: If there is no basicAugmentation array, it will be null and cause a NullPointerException
            for (int i = 0; i < values.length; i++) {
                // The loop runs over the new array's length, so a longer array than the current
                // one throws, and a shorter one compares only its prefix.
                if (values[i] != basicAugmentation[i]) {
                    // Changes are staged in the Next array and become visible only when refresh
                    // swaps them in.
                    basicAugmentationNext = values.clone();
                    // Save changes for the state to be persisted
                    if (brushSpec != null && persistedInformation != null)
                        persistedInformation.put(brushSpec, values);
                    Log.exiting("found");
                    return;
                }
            }
            if (basicAugmentationNext != null) {
                basicAugmentationNext = null;
                if (brushSpec != null && persistedInformation != null)
                    persistedInformation.put(brushSpec, values);
            }
            Log.exiting("not found");
        }
    }

    /**
     * Returns a copy of the animation augmentation array, or null if there is none.
     */
    public double[] getAnimationAugmentation() {
        Log.entering();
        synchronized (lock) {
            if (animationAugmentation == null) {
                Log.exiting(null);
                return null;
            }
            Log.exiting(animationAugmentation);
            return animationAugmentation.clone();
        }
    }

    /**
     * Sets the animation augmentation array values. Note that the new values take effect on the next refresh call.
     */
    public void setAnimationAugmentation(double[] newValues) {
        Log.entering();
        synchronized (lock) {
            // only do anything if there is at least one different value in the two arrays
            // Note: If there is no existing animation augmentation array, it will be null and cause NPE
            for (int i = 0; i < animationAugmentation.length; i++) {
                if (newValues[i] != animationAugmentation[i]) {
                    Log.finest("found a difference");
                    animationAugmentationNext = newValues.clone();
                    Log.exiting();
                    return;
                }
            }
            Log.exiting();
        }
    }

    /**
     * Returns the augmentation arrays where values are joined to the index in the wrapped source and not the index of the filtered values.
     */
    public double[] getUnfilteredAugmentation() throws VisualizationException {
        Log.entering();
        synchronized (lock) {
            if (basicAugmentation == null) {
                Log.exiting(null);
                return null;
            }

            if (wrapped instanceof FilteredSource) {
                boolean[] includedRows = ((FilteredSource)wrapped).includedRows();

                double[] augmentation = new double[includedRows.length];
                int index = 0;
                for (int i = 0; i < includedRows.length; i++) {
                    // Rows removed by the filter get 0, and each included row takes the next
                    // filtered value in order. With includedRows {true, false, true} and values
                    // {1, 1}, the result is {1, 0, 1}.
                    augmentation[i] = includedRows[i] ? basicAugmentation[index++] : 0;
                }

                Log.exiting(augmentation);
                return augmentation;
            }
            Log.exiting(basicAugmentation);
            return basicAugmentation.clone();
        }
    }

    /**
     * Returns the source variable addin.
     */
    public SourceVariableSpecification getCategoricalVariable(boolean forBrushingSelection) {
        // A true argument selects the animation specification, false the basic one.
        if(forBrushingSelection)
            return animationCatSpec;
        else
            return basicCatSpec;
    }

    /**
     * Returns the source variable addin.
     */
    public SourceVariableSpecification getContinuousVariable(boolean forBrushingSelection) {
        if(forBrushingSelection)
            return animationContinuousSpec;
        else
            return basicContinuousSpec;
    }

    /**
     * SourceID should reflect ID of wrapped source.
     */
    public String getID() {
        return wrapped.getID();
    }

    public String[][] getMultipleResponseComponents() {
        return wrapped.getMultipleResponseComponents();
    }

    /**
     * If the source can be changed after creation, update it and then update the augmentation array.
     */
    public boolean refresh() {
        Log.entering();
        boolean updated = false;
        if (wrapped instanceof Refreshable) {
            try {
                // A failed refresh of the wrapped source is logged and does not stop the pending
                // selection changes from being applied.
                updated = ((Refreshable)wrapped).refresh();
            } catch (VisualizationException e) {
                Log.warning("Refreshing base failed.");
            }
        }
        synchronized (lock) {
            try {
                // Resizing happens before the swap, so a staged array of the wrong length would
                // still be applied as it is.
                resetAugmentation();
            } catch (VisualizationException e) {
                Log.warning("Refreshing augmentation failed.");
            }
            if (null == basicAugmentationNext && null == animationAugmentationNext) {
                Log.finest("No updating required");
                // nothing to do
                Log.exiting(updated);
                return updated;
            }
            if (null != basicAugmentationNext) {
                basicAugmentation = basicAugmentationNext.clone();
                basicAugmentationNext = null;
            }
            if (null != animationAugmentationNext) {
                animationAugmentation = animationAugmentationNext.clone();
                animationAugmentationNext = null;
            }

            Log.exiting(true);
            // Returns true when a staged array was applied, even if the wrapped source did not
            // change.
            return true;
        }
    }

    /**
     * Creates a new iterator (whose type will be particular to this source) using only the valid ids. If <code>validIDs</code> is specified then only rows whose IDs are in the given collection will be used.
     *
     * @param validIDs IDs of rows to be used when iterating.
     */
    public Iterator iterator(Collection validIDs) throws VisualizationException {
        Log.entering(validIDs);
        synchronized (lock) {
            final int size = size();
            // The arrays are resized before iteration so that row indices from the iterator stay
            // within bounds; resizing discards the current selection.
            if ((null != basicAugmentation && size != basicAugmentation.length) || (null != animationAugmentation && size != animationAugmentation.length)) {
                resetAugmentation();
            }
            // create a new iterator on the wrapped source (a linked source iterator)
            Iterator it = wrapped.iterator(validIDs);
            LinkedSourceIterator iter = new LinkedSourceIterator(it);
            Log.exiting(iter);
            return iter;
        }
    }

    /**
     * The number of rows of the wrapped source.
     */
    public int size() throws VisualizationException {
        return wrapped.size();
    }

    /**
     * Does nothing.
     */
    public void freeContents() {
    }

    /**
     * Gets the wrapped source's variables.
     */
    public String[] getVariables() {
        return wrapped.getVariables();
    }

    /**
     * Type information on the wrapped data set.
     */
    public VariableType[] getType() {
        return wrapped.getType();
    }

    /**
     * Gets the wrapped source's date input formats.
     */
    public String[] getDateInputFormats() {
        return wrapped.getDateInputFormats();
    }

    /**
     * The identifying string for the wrapped data.
     */
    public String getName() {
        return wrapped.getName();
    }

    /**
     * OutputFormats of the wrapped data set.
     */
    public FormatSpecification[] getOutputFormats() {
        return wrapped.getOutputFormats();
    }

    /**
     * Gets the wrapped source's variable labels.
     */
    public String[] getVariableLabels() {
        return wrapped.getVariableLabels();
    }

    /**
     * Gets the wrapped source's column labels.
     */
    public String[] getColumnLabels() {
        return wrapped.getColumnLabels();
    }

    /**
     * Post processes this data. The augmentation arrays are resized to the current data before forwarding.
     */
    public void postProcess(DataSpecification dataSpec, DomainProvider domainProvider) throws VisualizationException {
        Log.entering(dataSpec, domainProvider);
        synchronized (lock) {
            // The arrays are resized under the lock before forwarding, so the wrapped processing
            // sees consistent lengths.
            resetAugmentation();
            if (wrapped instanceof DecoratedSource) {
                // forward on the post processing
                ((DecoratedSource) wrapped).postProcess(dataSpec, domainProvider);
            }
        }
        Log.exiting();
    }

    /**
     * A helper function to make sure that the selection arrays are the correct lengths.
     */
    private void resetAugmentation() throws VisualizationException {
        Log.entering();
        final int size = size();
        if (null == basicAugmentation || size != basicAugmentation.length) {
            Log.finest("Resetting basicAugmentation");
            // New basic arrays start at 0, meaning nothing is selected.
            basicAugmentation = new double[size];
        }
        if (null == animationAugmentation || size != animationAugmentation.length) {
            Log.finest("Resetting animationAugmentation");
            animationAugmentation = new double[size];
            // New animation arrays start at 1.0, so every row is initially included in the
            // animation.
            Arrays.fill(animationAugmentation, 1.0);
        }
        Log.exiting();
    }

    /**
     * Returns this BrushingSource's category and continuous VariableSpecifications.
     *
     * @return this BrushingSource's basic and animation category and continuous VariableSpecifications.
     */
    public SourceVariableSpecification[] getAdditionalSourceVariables() {
        return new SourceVariableSpecification[]{basicCatSpec, basicContinuousSpec, animationCatSpec, animationContinuousSpec};
    }

    /**
     * Determines the the index of the original un-filtered source that corresonds to the given index of the filtered source that is wrapped inside this brushing source.
     *
     * @param index The index in the filtered source that will be transformed into the un-filtered source index.
     * @return The index on the un-filtered source that corresponds to index given as the first argument.
     */
    public int getUnfilteredAugmentationIndex(int index) throws VisualizationException {
        Log.entering();
        int result = index;

        // 1. Get the augmentation data as the array...
        double[] array = getAugmentation();

        FilteredSource fs = getWrapped() instanceof FilteredSource ? (FilteredSource)getWrapped() : null;
        // Without a selection array or a filtered wrapped source, the index is returned unchanged.
        if (null != array && null != fs) {

            // 2. Find the position of the index-th included row.
            boolean[] filteredRows = fs.includedRows();
            int accumIndex = 0;
            for (int i = 0; i < filteredRows.length; i++){
                if (filteredRows[i]){
                    // Included rows are counted until the index-th one, counting from zero, is
                    // reached. With included {false, true, true} and index 1, the result is 2. An
                    // index past the last included row is returned as it is.
                    if(accumIndex < index){
                        accumIndex++;
                    }
                    else{
                        result = i;
                        break;
                    }
                }
            }
        }
        Log.exiting(result);
        return result;
    }

    /**
     * Internal class for creating one big augmented row from a small wrapped one.
     */
    private class LinkedSourceRow implements Row {

        private final Row row;
        /**
         * The position in iteration order, used to index both augmentation arrays; it assumes the
         * arrays match the wrapped size.
         */
        private final int rowIndex;

        LinkedSourceRow(Row row, int rowIndex) {
            Log.entering(row, rowIndex);
            this.row = row;
            this.rowIndex = rowIndex;
            Log.exiting();
        }

        public double getDouble(String column) throws VisualizationException {
            Log.entering(column);
            double result;
            synchronized (lock) {
                if (column.equals(BASIC_AUGMENTATION_NAME)) {
                    result = basicAugmentation[rowIndex];
                } else if (column.equals(ANIMATION_AUGMENTATION_NAME)) {
                    result = animationAugmentation[rowIndex];
                } else {
                    // the legacy "#LINK" column name falls back to the basic augmentation
                    try {
                        result = row.getDouble(column);
                    } catch (VisualizationException e) {
                        // Only the bare "#LINK" name falls back to the selection when the wrapped
                        // row lacks the column; any other missing column rethrows.
                        if (!column.equals("#LINK")) {
                            Log.throwing(e);
                            throw e;
                        }
                        result = basicAugmentation[rowIndex];
                    }
                }
            }
            Log.exiting(result);
            return result;
        }

        public String getString(String column) throws VisualizationException {
            Log.entering(column);
            String result;
            synchronized (lock) {
                if (column.equals(BASIC_AUGMENTATION_NAME)) {
                    result = augmentationString(basicAugmentation[rowIndex]);
                } else if (column.equals(ANIMATION_AUGMENTATION_NAME)) {
                    result = augmentationString(animationAugmentation[rowIndex]);
                } else {
                    // the legacy "#LINK" column name falls back to the basic augmentation
                    try {
                        result = row.getString(column);
                    } catch (VisualizationException e) {
                        if (!column.equals("#LINK")) {
                            Log.throwing(e);
                            throw e;
                        }
                        result = augmentationString(basicAugmentation[rowIndex]);
                    }
                }
            }
            Log.exiting(result);
            return result;
        }

        /**
         * A helper to build the string values used for boolean colums.
         */
        private String augmentationString(double value) {
            Log.entering(value);
            final String result;
            // NaN maps to null, positive values to "1", and zero or negative values to "0".
            if (Double.isNaN(value)) {
                result = null;
            } else if (value > 0) {
                result = "1";
            } else {
                result = "0";
            }
            Log.exiting(result);
            return result;
        }
    }

    /**
     * Internal class for iterating a wrapped source and making LinkedSourceRows for each row of the wrapped source.
     */
    private class LinkedSourceIterator implements Iterator {

        private final Iterator iterator;
        private int rowIndex;

        private LinkedSourceIterator(Iterator iter) {
            iterator = iter;
            rowIndex = 0;
        }

        public void remove() {
            iterator.remove();
        }

        public boolean hasNext() {
            return iterator.hasNext();
        }

        public Object next() {
            Row row = (Row) iterator.next();
            // Indices count from 0 for each iterator, so they match positions in the augmentation
            // arrays only when the wrapped iterator returns every row in order.
            return new LinkedSourceRow(row, rowIndex++);
        }
    }
}
