package com.qualara.security.directory;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Defines a set of criteria to be satisfied when finding principals in a directory:
 * the principal types, a partial name and provider specific attributes (e.g. "domain").
 */
public class DirectoryCriterion {

    private final Collection<PrincipalType> m_principalTypes;
    private final String m_partialName;
    private final Map<String, String> m_criterionAttributes;

    public DirectoryCriterion() {
        // No types (which asks for all), no partial name and no attributes.
        this(new PrincipalType[0]);
    }

    public DirectoryCriterion(PrincipalType[] principalTypes) {
        this(principalTypes, null);
    }

    public DirectoryCriterion(PrincipalType[] principalTypes, String partialName) {
        // A raw HashMap, so the attribute map is unchecked.
        this(principalTypes, partialName, new HashMap());
    }

    public DirectoryCriterion(PrincipalType[] principalTypes, String partialName, Map criterionAttributes) {
        // A read-only view over the caller's array, so later writes to that array show through. A
        // null array throws NullPointerException.
        m_principalTypes = Collections.unmodifiableList(Arrays.asList(principalTypes));
        m_partialName = partialName;
        // Kept as given, not copied, so changes the caller makes later are seen here.
        m_criterionAttributes = criterionAttributes;
    }

    /** An empty collection asks for every type. */
    public Collection<PrincipalType> getPrincipalTypes() {
        return m_principalTypes;
    }

    public String getPartialName() {
        return m_partialName;
    }

    public Map<String, String> getCriterionAttributes() {
        return m_criterionAttributes;
    }
}
