/*
 * Turns each DataSpecification of a visualization into a Source and caches it by id, so every id
 * is built at most once per instance. A source is built by choosing a base reader from the type of
 * the spec: a delimited file, a JDBC database, a SAV file, a reshape of another cached source,
 * embedded data, report services, or a caller-supplied user source. That base is then wrapped in
 * this order: reduction, filtering, animation, and brushing. Animation specs reach into
 * SourceHelper to set filters or per-row brushing weights. makeDataSources creates one instance
 * and asks it for every data spec in turn.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Credentials;
import com.qualara.vis.Source;
import com.qualara.vis.exception.UnknownTypeException;
import com.qualara.vis.exception.UserSourceException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.BasicCredentialHelper;
import com.qualara.vis.implementation.CredentialHelper;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DatabaseSourceSpecification;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.specification.data.ReportSourceSpecification;
import com.qualara.vis.specification.data.ReshapeSourceSpecification;
import com.qualara.vis.specification.data.SavFileSourceSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.specification.domain.SortMethodType;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.interaction.BrushingSpecification;
import com.qualara.vis.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds sources from {@link DataSpecification}s, caching each one by id;
 * see {@link #getSource(String)}.
 */
public final class Sources {

    /**
     * Filled by putAll in the constructor, so entries the caller adds to its own map later are not
     * seen.
     */
    private final Map<String, Source> externalSources = new HashMap<>();
    private final VisualizationSpecification spec;
    /**
     * Cache keyed by data spec id; getSource fills it, and nothing in this class evicts from it.
     */
    private final Map<String, Source> sources = new HashMap<>(5);
    private final Map<Specification, Object> persistentInformation;
    private final Credentials credentials;
    private final CredentialHelper credentialHelper;

    /**
     * A null credentialHelper is replaced by a BasicCredentialHelper, so credentialHelper is never
     * null after construction.
     */
    public Sources(VisualizationSpecification spec, Map<String, Source> externalSources, Map<Specification, Object> persistentInformation, Credentials credentials, CredentialHelper credentialHelper) {
        this.spec = spec;
        this.externalSources.putAll(externalSources);
        this.persistentInformation = persistentInformation;
        this.credentials = credentials;
        if (credentialHelper == null) {
            this.credentialHelper = new BasicCredentialHelper();
        } else {
            this.credentialHelper = credentialHelper;
        }
    }

    /**
     * Returns the cached source for id, or builds it from the spec with that id. That spec is cast
     * to DataSpecification, so the id must name a data spec.
     */
    public Source getSource(String id) throws VisualizationException {
        Source source = sources.get(id);
        if (source == null) {
            DataSpecification dataSpec = (DataSpecification) spec.getSpecification(id);
            source = make(dataSpec);
            // The entry is stored only after make returns, so a reshape base requested during make
            // is cached before the reshape itself.
            sources.put(id, source);
        }
        return source;
    }

    private Source make(DataSpecification dataSpec) throws VisualizationException {
        // Read from the inside out: base, then reduction, filters, animation, and brushing
        // outermost. modifyForBrushing therefore sees whatever modifyForAnimation returned.
        return modifyForBrushing(dataSpec, modifyForAnimation(dataSpec, modifyForFilters(dataSpec, modifyForReduction(dataSpec, makeBaseSource(dataSpec)))));
    }

    private Source modifyForFilters(DataSpecification dataSpec, Source baseSource) {
        Source result = baseSource;
        // Only wraps the source when the spec declares filters; this method does not apply the
        // filter values itself.
        if (dataSpec.getFilters().length > 0) {
            result = new FilteredSource(baseSource);
        }
        return result;
    }

    private Source modifyForReduction(DataSpecification dataSpec, Source baseSource) {
        Source result = baseSource;
        // Reduction wraps the source only when the spec has a data reduction child, and it gets
        // the shared persistentInformation map.
        if (dataSpec.getDataReductionChild() != null) {
            result = new ReducedSource(baseSource, dataSpec, persistentInformation);
        }
        return result;
    }

