package com.qualara.security.nativestore;

import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.directory.PrincipalType;

/**
 * Defines a set of criteria to be satisfied when finding principals
 */
public class NativeDirectoryCriterion extends DirectoryCriterion {
    /**
     * Creates an empty DirectoryCriterion.
     */
    public NativeDirectoryCriterion() {
    }

    /**
     * Creates a DirectoryCriterion with specified principal types.
     *
     * @param principalTypes The list of principal types to be examined.
     */
    public NativeDirectoryCriterion(PrincipalType[] principalTypes) {
        // Restricts the search to the given principal types. Matching is done by
        // DirectoryCriterion.
        super(principalTypes);
    }

    /**
     * Creates a DirectoryCriterion with specified principal types and name
     *
     * @param principalTypes The list of principal types to be examined.
     * @param name           A user name to be searched for.
     */
    public NativeDirectoryCriterion(PrincipalType[] principalTypes, String name) {
        // Adds a name to match. Per the manager contract, partial names match case-insensitively.
        super(principalTypes, name);
    }
}
