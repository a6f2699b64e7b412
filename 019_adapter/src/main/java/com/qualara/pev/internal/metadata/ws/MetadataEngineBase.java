package com.qualara.pev.internal.metadata.ws;

import com.qualara.pev.schema.CategoryQuery;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesQuery;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.MetadataQuery;
import com.qualara.pev.schema.QualifierMetaType;
import com.qualara.security.token.SecurityToken;

/**
 * Base of the metadata engines. The metadata web service loads an engine, hands it the security token
 * of the caller and then its queries about one data file.
 */
public abstract class MetadataEngineBase
{
    /** The token of the caller, set before each query. */
    protected SecurityToken securityToken;

    /**
     * Must come before any query. Until then securityToken is null, and a later call replaces the
     * token used by every following query.
     */
    public void setSecurityToken( SecurityToken token )
    {
        securityToken = token;
    }

    /**
     * Implementations may throw any exception; handling it is left to the calling service.
     */
    public abstract CategoryType[] getAllCategories( CategoryQuery query ) throws Exception;

    public abstract QualifierMetaType[] getAllVariableMetadata( MetadataQuery query ) throws Exception;

    public abstract CustomAttributesType[] getCustomAttributes( CustomAttributesQuery query ) throws Exception;
}
