/*
 * Checks that adding the same principal twice to a PrincipalDataUser leaves one entry. Carol and
 * fred are added, fred twice, and exactly two associated principal IDs must come back.
 */
package com.qualara.security.nativestore.test;

import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.nativestore.PrincipalDataUser;

import java.util.Collection;

import junit.framework.TestCase;

/**
 * Test <code>PrincipalDataUser</code> class
 */
public class PrincipalDataUserTest extends TestCase
{
	PrincipalDataUser m_principalDataUser;

	public void testDuplicateAssociatedPrincipals()
		throws com.qualara.security.core.SecurityException
	{
		PrincipalDataUser principalDataUser = new PrincipalDataUser("sampleuser");             
		principalDataUser.addAssociatedPrincipal(
			PrincipalFactory.createPrincipal("//gMock//carol"));
		principalDataUser.addAssociatedPrincipal(
			PrincipalFactory.createPrincipal("//gMock//fred"));
		// The repeated path "//gMock//fred" is the duplicate that must be dropped.
		principalDataUser.addAssociatedPrincipal(
			PrincipalFactory.createPrincipal("//gMock//fred"));

		Collection associatedPrincipalIDs = 
			principalDataUser.getAssociatedPrincipalIDs();

		assertEquals(
			"If this is 3, then duplicate was not removed. "
			+ "This would cause a SQL Duplicate Role error when this gets written!",
			2,
			associatedPrincipalIDs.size());

	}
}