    /**
     * Applies every animation spec in the visualization whose source is this exact data spec.
     * Filter animations each add another FilteredSource layer. Brushing animations share one
     * BrushingSource, reusing it when the current result already is one.
     */
    private Source modifyForAnimation(DataSpecification dataSpec, Source baseSource) {
        Source result = baseSource;
        for (AnimationSpecification animationSpec : spec.findDescendantsOfType(AnimationSpecification.class)) {
            // Matched by reference identity, not equals, so only the spec object the animation
            // points to counts.
            if (animationSpec.getSource() == dataSpec) {
                // Form a parallel set of brushing selectors...
                DataValue start = animationSpec.getStart();
                DataValue end = animationSpec.getEnd();
                DataValue delta = animationSpec.getDelta();
                String sourceColumnName = animationSpec.getSourceColumnName();
                if (Boolean.TRUE.equals(animationSpec.getIsFilter())) {
                    // The column index and type are read through the new wrapper, and the
                    // per-column date input formats come from it too.
                    FilteredSource filteredSource = new FilteredSource(result);
                    int sourceIndex = SourceHelper.getColumnIndex(filteredSource, sourceColumnName);
                    VariableType variableType = filteredSource.getType()[sourceIndex];
                    String inputFormatString = animationSpec.getInputDateFormatPattern();
                    // When an input date pattern is given but the column is not a date, neither
                    // branch runs, and result keeps its earlier value without this FilteredSource.
                    if (inputFormatString == null && !variableType.isDate()) {
                        SortMethodType sortMethod = animationSpec.getSortMethod();
                        try {
                            SourceHelper.addFilter(filteredSource, start, end, delta, sourceColumnName, variableType, sortMethod);
                        } catch (VisualizationException ex) {
                            // Leave the filter unset
                        }
                        result = filteredSource;
                    } else if (variableType.isDate()) {
                        // dates
                        DateFormat inFormat = inputFormatString == null ? new SimpleDateFormat(filteredSource.getDateInputFormats()[sourceIndex]) : new SimpleDateFormat(inputFormatString);
                        SourceHelper.addFilterOnDates(filteredSource, start, end, sourceColumnName, inFormat);
                        result = filteredSource;
                    }
                } else {
                    // Reusing an existing BrushingSource lets several brushing animations write to
                    // the same wrapper.
                    BrushingSource brushSource = result instanceof BrushingSource ? (BrushingSource) result : new BrushingSource(result, dataSpec);
                    int sourceIndex = SourceHelper.getColumnIndex(brushSource, sourceColumnName);
                    VariableType variableType = brushSource.getType()[sourceIndex];
                    if (variableType.isDate()) {
                        String inputFormatString = animationSpec.getInputDateFormatPattern();
                        DateFormat inFormat = inputFormatString == null ? new SimpleDateFormat(brushSource.getDateInputFormats()[sourceIndex]) : new SimpleDateFormat(inputFormatString);
                        // delta is passed along, though the date brushing does not use it.
                        SourceHelper.addBrushingOnDates(brushSource, start, end, delta, sourceColumnName, inFormat);
                    } else {
                        SourceHelper.addBrushing(brushSource, start, end, delta, sourceColumnName, variableType, animationSpec.getSortMethod());
                    }
                    result = brushSource;
                }
            }
        }
        return result;
    }

    private Source modifyForBrushing(DataSpecification dataSpec, Source baseSource) {
        Source result = baseSource;
        for (BrushingSpecification brushingSpec : spec.findDescendantsOfType(BrushingSpecification.class)) {
            if (brushingSpec.getSource() == dataSpec) {
                // Only the first matching brushing spec wraps the source; later ones, or an
                // animation's BrushingSource, leave the result as it is.
                if (!(result instanceof BrushingSource)) {
                    // Form a parallel set of brushing selectors...
                    result = new BrushingSource(baseSource, dataSpec, brushingSpec, persistentInformation);
                }
            }
        }
        return result;
    }

