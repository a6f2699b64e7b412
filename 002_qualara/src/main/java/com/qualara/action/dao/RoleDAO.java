/*
 * Contract for exporting roles as a SaveRestoreRoles object and importing such an object back.
 */
package com.qualara.action.dao;

import com.qualara.action.internal.role.xml.SaveRestoreRoles;

public interface RoleDAO
    {

        SaveRestoreRoles exportRoles() throws com.qualara.security.core.SecurityException;
        
        void importRoles(SaveRestoreRoles roles) throws com.qualara.security.core.SecurityException;
    }
