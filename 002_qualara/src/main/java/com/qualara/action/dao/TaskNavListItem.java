/*
 * Serializable value holding one navigation entry: display name, group, URL, user help URL, the
 * owning action's resource ID, the gateway target locus and ordering. A selected flag is the only
 * field that can change after construction.
 */
package com.qualara.action.dao;

import com.qualara.action.ITaskNavListItem;

import java.io.Serializable;

public class TaskNavListItem implements ITaskNavListItem, Serializable
	{
		private String m_name;
		private String m_group;
		private String m_url;
		private String m_userHelpUrl;
		private String m_resourceID;
		private String m_targetLocus;
		private int m_ordering;
		private boolean m_isSelected;
		/**
		 * This allows old serialized versions to be read by new code without fail
		 */
		private static final long serialVersionUID = 1L;
		
		/**
		 * Short form for entries without an action: resource ID and target locus are null and
		 * ordering is 0.
		 */
		public TaskNavListItem(String name, String group, String url, String userHelpUrl)
			{
			    this(name,group,url,userHelpUrl,null,null,0);
			}
		
		public TaskNavListItem(String name, String group, String url, String userHelpUrl, String resourceID, String targetLocus, int ordering)
			{
				m_name = name;
				m_group = group;
				m_url = url;
				m_userHelpUrl = userHelpUrl;
				m_resourceID = resourceID;
				m_targetLocus = targetLocus;
				m_ordering = ordering;
			}
		
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getResourceID()
         */
		@Override
		public String getResourceID() 
			{
				return m_resourceID;
			}

		/**
		 * The string form is just the name, so it is null when the name is null.
		 */
		public String toString()
			{
				return getName();
			}
		
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getName()
         */
		@Override
		public String getName()
			{
				return m_name;
			}

		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getGroup()
         */
		@Override
		public String getGroup()
			{
				return m_group;
			}

		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getUrl()
         */
		@Override
		public String getUrl()
			{
				return m_url;
			}
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getUserHelp()
         */
		@Override
		public String getUserHelp()
			{
				return m_userHelpUrl;
			}
		/**
		 * False until setSelected is called; isSelected returns the same value.
		 */
		public boolean getSelected()
			{
				return m_isSelected;
			}
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#isSelected()
         */
		@Override
		public boolean isSelected()
			{
				return getSelected();
			}
		/**
		 * Sets the flag read by both getSelected and isSelected.
		 */
		public void setSelected(boolean selected)
			{
				m_isSelected = selected;
			}
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getOrdering()
         */
		@Override
		public int getOrdering()
			{
			    return m_ordering;
			}
		/* (non-Javadoc)
         * @see com.qualara.action.ITaskNavListItem#getTargetLocus()
         */
		@Override
		public String getTargetLocus()
			{
			    // Null for link entries and for items made with the four-argument constructor.
			    return m_targetLocus;
			}
	}
