/*
 * Immutable fixed set of principal kinds, each carrying an integer ID: users 2, groups 1, roles 4,
 * ephemeral 5. The constructor is private, so these four constants are the only instances and can
 * be compared by reference.
 */
package com.qualara.security.directory;

public final
class PrincipalType
{
    private PrincipalType(int type) { m_type = type; }

    public final static PrincipalType USERS = new PrincipalType(2);
    public final static PrincipalType GROUPS = new PrincipalType(1);
    public final static PrincipalType ROLES = new PrincipalType(4);
    public final static PrincipalType EPHEMERAL = new PrincipalType(5);

    public int getTypeID() { return m_type; }

    private int m_type;

    private static final PrincipalType[] TYPES = {USERS, GROUPS, ROLES, EPHEMERAL};
    public static
    PrincipalType fromID(int id)
    {
        // Searches the table in order, so fromID(4) returns ROLES. An ID with no constant, such as
        // 3 or 0, falls through and returns null.
        for (int iTypes = 0; iTypes < TYPES.length; iTypes++) {
            PrincipalType type = TYPES[iTypes];
            if (type.getTypeID() == id) {
                return type;
            }
        }
        return null;
    }
}
