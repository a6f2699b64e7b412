/*
 * Holds one action row read from a JDBC result set; the constructor copies the current row into
 * fields and, with no setters, an instance never changes afterwards.
 */
package com.qualara.action;

import java.sql.ResultSet;
import java.sql.SQLException;

public class ActionInfo {
	private String m_name;
	private String m_resourceID;
	private String m_helpLinkAdmin;
	private String m_helpLinkUser;
	private String m_description;
	private String m_linkURL;
	private String m_pluginID;
	private String m_defaultPermission;
	
	/**
	 * Columns are read by position 1 to 8, so the caller's SELECT must list resource ID, name,
	 * URL, admin help, user help, default permission, plugin ID and description in that order, as
	 * ActionDAO's query does.
	 */
	public ActionInfo(ResultSet rs) throws SQLException {
		int index = 0;
		m_resourceID = rs.getString(++index);
		m_name = rs.getString(++index);
		m_linkURL = rs.getString(++index);
		m_helpLinkAdmin = rs.getString(++index);
		m_helpLinkUser = rs.getString(++index);
		m_defaultPermission = rs.getString(++index);
		m_pluginID = rs.getString(++index);
		m_description = rs.getString(++index);
	}

	public String getDefaultPermission() {
		return m_defaultPermission;
	}

	public String getDescription() {
		return m_description;
	}
	
	public String getHelpLinkAdmin() {
		return m_helpLinkAdmin;
	}

	public String getHelpLinkUser() {
		return m_helpLinkUser;
	}

	public String getLinkURL() {
		return m_linkURL;
	}

	public String getName() {
		return m_name;
	}

	public String getResourceID() {
		return m_resourceID;
	}

	public String getPluginID() {
		return m_pluginID;
	}
	
};