    /**
     * Chooses the reader from the concrete spec subtype. User sources must already be in
     * externalSources, and any other subtype throws UnknownTypeException.
     */
    private Source makeBaseSource(DataSpecification dataSpec) throws VisualizationException {
        if (dataSpec instanceof DelimitedFileSourceSpecification) {
            return new FileSource((DelimitedFileSourceSpecification) dataSpec);
        } else if (dataSpec instanceof DatabaseSourceSpecification) {
            return getJDBCSourceFromDatabaseSource((DatabaseSourceSpecification) dataSpec);
        } else if (dataSpec instanceof SavFileSourceSpecification) {
            SavFileSourceSpecification sav = (SavFileSourceSpecification) dataSpec;
            // A null visualization spec falls back to the default locale.
            return getSavFileSource(sav, spec == null ? null : spec.getLocale());
        } else if (dataSpec instanceof ReshapeSourceSpecification) {
            ReshapeSourceSpecification reshapeSpec = (ReshapeSourceSpecification) dataSpec;
            // A reshape is built on top of the cached source of its base spec, and it builds that
            // base first if needed.
            Source layoutDataSource = getSource(reshapeSpec.getBase().getId());
            return new ReshapeSource(layoutDataSource, reshapeSpec);
        } else if (dataSpec instanceof EmbeddedSourceSpecification) {
            return new EmbeddedSource((EmbeddedSourceSpecification) dataSpec);
        } else if (dataSpec instanceof ReportSourceSpecification) {
            return getEmbeddedSourceFromReportServices((ReportSourceSpecification) dataSpec);
        } else if (dataSpec instanceof UserSourceSpecification) {
            final String id = dataSpec.getId();
            // User source ids are looked up in the map given to the constructor; a missing id is
            // an error, not a built source.
            if (externalSources.containsKey(id)) {
                return externalSources.get(id);
            }
            throw new UserSourceException("Cannot locate user source " + id);
        }
        throw new UnknownTypeException(dataSpec.getIdType());
    }

    /**
     * @param sav an SPSS SAV file
     * @param locale the locale to use or null to use the default locale
     * @return a Source
     * @throws VisualizationException
     */
    public static Source getSavFileSource(SavFileSourceSpecification sav, Locale locale) throws VisualizationException {
        // Uses the constructor without a locale when locale is null.
        return locale == null ? new SpssSavFileSource(sav) : new SpssSavFileSource(sav, locale);
    }

    private Source getJDBCSourceFromDatabaseSource(DatabaseSourceSpecification dss) throws VisualizationException {
        return new JDBCSource(dss, credentials);
    }

    private Source getEmbeddedSourceFromReportServices(ReportSourceSpecification rss) throws VisualizationException {
        // Report sources go through report services with this instance's credentials and its
        // non-null credential helper.
        return new ReportServicesProvider().getSource(rss, credentials, credentialHelper);
    }

    /**
     * Makes a delimited file source.
     * @param dataSpec
     * @return a Source
     * @throws VisualizationException
     */
    public static Source makeFile(DelimitedFileSourceSpecification dataSpec) throws VisualizationException {
        return new FileSource(dataSpec);
    }

    /**
     * Makes a database source.
     * @param dataSpec
     * @param credentials
     * @return a Source
     * @throws VisualizationException
     */
    public static Source makeDatabase(DatabaseSourceSpecification dataSpec, Credentials credentials) throws VisualizationException {
        return new JDBCSource(dataSpec, credentials);
    }

    /**
     * Makes a Source from the given specification.
     * @param spec
     * @param uriSourceMap a map of user source id to the Source to use for it
     * @param persistentInformation
     * @param credentials
     * @return the data source to use
     * @throws VisualizationException when operations fail.
     */
    public static Iterable<Source> makeDataSources(VisualizationSpecification spec, Map<String, Source> uriSourceMap, Map<Specification, Object> persistentInformation, Credentials credentials) throws VisualizationException {
        // Delegates with a null helper, which the constructor replaces with a
        // BasicCredentialHelper.
        return makeDataSources(spec, uriSourceMap, persistentInformation, credentials, null); // No credential helper when not provided
    }

    public static Iterable<Source> makeDataSources(VisualizationSpecification spec, Map<String, Source> uriSourceMap, Map<Specification, Object> persistentInformation, Credentials credentials, CredentialHelper credentialHelper) throws VisualizationException {
        Log.finer("Making data sources");
        // One instance serves all specs, so a source that several specs share, such as a reshape
        // base, is built once and reused.
        Sources flyweight = new Sources(spec, uriSourceMap, persistentInformation, credentials, credentialHelper);
        DataSpecification[] dataSpecs = spec.getDataSpecifications();
        Source[] sources = new Source[dataSpecs.length];
        for (int i = 0; i < dataSpecs.length; i++) {
            DataSpecification dataSpec = dataSpecs[i];
            Source source = flyweight.getSource(dataSpec.getId());
            sources[i] = source;
        }
        // The result follows the order of spec.getDataSpecifications() and is backed by a
        // fixed-size array list.
        return Arrays.asList(sources);
    }

    /**
     * Makes an embedded source.
     * @param dataSpec
     * @return a Source
     */
    public static Source makeEmbedded(EmbeddedSourceSpecification dataSpec) {
        return new EmbeddedSource(dataSpec);
    }

}
