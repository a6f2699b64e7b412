/*
 * Turns a dimension specification into a ScaleModel and caches it in the pool's SGRAPH bucket
 * under the specification's id. The model first takes margins, endpoint mappings and a
 * union-domain flag. Then a data domain is applied if one is named. Last, the scale child supplies
 * method, inversion, origin, base and distribution settings. Domains are read from the GENERAL
 * bucket, either stored directly or derived from a Variable through DomainBuilder.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.ScaleModel;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.dimension.ScaleSpecification;
import com.qualara.vis.util.Copyright;

import java.util.LinkedList;

@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Visualization Designer\r\n\r\n\u00a9 Copyright IBM Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
final class ScaleSpecificationBuilder {

	private final Pool pool;

	ScaleSpecificationBuilder(Pool pool) {
		this.pool = pool;
	}

	ScaleModel makeScaleModel(DimensionSpecification dae) throws VisualizationException {

        // Return the model if it already exists in the pool.
        ScaleModel model = (ScaleModel)pool.get(Pool.PoolType.SGRAPH, dae.getId());
        // A cached model is returned as it is, so a later call with the same id but different
        // settings changes nothing.
        if (null != model)
        	return model;

        model = buildScaleModel(dae, dae.getFacetsShareScale());
        // Unspecified mappings default to nice here.
        boolean nice_lower = makeNice(dae.getNiceLowerMapping(), true);
        boolean nice_upper = makeNice(dae.getNiceUpperMapping(), true);
        
        // These calls replace the mappings buildScaleModel set with a default of false. For
        // example, a null lower mapping is EXACT there but NICE here, while an explicit false
        // gives EXACT both times.
        model.setLowerMapping(nice_lower ? EndpointMethod.NICE : EndpointMethod.EXACT);
        model.setUpperMapping(nice_upper ? EndpointMethod.NICE : EndpointMethod.EXACT);

        AbstractSpecification domainSpec = dae.getDomain();
        if (null != domainSpec)
        	applyDomain(model, domainSpec, pool);

        ScaleSpecification scaleSpec = dae.getScaleChild();
        if (null != scaleSpec)
        	applyScale(model, scaleSpec);

        // The model is stored only after it is fully configured; if applyDomain throws, nothing is
        // cached and a later call starts over.
        pool.put(Pool.PoolType.SGRAPH, dae.getId(), model);
		return model;
	}
	
	private static DataDomain getDomain(final Pool pool, final String nodeId) throws VisualizationException {
		
		// Only a null id gives null. An id with no entry fails the DataDomain test below and
		// throws SpecificationException, as does an entry of any other type.
		if (null == nodeId)
			return null;
		
        Object poolObj = pool.get(Pool.PoolType.GENERAL, nodeId);
        
        if (poolObj instanceof Variable) {
            Variable var = (Variable) poolObj;
            DomainBuilder domainBuilder = new DomainBuilder(pool);
            return domainBuilder.getDomain(var);
        }
        
        if (!(poolObj instanceof DataDomain)) 
            throw new SpecificationException(nodeId+" must be either a variable or a domain.");

        return (DataDomain)poolObj; 
	}
	
	// Creates a scale with margins, endpoint mappings and union domain taken from the specification.
    private static ScaleModel buildScaleModel(DimensionSpecification dae, Boolean shareScale) {
        ScaleModel model = new ScaleModel(shareScale);

        if (dae.getUpperMargin() != null)
            model.setUpperMargin(dae.getUpperMargin());
        if (dae.getLowerMargin() != null)
            model.setLowerMargin(dae.getLowerMargin());

        boolean nice_lower = makeNice(dae.getNiceLowerMapping(), false);
        boolean nice_upper = makeNice(dae.getNiceUpperMapping(), false);
        model.setLowerMapping(nice_lower ? EndpointMethod.NICE : EndpointMethod.EXACT);
        model.setUpperMapping(nice_upper ? EndpointMethod.NICE : EndpointMethod.EXACT);

        // A null flag counts as false.
        boolean unionDomain = dae.getUnionDomain()!=null ? dae.getUnionDomain() : false;
        model.setUnionDomain(unionDomain);

        return model;
    }
    
    private static boolean makeNice(Boolean niceValue, boolean defaultValue) {
    	return niceValue != null ? niceValue : defaultValue;
    }
    
    
    private static void applyDomain(ScaleModel model, AbstractSpecification ae, Pool pool) throws VisualizationException {
        DataDomain domain = ScaleSpecificationBuilder.getDomain(pool,ae.getId());
        // Null reaches this point only when the domain specification has no id, since getDomain
        // throws for ids it cannot resolve.
        if (domain == null)
            throw new IllegalStateException("Domain "+ae.getId()+" not found in pool");
        // The categorical test comes first, so the date-time check only applies to non-categorical
        // domains, which also need their format for the range.
        if (domain.isCategorical()) {
            // The categories are copied into a new list in the domain's order, so the model does
            // not hold the domain's own list.
            model.setCategories(new LinkedList<String>(domain.getCategories()));
        }
        else if (domain.getFormat() != null && domain.getFormat().getDateTimeType() != null) {
            model.setRangeForDateSpec(domain.getRange(), domain.getFormat());
        } else {
            model.setRange(domain.getRange());
        }    	
    }

    /**
     * Method, base and the distribution settings are always copied from the specification.
     * Inversion changes only when given, and the origin only when present, in its string form.
     */
    static void applyScale(ScaleModel model, ScaleSpecification scaleSpec) {
        model.setMethod(scaleSpec.getMethod());
    	// Only change the inversion when it is specified.
        if (null != scaleSpec.getInvert())
        	model.setInverted(scaleSpec.getInvert());
        
        DataValue dv = scaleSpec.getOrigin();
        if( dv != null )
        	model.setOrigin(dv.toString());

        model.setBase(scaleSpec.getBase());
        model.setDistribution(scaleSpec.getDistribution());
        model.setDistributionParameter( scaleSpec.getDistributionParameter());
        model.setDistributionParameter2( scaleSpec.getDistributionParameter2());
    }
}
