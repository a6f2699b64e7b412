/*
 * Builds a new visualization specification from a clone of the original, driven by the queries and
 * metadata held by the base Transformer. It first drops every data source that no detail query
 * reads, together with the variables bound to it. It then lets a SourceTransformer define a source
 * for each query, re-points faceting references and animations, and rewrites each element served
 * by a summary query through an ElementTransformer. Axes and description-group labels are rebuilt
 * last, reading from the original and writing into the clone.
 */
package com.qualara.vis.accelerator.transformer;

import com.qualara.vis.accelerator.ElementReference;
import com.qualara.vis.accelerator.Transformer;
import com.qualara.vis.accelerator.metadata.MetaData;
import com.qualara.vis.accelerator.name.FieldName;
import com.qualara.vis.accelerator.name.SourceName;
import com.qualara.vis.accelerator.name.VizmlID;
import com.qualara.vis.accelerator.query.DetailQuery;
import com.qualara.vis.accelerator.query.Query;
import com.qualara.vis.accelerator.query.SummaryQuery;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.label.DescriptionGroupSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TransformerImpl extends Transformer {
    
    /**
     * Ids of sources that detail queries read; filled on the first call to getNeededSourceNames
     * and reused afterwards.
     */
    private Set<String> neededSourceNames;

    private TransformerImpl(VisualizationSpecification original, Set<? extends Query> queries) {
        super(original, queries);
    }
    
    /**
     * Collects every query whose element list contains this reference; the result is empty when no
     * query serves the element.
     */
    private Set<Query> getQueries(ElementReference elementReference) {
        Set<Query> queries = new HashSet<Query>(10);
        for (Query query : getAllQueries()) {
            if (query.getElements().contains(elementReference)) {
                queries.add(query);
            }
        }
        return queries;
    }
    
   /**
    * Returns a read-only set of the metadata whose output source equals the given name; it is
    * empty when none match.
    */
   private Set<? extends MetaData> getMetaData(SourceName sourceName) {
        Set<MetaData> matching = new HashSet<MetaData>(5);
        for (MetaData metaData : getMetaDatas()) {
            if (sourceName.equals(metaData.getOutputSource())) {
                matching.add(metaData);
            }
        }
        return Collections.unmodifiableSet(matching);
    }


    @Override
    protected VisualizationSpecification doBuildNewVisualizationSpecification() {
        VisualizationSpecification original = getOriginal();
        // All edits go into the clone, so the original stays available as the read-only reference
        // for elements, axes and description groups.
        VisualizationSpecification s = original.clone();
        
        final Collection<? extends DataSpecification> sources = getSources(s);
        for (DataSpecification source : sources) {
            // A source is removed when its id is not the input source of any detail query, e.g.
            // with sources "a" and "b" and one detail query on "a", only "b" is removed.
            if (isRemovable(source)) {
                removeSource(s, source);
            }
        }

        // Sources are defined only after unneeded ones are removed.
        final SourceTransformer sourceTransformer = new SourceTransformer(s);
        for (Query query : getAllQueries()) {
            sourceTransformer.defineSource(query);
        }
        
        transformFacets(s);
        
        // point each animation at the first source
        transformAnimations(s);
       
        // Element i in the clone's descendant order is paired with the queries through an
        // ElementReference holding index i.
        ElementSpecification[] es = s.findDescendantsOfType(ElementSpecification.class);
        for (int i = 0, size = es.length; i < size; i++) {
            ElementReference er = new ElementReference(i);
            ElementSpecification element = es[i];
            transformElement(er, element, s, original);
        }
        AxisTransformer.transformAxes(original, s);
        transformDescriptionGroups(original, s);
        
        return s;
    }
    
    private boolean isRemovable(DataSpecification dataSpecification) {
        // Sources read only by summary queries are not in the needed set, so they count as
        // removable.
        return !getNeededSourceNames().contains(dataSpecification.getId());
    }
    
   private Set<String> getNeededSourceNames() {
        if (neededSourceNames == null) {
            neededSourceNames = buildNeededSourceNames();
        }
        return neededSourceNames;
    }
   
   // Sources read by detail queries are kept
   private Set<String> buildNeededSourceNames() {
       Set<String> names = new HashSet<String>(10);
       for (Query query : getAllQueries()) {
           // Only detail queries contribute their input source; summary queries add nothing.
           if (query instanceof DetailQuery) {
               SourceName inputSource = query.getInputSource();
               names.add(inputSource.getId());
           }
       }
       return names;
   }

    private void transformElement(ElementReference er, ElementSpecification element, VisualizationSpecification s, VisualizationSpecification original) {
        Set<Query> queries = getQueries(er);
        // Exactly one query must serve each element; zero or several queries throw.
        if (queries.size() != 1) {
            throw new UnsupportedOperationException("Only single-source elements are currently supported: " + queries);
        }
        final Query query = queries.iterator().next();
        // Detail-query elements keep the clone's copy as it is.
        if (query instanceof DetailQuery) {
            // elements of a detail query are left unchanged
            return;
        }
        assert query instanceof SummaryQuery;
        SummaryQuery summaryQuery = (SummaryQuery) query;
        // The element is rewritten against the metadata of the summary query's output source.
        Set<? extends MetaData> metaDatas = getMetaData(summaryQuery.getOutputSource());
        ElementTransformer transformer = new ElementTransformer(element, summaryQuery, metaDatas, s, original);
        transformer.transform();
    }

    private static void transformFacets(VisualizationSpecification s) {
        GraphSpecification[] gses = s.findDescendantsOfType(GraphSpecification.class);

        for (GraphSpecification gs : gses) {
            FacetingSpecification fs = gs.getFacetingChild();
            if (fs != null) {
                VariableReferenceSpecification[] vrses = fs.findDescendantsOfType(VariableReferenceSpecification.class);
                for (VariableReferenceSpecification vrs : vrses) {
                    final Specification r = vrs.getReferenceForElement(null);
                    // Only parentless references are rewritten; references that already have a
                    // parent keep their target.
                    if (r.getParent() == null) {
                        // a reference without a parent is resolved to the source variable with the matching id
                        final SourceVariableSpecification svs = (SourceVariableSpecification) s.getSpecification(getFieldName(r).getId());
                        assert svs != null;
                        vrs.setReference(svs);
                    }
                }
            }
        }
    }

    // Point each animation at the first source
    private static void transformAnimations(VisualizationSpecification s) {
        for (AnimationSpecification asc : s.findDescendantsOfType(AnimationSpecification.class)) {
            // The data specifications are looked up again for each animation, so every animation
            // gets the same first one in descendant order; the assert requires at least one.
            DataSpecification[] ds = s.findDescendantsOfType(DataSpecification.class);
            assert ds.length >= 1;
            asc.setSource(ds[0]);
        }
    }
    
    private static Collection<? extends DataSpecification> getSources(VisualizationSpecification s) {
        return Arrays.asList(s.getDataSpecifications());
    }
    
    /**
     * Removes every variable bound to the source before removing the source itself, so no variable
     * is left pointing at a source missing from the tree.
     */
    private static void removeSource(VisualizationSpecification s, DataSpecification source) {
        assert s != null;
        assert source != null;
        VariableSpecification[] vss = s.findDescendantsOfType(VariableSpecification.class);
        for (VariableSpecification vs : vss) {
            final DataSpecification vsSource = vs.getSource();
            if (vsSource != null && vsSource.equals(source)) {
                s.remove(vs);
            }
        }
        s.remove(source);
    }
    
    /**
     * Only source variables are handled; their name becomes a FieldName paired with an aggregate
     * fixed at 1.
     */
    private static VizmlID getFieldName(Specification specification) {
        final String name;
        final int aggregate;
        
        if (specification instanceof SourceVariableSpecification) {
            SourceVariableSpecification vs = (SourceVariableSpecification) specification;
            name = vs.getSourceName();
            aggregate = 1;
        } else {
            throw new UnsupportedOperationException("Cannot support " + specification);
        } 

        final FieldName fieldName = new FieldName(name);
        return new VizmlID(fieldName, aggregate);
    }
    
    /**
     * Transform the label of each description group in the result using the description group
     * at the same position in the original.
     * 
     * @param original The original specification, from which the description group specifications are obtained
     * @param result The result specification, from which the labels are obtained.  This should have a label
     *     specification parent for each description group specification.
     */
    private static void transformDescriptionGroups(VisualizationSpecification original, VisualizationSpecification result) {
       DescriptionGroupSpecification[] originalDescriptionGroups = original.findDescendantsOfType(DescriptionGroupSpecification.class);
       DescriptionGroupSpecification[] resultDescriptionGroups = result.findDescendantsOfType(DescriptionGroupSpecification.class);
       // The loop runs over the original's groups, so the result needs at least as many
       // description groups, and each result group's parent must be a LabelSpecification for the
       // cast to succeed.
       for (int i = 0, length = originalDescriptionGroups.length; i < length; i++) {
           // description groups are matched by their position, not by searching labels in the result
           DescriptionGroupSpecification originalDescriptionGroup = originalDescriptionGroups[i];
           DescriptionGroupSpecification resultDescriptionGroup = resultDescriptionGroups[i];
           LabelSpecification resultLabel = (LabelSpecification) resultDescriptionGroup.getParent();
           Utilities.transformLabelWithDescriptionGroup(originalDescriptionGroup, resultLabel);
       }
    }

    
    /**
     * Hands a new TransformerImpl to the base Transformer.Builder, which is the only way to create
     * one since the constructor is private.
     */
    public static final class Builder
    extends Transformer.Builder<TransformerImpl> {
        
        public Builder(VisualizationSpecification original, Set<? extends Query> queries) {
            super(new TransformerImpl(original, queries));
        }
    }

    
    /**
     * Exposes the private static getSources and removeSource helpers so they can be called
     * directly on any specification.
     */
    public static final class Debugger {
        
        public static Collection<? extends DataSpecification> getAllSources(VisualizationSpecification v) {
            return TransformerImpl.getSources(v);
        }
        
        public static void removeSource(VisualizationSpecification v, DataSpecification source) {
            TransformerImpl.removeSource(v, source);
        }

    }

}
