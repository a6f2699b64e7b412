/*
 * Declares reading of provider users and groups, and a putRemoteLocal that stores the users and
 * groups of a RemoteLocal; every method may throw SQLException.
 */
package com.qualara.security.provider.internal.dao;

import com.qualara.security.provider.internal.xml.PGroup;
import com.qualara.security.provider.internal.xml.PUser;
import com.qualara.security.provider.internal.xml.RemoteLocal;

import java.sql.SQLException;
import java.util.Collection;

public interface ProviderDAO {

    public Collection<PUser> getPUsers() throws SQLException;

    public Collection<PGroup> getPGroups() throws SQLException;

    public void putRemoteLocal(RemoteLocal remoteLocal) throws SQLException;
}
