/*
 * Builds the navigation list shown at one locus. It selects the nav rows for that locus joined
 * with their actions, restricts non-admin subjects to actions with an access control entry for one
 * of their principals, and turns each row into a TaskNavListItem. Gateway rows are resolved by
 * building the list of their target locus and taking the URL of its highest-ordered item. A
 * per-thread set of loci guards this recursion against cycles.
 */
package com.qualara.action.dao;

import com.qualara.action.TaskNavList;
import com.qualara.language.I18nText;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.security.core.Subject;
import com.qualara.util.csv.LineBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The purpose of this class is to given a user, the locus identifying the task and the range of possible items return a
 * TaskNavList. To accomplish this we need to create an SQL Query.
 */

public class NavListEngine
    {
	/**
	 * doRow reads the columns by position, so their order here must match it; {0} is the quoted
	 * locus.
	 */
	private static final String SQL_BASE =
	    "SELECT TN.GROUPPING, TA.NAME, TN.NAME, TA.URL, TA.HELP_USER, TA.RESOURCEID, TN.TARGETLOCUS, TN.ORDERING" +
	    " FROM SPSSACTION_ACTION TA, SPSSACTION_NAV_ITEM TN" + 
	    " WHERE TA.RESOURCEID = TN.RESOURCEID AND TN.LOCUS = "+
	    "{0} ";

	/**
	 * {1} is the principal ID list; gateway rows pass regardless of ACLs, since what they show is
	 * decided by the nested list of their target locus.
	 */
	private static final String NON_ADMIN =
	    " AND (TA.RESOURCEID IN (SELECT OBJECTID FROM SPSSSEC_ACCESS_CONTROL AC WHERE PRINCIPALID IN ({1})) OR TN.TARGETLOCUS IS NOT NULL )";

	/** Loci whose gateways are being followed on the current thread. */
	private static final ThreadLocal<Set<String>> VISITING = new ThreadLocal<Set<String>>()
		{
			// Each thread starts with its own empty set, so concurrent requests do not see each
			// other's chains.
			protected Set<String> initialValue()
				{
					return new HashSet<String>();
				}
		};


	/**
	 * Returns whatever was collected rather than throwing on SQL errors, which are only printed.
	 */
	public TaskNavList createNavList(Subject subject, I18nText i18nText, String locus)
		{
		    TaskNavList navList = new TaskNavList();
		    String sqlTemplate = SQL_BASE;
		    String principalIDPredicate = "";
		    // Admins get no ACL restriction and an empty {1}.
		    if (!subject.isAdmin())
			{
				principalIDPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
				// A subject with no principal IDs sees nothing, so the query is skipped.
				if (principalIDPredicate != null && principalIDPredicate.length() == 0)
					return navList;
				if (principalIDPredicate != null)
					sqlTemplate += NON_ADMIN;
			}

		    // When NON_ADMIN was not appended, the template has no {1}, so MessageFormat ignores
		    // the second argument.
		    String sql = MessageFormat.format(sqlTemplate, DAOUtil.toLiteral(locus),principalIDPredicate);
			
		    Connection connection = null;
		    Statement statement = null;
		    try
			{
			    connection = ConnectionFactory.getConnection();
			    statement = connection.createStatement();

			    ResultSet rs = statement.executeQuery(sql);
			    while (rs.next())
				{
						// Rows for which doRow returns null, such as self-targeting, cyclic or
						// empty gateways, are left out.
						TaskNavListItem taskNavListItem = doRow(rs, i18nText, subject, locus);
						if (taskNavListItem != null)
							navList.add(taskNavListItem);
				}

			}
		    catch (SQLException e)
			{
			    e.printStackTrace();
			}
		    finally
			{
			    // Close
			    try
				{
				    if (statement != null)
					statement.close();
				    if (connection != null)
					connection.close();
				}
			    catch (SQLException eSQL)
				{
				    eSQL.printStackTrace();
				}
			}

		    return navList;
		}

	
	/**
	 * Builds one item from the current row; for gateways it recurses through createNavList.
	 */
	private TaskNavListItem doRow(ResultSet rs, I18nText i18nText, Subject subject, String thisLocus) throws SQLException
		{

			int index = 1;
			String group = i18nText.getIfPrefixed(rs.getString(index++));
			String actionName = i18nText.getIfPrefixed(rs.getString(index++));
			// A nav item's own name replaces the action name when present.
			String name = rs.getString(index++);
			if (name != null)
				actionName = i18nText.getIfPrefixed(name);
			String url = rs.getString(index++);
			String userHelp = rs.getString(index++);
			String resourceID = rs.getString(index++);
			String targetLocus = rs.getString(index++);
			int ordering = rs.getInt(index);
			
		    if (targetLocus != null)
		        {
		            // A gateway targeting its own locus is logged and dropped.
		            if (thisLocus.equals(targetLocus))
		                {
		                    Logger.getLogger(getClass()).error("targetLocus == locus error! (" + targetLocus + "==" + thisLocus + ")");
		                    return null;
		                }
		            // Recursive: a chain of gateways is followed locus by locus; a gateway
		            // pointing at a locus already on the current chain is dropped.
		            Set<String> visiting = VISITING.get();
		            // Example: locus A has a gateway to B and B has one back to A; while building
		            // A's gateway, A is in the set, so B's gateway to A is dropped instead of
		            // recursing forever.
		            if (visiting.contains(targetLocus))
		                {
		                    Logger.getLogger(getClass()).error("targetLocus cycle error! (" + targetLocus + ")");
		                    return null;
		                }
		            // Only the frame that added this locus removes it, so an outer frame for the
		            // same locus keeps its entry.
		            boolean added = visiting.add(thisLocus);
		            TaskNavList navList;
		            try
		                {
		                    navList = createNavList(subject, i18nText, targetLocus);
		                }
		            finally
		                {
		                    if (added)
		                        visiting.remove(thisLocus);
		                }
		            List<TaskNavListItem> targetItems =  navList.getAllItems();
		            // A gateway whose target shows nothing to this subject is hidden.
		            if (targetItems.size() == 0)
		                return null;
		            TaskNavListItem highestOrderitem = null;
		            for (TaskNavListItem targetItem: targetItems)
		                {
		                    TaskNavListItem taskNavListItem = targetItem;
		                    // Strict comparison keeps the first item among equal orderings:
		                    // orderings 3, 7, 7 pick the first 7.
		                    if (highestOrderitem == null || taskNavListItem.getOrdering() > highestOrderitem.getOrdering())
		                        highestOrderitem = taskNavListItem;
		                }
		            if (highestOrderitem != null)
		                {
		                    url = highestOrderitem.getUrl();
		                }
		        }
			return new TaskNavListItem(actionName,group, url, userHelp, resourceID ,targetLocus, ordering);
		}

    }
