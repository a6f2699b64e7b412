package com.qualara.action;

import com.qualara.action.dao.TaskNavListItem;
import com.qualara.util.csv.LineBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskNavList implements Serializable {
	/**
	 * Items keep insertion order, which is the display order.
	 */
	private List<TaskNavListItem> m_navItems = new ArrayList<TaskNavListItem>();
	/**
	 * Serial version UID:
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Add a nav item:
	 * @param item
	 */
	public void add(TaskNavListItem item) {
		m_navItems.add(item);
	}

	/**
	 * Public access method:
	 * @return
	 */
	public List<TaskNavListItem> getAllItems() {
		// Returns the live list; changes affect this nav list.
		return m_navItems;
	}

	public String toString() {
		return LineBuilder.build( m_navItems );
	}

	/**
	 * Given a list of resrouceids, set these as selected if they
	 * exist in the list:
	 * @param resourceIDs
	 */
	public void setCurrent(Collection<String> resourceIDs) {
		// Copied into a set so each lookup is constant time.
		Set<String> resourceIDSet = new HashSet<String>( resourceIDs );
		
		for( TaskNavListItem refItem : m_navItems ) {
			String itemResourceID = refItem.getResourceID();
			boolean selected = resourceIDSet.contains( itemResourceID );
			refItem.setSelected( selected );
		}
	}
};
