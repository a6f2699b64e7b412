/*
 * Looks up principals (users, groups and roles) in the SPSSSEC_PRINCIPALS table by name prefix and
 * an optional type filter, and turns each matching ID into a principal object through the supplied
 * PrincipalCreator. getPrincipals runs a case-insensitive LIKE query on the stored name. It then
 * calls addLocalizedNamePrincipals, which reruns the query for names starting with "$$" and keeps
 * those whose localized text starts with the prefix. Both passes build their SQL from the same
 * templates and type list, and the merged list is sorted by localized name.
 */
package com.qualara.security.nativestore.internal;

import com.qualara.language.I18nText;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.directory.PrincipalType;
import com.qualara.security.nativestore.Utility;
import com.qualara.util.csv.LineBuilder;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrincipalQuery
{
	/**
	 * Turns principal IDs into principal objects and supplies their names; both query passes and
	 * the sort depend on it.
	 */
	private PrincipalCreator m_principalCreator;

	/**
	 * {1} is filled with the quoted name pattern; the {0} type list is used only when
	 * PRINCIPAL_TYPE_TEMPLATE is appended.
	 */
	private static final String GET_TEMPLATE =
		"SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS"
			+ " WHERE UPPER(NAME) LIKE UPPER({1})";

	private static final String PRINCIPAL_TYPE_TEMPLATE =
		" AND TYPE IN({0})";

	public PrincipalQuery (PrincipalCreator principalCreator)
	{
		m_principalCreator = principalCreator;
	}

	/**
	 * Returns the principals whose name starts with the criterion's partial name, sorted by
	 * display name ignoring case. A null criterion gives an empty list. A failed query is rethrown
	 * as SecurityException code SQL_EXCEPTION.
	 */
	public Collection getPrincipals(
		DirectoryCriterion criterion, final I18nText i18nText)
		throws com.qualara.security.core.SecurityException
	{

		List principals = new ArrayList();
		List<String> principlaIDs = new ArrayList<String>();

		if (criterion != null)
		{
			String getSql = null;
			try
			{
				Collection types = criterion.getPrincipalTypes();
				if (types == null) types = new ArrayList();

				String partialName = criterion.getPartialName();
				if (partialName == null) partialName = "";

				// type codes: 0 = user, 1 = group, 2 = role
				LineBuilder typePredicate = new LineBuilder(",");
				// An empty type collection means no filter, so all three codes are appended. For
				// example, types {GROUPS, ROLES} give "1,2" and the clause "AND TYPE IN(1,2)". If
				// types holds none of the three, the predicate stays empty and no type clause is
				// added.
				boolean getAllTypes = types.size() == 0;
				if (getAllTypes || types.contains(PrincipalType.USERS))
					typePredicate.append(0);
				if (getAllTypes || types.contains(PrincipalType.GROUPS))
					typePredicate.append(1);
				if (getAllTypes || types.contains(PrincipalType.ROLES))
					typePredicate.append(2);

				String sqlTemplate = GET_TEMPLATE;
				if (typePredicate.toString().trim().length() > 0)
					sqlTemplate += PRINCIPAL_TYPE_TEMPLATE;

				// The name is normalized and given a trailing %, so the LIKE matches stored names
				// that start with it.
				final Object[] getArgs =
				{
					typePredicate.toString(),
					DAOUtil.toLiteral(
						Utility.normalizeString(partialName) + "%")
				};

				getSql = java.text.MessageFormat.format(sqlTemplate, getArgs);

				new SQLQuery<List<String>>(getSql, principlaIDs)
				{
					public boolean procResultSet(
						ResultSet rs, List<String> principalIDs) 
						throws SQLException
					{
						principalIDs.add(rs.getString(1));
						return true;
					}
				};

				for(String principlaID: principlaIDs)
				{
					Object principal = m_principalCreator.
						createPrincipal(principlaID);
					principals.add(principal);
				}

				// The first query compares stored names only, so this second pass finds principals
				// whose stored name is a "$$" key but whose localized text begins with the prefix.
				// Passing getArgs[0] keeps the same type filter.
				addLocalizedNamePrincipals(
					principals,
					partialName,
					(String)getArgs[0],
					i18nText);

			}
			catch(java.sql.SQLException sqlex)
			{
				System.out.println("sql = " + getSql);
				throw new com.qualara.security.core.SecurityException(
					10,
					sqlex);
			}
		}

		// Names go through getIfPrefixed here too, so a "$$" entry sorts by its localized text
		// rather than its stored key.
		Collections.sort(
			principals,
			new Comparator() {
				public int compare(Object o1, Object o2) {
					String name1 = i18nText.getIfPrefixed(m_principalCreator.getPrincipalName(o1));
					String name2 = i18nText.getIfPrefixed(m_principalCreator.getPrincipalName(o2));
					return name1.compareToIgnoreCase(name2);
				}
			});
		return principals;
	}

	private void addLocalizedNamePrincipals(
		List principals,
		String startsWith,
		String typePredicate,
		final I18nText i18nText)
		throws java.sql.SQLException
	{

		final Object[] getArgs =
		{
			typePredicate,
			DAOUtil.toLiteral("$$%")
		};

		String sqlTemplate = GET_TEMPLATE;
		if (typePredicate.length() > 0)
			sqlTemplate += PRINCIPAL_TYPE_TEMPLATE;

		String sql = java.text.MessageFormat.format(sqlTemplate, getArgs);

		try 
		{
			List<String> principalIDs = new ArrayList<String>();
			new SQLQuery<List<String>>(sql, principalIDs)
			{
				public boolean procResultSet( 
					ResultSet resultSet, List<String> principalIDs) 
					throws SQLException
				{
					String principalID = resultSet.getString( 1);
					principalIDs.add(principalID);

					return( true);
				}
			};

			for(String principalID: principalIDs)
			{
				Object principal =
					m_principalCreator.createPrincipal(principalID);

				String name = m_principalCreator.getPrincipalName(principal);
				String localizedName = i18nText.getIfPrefixed(name).toUpperCase();
				String normalizedStartsWith =
					Utility.normalizeString(startsWith.toUpperCase());

				// contains skips principals the first pass already added, relying on the principal
				// objects' equals.
				if (localizedName.startsWith(normalizedStartsWith) &&
					!principals.contains(principal))
				{
					principals.add(principal);
				}
			}
		}
		catch (java.sql.SQLException sqlex)
		{
			System.out.println("sql = " + sql);
			throw sqlex;
		}
		catch (com.qualara.security.core.SecurityException e) {
			e.printStackTrace();
		}
	}

}
