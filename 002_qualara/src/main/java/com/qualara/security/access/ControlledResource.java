/*
 * Names a resource by a point of enforcement plus a ResourceID, and converts to and from an
 * external string of the form poe:id. Constructors reject null parts with the project's
 * IllegalArgumentException, and the string constructor splits its input with a regex. equals and
 * hashCode both work from externalize, so two resources match only when their poe and id strings
 * match exactly.
 */
package com.qualara.security.access;

import com.qualara.security.core.IllegalArgumentException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlledResource {
    private String           m_poe;
    private ResourceID m_id;

    static final char ID_SEPERATOR = ':';

    public ControlledResource(final String pointOfEnforcement, final String resourceID) throws IllegalArgumentException {
        if (pointOfEnforcement == null || resourceID == null) {
            throw new IllegalArgumentException(2);
        } else {
            m_poe = pointOfEnforcement;
            m_id = new ResourceID(resourceID);
        }
    }

    public ControlledResource(String pointOfEnforcement, ResourceID resourceID) throws IllegalArgumentException {
        if (pointOfEnforcement == null || resourceID == null) {
            throw new IllegalArgumentException(2);
        } else {
            m_poe = pointOfEnforcement;
            m_id = resourceID;
        }
    }

    public String toString() {
        // Returns only the id, not the poe; externalize gives the full form.
        return m_id.toString();
    }

    public ControlledResource(String externalForm) throws IllegalArgumentException {
    	if (externalForm == null) {
    		throw new IllegalArgumentException(3, "null");
    	}
    	
    	// The first (.*) is greedy, so the split falls at the last colon: "a:b:c" gives poe "a:b"
    	// and id "c".
    	Matcher matcher = REGX_PATTERN.matcher(externalForm);
    	boolean matchesPattern = matcher.matches();
    	
        // A string with no colon fails the match and is rejected.
        if ((!matchesPattern) || (matcher.groupCount() != 3)) {
            throw new IllegalArgumentException(3, externalForm);
        }

        m_poe = matcher.group(1);

        String rValue = matcher.group(3);
        // An empty id, as in "poe:", is rejected, while an empty poe, as in ":x", is accepted.
        if ((rValue == null) || (rValue.length() == 0)) {
        	throw new IllegalArgumentException(3, externalForm);
        }

        m_id = new ResourceID(rValue);
    }

    public String externalize() {
        StringBuilder string = new StringBuilder(m_poe);
        string.append(ID_SEPERATOR);
        string.append(m_id);
        return string.toString();
    }

    public String getPointOfEnforcement() {
        return m_poe;
    }

    public ResourceID getID() {
        return m_id;
    }

    /**
     * Two resources are equal when their external forms are equal; hashCode is overridden to
     * match.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        else if ( ! (obj instanceof ControlledResource) ) {
            return false;
        }
        else {
            ControlledResource other = (ControlledResource) obj;
            String us = this.externalize();
            String them = other.externalize();
            return us.equals(them);
        }
    }

    public int hashCode() {
        return externalize().hashCode();
    }

    /**
     * The pattern is built from ID_SEPERATOR, so changing that constant changes both parsing and
     * externalize.
     */
    private static Pattern REGX_PATTERN = Pattern.compile("(.*)([" + ID_SEPERATOR + "])(.*)");
}
