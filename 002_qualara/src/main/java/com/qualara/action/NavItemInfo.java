package com.qualara.action;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Read-only row of the navigation item table; one resource may have several rows.
 */
public class NavItemInfo {
	private String m_resourceID;
	private String m_name;
	private String m_grouping;
	private String m_locus;
	private String m_targetLocus;
	private int    m_ordering;
	
	/**
	 * Constructor, initalise the class from the result set, which must be 
	 * laid out like this:
	 * SELECT RESOURCEID, NAME, GROUPPING, LOCUS, TARGETLOCUS, ORDERING 
	 * 		FROM SPSSACTION_NAV_ITEM
	 * @param rs
	 * @throws SQLException
	 */
	public NavItemInfo(ResultSet rs) throws SQLException {
		m_resourceID  = rs.getString(1);
		m_name        = rs.getString(2);
		m_grouping    = rs.getString(3);
		m_locus       = rs.getString(4);
		m_targetLocus = rs.getString(5);
		m_ordering    = rs.getInt(6);	
	}
	
	public String getGrouping() {
		return m_grouping;
	}

	public String getLocus() {
		return m_locus;
	}

	public String getName() {
		return m_name;
	}

	public int getOrdering() {
		return m_ordering;
	}

	public String getResourceID() {
		return m_resourceID;
	}

	public String getTargetLocus() {
		return m_targetLocus;
	}
	
}
