/*
 * Holds a serializable snapshot of a user's identity: a user ID, a list of principal IDs with one
 * picked as primary by index, an admin flag, a serial number, and an optional annotation message
 * and address. Each constructor copies the principal list into an unmodifiable list, so later
 * changes to the caller's list do not show through.
 */
package com.qualara.security.core.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectData
	implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String m_userID;
	private List<String> m_principalIDs;
	private int m_principleIndex;
	private boolean m_isAdmin;
	private long m_serialNumber;
    private String m_annotationMessage;
    private String m_address;

	public SubjectData(String userID, List<String> principalIDs, int primaryUserIndex, boolean isAdmin, long serialNumber)
	{
	    // The delegated constructor already sets every field and leaves the annotation message and
	    // address null.
	    this(userID, principalIDs, primaryUserIndex, isAdmin, serialNumber, null, null);
		m_userID = userID;
        m_principalIDs = Collections.unmodifiableList(new ArrayList<String>(principalIDs));
		m_principleIndex = primaryUserIndex;
		m_isAdmin = isAdmin;
		m_serialNumber = serialNumber;
	}

	public SubjectData(String userID, List<String> principalIDs, int primaryUserIndex, boolean isAdmin)
	{
		// The serial number defaults to the current time in milliseconds.
		this(userID, principalIDs, primaryUserIndex, isAdmin, System.currentTimeMillis(), null, null);
	}

    public SubjectData(String userID, List<String> principalIDs, int primaryUserIndex, boolean isAdmin, long serialNumber,
            String annotationMessage, String ip)
    {
        m_userID = userID;
        m_address = ip;
        // A null list makes the ArrayList copy throw NullPointerException.
        m_principalIDs = Collections.unmodifiableList(new ArrayList<String>(principalIDs));
        m_principleIndex = primaryUserIndex;
        m_isAdmin = isAdmin;
        m_annotationMessage = annotationMessage;
        m_serialNumber = serialNumber;
    }

	public List<String> getPrincipalIDs()
	{
		return m_principalIDs;
	}

	public String getPrimaryUserPrincipalID()
	{
		// The index is not checked when the object is built, so with two IDs and index 2 this
		// throws IndexOutOfBoundsException.
		return m_principalIDs.get(m_principleIndex);
	}

	public boolean isAdmin()
	{
		return m_isAdmin;
	}

	public String getUserID()
	{
		return m_userID;
	}

	@Override
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("SubjectData: ");
		result.append(m_userID);
		if (m_isAdmin)
			result.append(" an Admin!");
		result.append("\nMember of:\n");
		// Serial number, annotation message and address are left out of this text.
		for (String m_principalID : m_principalIDs) result.append(" \t ").append(m_principalID).append("\n");
		return result.toString();
	}

	public long getSerialNumber()
	{
		return m_serialNumber;
	}

    public String getAnnotationMessage() {
        return m_annotationMessage;
    }

    public String getAddress() {
        return m_address;
    }
}
