package com.qualara.security.provider.internal.dao;

import com.qualara.security.provider.internal.AuthConfigInfo;

/**
 * Persists provider configurations. The file name is the key used by the update, delete, get and
 * exists operations.
 */
public interface AuthConfigDAO {
    void insert(AuthConfigInfo inAuthConfig);

    void updateContent(AuthConfigInfo inAuthConfigInfo);

    void updateStatus(AuthConfigInfo inAuthConfigInfo);

    void delete(String inFileName);

    void clear();

    AuthConfigInfo[] getAll();

    AuthConfigInfo[] getEnabled();

    AuthConfigInfo get(String inFileName);

    int getCount();

    boolean exists(String inFileName);

}
