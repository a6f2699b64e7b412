/*
 * Decides whether a subject may open a URI. Admins always may, and URIs not stored as any action's
 * URL are open to everyone. Otherwise access needs an access control entry of type action, on an
 * action with that URL, for one of the subject's principals. The set of action URLs is loaded once
 * and cached in a static field shared by all callers.
 */
package com.qualara.action.dao;

import com.qualara.security.core.Subject;
import com.qualara.util.csv.LineBuilder;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Check what can be accessed depending on access control list permissions.
 */

public class URICheckerDAO
    {
	/**
	 * Loaded lazily under the class lock; nothing in this class clears it, so it reflects the
	 * action table as of the first successful load.
	 */
	private static Set s_controlledIURIs;
	
	/**
	 * {0} is the URI literal, {1} the principal ID list and {2} the literal "action" resource
	 * type.
	 */
	private static final String SQL_TEMPLATE = "SELECT COUNT(*) FROM SPSSACTION_ACTION AA, SPSSSEC_ACCESS_CONTROL ACL " + 
	" WHERE AA.URL = {0} AND AA.RESOURCEID = ACL.OBJECTID AND PRINCIPALID IN " + 
	"({1}) AND ACL.POE = {2}"; 
	
	private static final String CONTROLLED_URI_SQL = "SELECT URL FROM SPSSACTION_ACTION";


	public static boolean canAccess(Subject subject, String uri)
		{
			
			if (subject.isAdmin())
				return true;
			
			// check if listed controlled
			if (!isControlled(uri))
				return true;

			
			// Stays false unless the count query finds a matching entry, so a query failure denies
			// access.
			final boolean[] result = new boolean[1];
			
			String principalIDPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
			Object[] args = {DAOUtil.toLiteral(uri), principalIDPredicate, DAOUtil.toLiteral("action")};
			String sql = MessageFormat.format(SQL_TEMPLATE, args);

			
			try
				{
					new SQLQuery(sql,result)
						{
						public boolean procResultSet(ResultSet resultSet, Object o) throws SQLException
							{
								boolean[] res = (boolean[]) o;
								res[0] = resultSet.getInt(1) > 0;
								return false;
							}						
					};
				}
			catch (SQLException eSQL)
				{
				    Logger.getLogger(URICheckerDAO.class).error("Checking access to: " + uri + " for: " + subject.getUserID(), eSQL);
				}
			return result[0];
		}

	private static boolean isControlled(String uri)
		{
			final java.util.Set collector = new HashSet();
			synchronized(URICheckerDAO.class)
				{
					if (s_controlledIURIs == null)
						{
							try
								{
									new SQLQuery(CONTROLLED_URI_SQL,collector)
										{
											public boolean procResultSet(ResultSet resultSet, Object o) throws SQLException
												{
													java.util.Set coll = (java.util.Set) o;
													coll.add(resultSet.getString(1));
													return true;
												}						
									};
									s_controlledIURIs = collector;
								}
							catch (SQLException eSQL)
								{
									Logger.getLogger(URICheckerDAO.class).error("Can't get list of controlled URIs", eSQL);
									// On failure the URI is treated as controlled, so canAccess
									// falls through to the ACL query; the cache stays null and the
									// next call retries the load.
									return true;
								}
						}
				}
			return s_controlledIURIs.contains(uri);
		}
    }
