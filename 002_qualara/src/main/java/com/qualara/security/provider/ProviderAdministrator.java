package com.qualara.security.provider;

import com.qualara.language.I18nText;

import java.security.ProviderException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the top level administrator interface for security providers. Not all providers
 * support or allow all administrative capabilities.
 */
public interface ProviderAdministrator
{
	/**
	 * @return a list of configured providers that can be administered (RO).
	 */
	public List getConfiguredProviders(I18nText inI18NText);

	/**
	 * @param inProviderID ID of the provider to be queried (RO).
	 * @param inName Name of pgroup in question (RO).
	 * @return the definition of named pgroup.
	 * @throws ProviderException ...
	 */
	public PGroup getPGroup(String inProviderID, String inName) throws ProviderException;
	
	/**
	 * @param inProviderID ID of the provider that is to be queried (RO).
	 * @return a list of all pgroup names.
	 */
	public List getPGroupNames(String inProviderID);

	/**
	 * @param inPGroup pgroup to add/replace (RO).
	 * @throws ProviderException ...
	 */
	public void putPgroup(PGroup inPGroup) throws ProviderException;
	
	/**
	 * @param inUserList list to put (RO).
	 * @throws ProviderException ...
	 */
	public void putAllowedUserList(AllowedList inUserList) throws ProviderException;
	
	/**
	 * @param inProviderID ID of the provider that is to be queried (RO).
	 * @return the list of users allowed to log on.
	 * @throws ProviderException ...
	 */
	public AllowedList getAllowedUserList(String inProviderID) throws ProviderException;
	
	/**
	 * This class provides details about what administration is supported by a given provider.
	 * Not every provider supports each of the administration functions.
	 */	
	public static class ProviderCapabilities
	{
		/**
		 * Immutable description of which administrative features one provider supports.
		 */
		private final String m_providerID;
		private final String m_displayName;
		private final boolean m_hasAllowedUserListSupport;
		private final boolean m_hasPGroupSupport;
		
		/**
		 * Constructor.
		 * 
		 * @param inProviderID Unique ID for this provider.
		 * @param inDisplayName User friendly name to be used in headings.
		 * @param inHasAllowedUserListSupport Provider supports the allowed user list.
		 * @param inHasPGroupSupport Provider supports pgroups.
		 */
		public ProviderCapabilities(String inProviderID, String inDisplayName,
									boolean inHasAllowedUserListSupport, boolean inHasPGroupSupport)
		{
			m_providerID = inProviderID;
			m_hasAllowedUserListSupport = inHasAllowedUserListSupport;
			m_hasPGroupSupport = inHasPGroupSupport;
			m_displayName = inDisplayName;
		}

		/**
		 * @return Returns the providerID.
		 */
		public String getProviderID()
		{
			return m_providerID;
		}

		/**
		 * @return User friendly name.
		 */
		public String getDisplayName()
		{
			return m_displayName;
		}

		/**
		 * @return Returns true if the provider supports an allowed user list.
		 */
		public boolean isHasAllowedUserListSupport()
		{
			return m_hasAllowedUserListSupport;
		}

		/**
		 * @return Returns true if the provider supports pgroups.
		 */
		public boolean isHasPGroupSupport()
		{
			return m_hasPGroupSupport;
		}
	}

	/**
	 * This class delivers the allowed user list for a provider instance.
	 */
	public static class AllowedList
	{
		/**
		 * Mutable holder; getAllowedUsers returns the live list, so changes made by callers affect
		 * this object.
		 */
		private String m_providerID;
		/**
		 * Holds Member entries only.
		 */
		private List m_allowedUsers; // List<Member>

		/**
		 * Constructor. 
		 * 
		 * @param inProviderID set the ID for the provider that this list is for.
		 */
		public AllowedList(String inProviderID)
		{
			m_allowedUsers = new ArrayList();
			m_providerID = inProviderID;
		}
		
		/**
		 * Add a Member to this list.
		 * 
		 * @param inMember member to add to the list.
		 */
		public void addMember(Member inMember)
		{
			m_allowedUsers.add(inMember);	
		}

		/**
		 * @return Identifier for provider instance.
		 */
		public String getProviderID()
		{
			return m_providerID;
		}

		/**
		 * @return List of allowed users.
		 */
		public List getAllowedUsers()
		{
			return m_allowedUsers;
		}
	}

	/**
	 * This class delivers a pgroup.
	 */
	public static class PGroup
	{
		private String m_providerID;
		private String m_pgroupName;
		/**
		 * Returned as is by getMembers, so changes made by callers are visible here.
		 */
		private List m_members;
		/**
		 * @param inProviderID Identifies the provider instance.
		 * @param inPgroupName Names the pgroup.
		 */
		public PGroup(String inProviderID, String inPgroupName)
		{
			m_members = new ArrayList();
			m_providerID = inProviderID;
			m_pgroupName = inPgroupName;
		}
		
		/**
		 * @return Returns the providerID.
		 */
		public String getProviderID()
		{
			return m_providerID;
		}
		
		/**
		 * @return PGroup name.
		 */
		public String getPgroupName()
		{
			return m_pgroupName;
		}
		
		/**
		 * @return List of the Members for this pgroup
		 */
		public List getMembers()
		{
			return m_members;
		}

		/**
		 * @param inMember Add a Member to this pgroup.
		 */
		public void addMember(Member inMember) {
			m_members.add(inMember);
		}
	}

	/**
	 * Encapsulates a member. 
	 */
	public static class Member
	{
		/**
		 * Pairs a domain with a user ID; there are no equals or hashCode overrides, so duplicate
		 * detection in lists is by identity.
		 */
		private String m_domain;
		private String m_userID;
		
		/**
		 * @param inDomain domain of user (RO).
		 * @param inUserID user ID of the member (RO).
		 */
		public Member(String inDomain, String inUserID) 
		{
			m_domain = inDomain;
			m_userID = inUserID; 
		}
		
		/**
		 * @return Returns the domain.
		 */
		public String getDomain()
		{
			return m_domain;
		}
		
		/**
		 * @return userid for this Member.
		 */
		public String getUserID()
		{
			return m_userID;
		}
	}
}
