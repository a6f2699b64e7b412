package com.qualara.security.directory;

import java.util.Collection;

import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.core.Principal;

/**
 * A directory that holds additional information (metadata) about its principals.
 */
public interface Metadata {

    /**
     * The value of one named metadata item for the principal.
     */
    String getPrincipalMetadata(Principal principal, String metadataName);

    /**
     * The names and display texts of the items this directory supports.
     */
    Collection<SubjectManager.MetadataInfo> getSupportedMetadata();
}
