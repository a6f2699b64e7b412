package com.qualara.security.sso;

/**
 * Kerberos login cache; currently has no members.
 */
public class SPSSKerberosLoginCache
{
}
