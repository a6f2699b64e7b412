/*
 * Collects one audit record's fields and renders them as a single text line in toString. The
 * component, locus, MIME type and object are fixed at construction, while details, address and
 * principal are set afterwards. The principal comes from either setPrincipalID or setSubject, and
 * whichever is called last wins.
 */
package com.qualara.audit.client.core;

import com.qualara.security.core.Subject;

/**
 * One audit record: which component did what (locus) to which object, by whom and from where.
 */
public class AuditEvent {

    private final String m_component;
    private final String m_locus;
    private final String m_mimeType;
    private final String m_object;
    /**
     * Taken when the event is created, not when it is recorded, so the printed time is the
     * construction time.
     */
    private final long m_stamp = System.currentTimeMillis();
    private String m_details;
    private String m_address;
    private String m_principalID;

    public AuditEvent(String component, String locus, String mimeType, String object) {
        m_component = component;
        m_locus = locus;
        m_mimeType = mimeType;
        m_object = object;
    }

    public void setDetails(String details) {
        m_details = details;
    }

    public void setAddress(String address) {
        m_address = address;
    }

    public void setPrincipalID(String principalID) {
        m_principalID = principalID;
    }

    /** The acting principal is the subject's primary user. */
    public void setSubject(Subject subject) {
        // Overwrites any principal ID set earlier. A null subject throws NullPointerException.
        m_principalID = subject.getPrimaryUserPrincipalID();
    }

    /**
     * Fields that were never set print as null. The stamp prints in JDBC timestamp form, with
     * fractional seconds.
     */
    public String toString() {
        return new java.sql.Timestamp(m_stamp) + " " + m_component + " " + m_locus + " " + m_mimeType
            + " object=" + m_object + " principal=" + m_principalID + " address=" + m_address + " details=" + m_details;
    }
}
