package com.qualara.security.provider.ldap;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.PartialResultException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;

import org.apache.log4j.Logger;

/**
 * This class will perform paged LDAP queries which return a large number of
 * search results and fetches the remaining values of ranged multi-valued
 * attributes e.g. tokenGroups.
 */
public final class LDAPPagedQuery
{
    private static final Logger LOGGER = Logger.getLogger(LDAPPagedQuery.class);

    /** Page size used for paged searches */
    private static final int PAGE_SIZE = 1000;

    /** This list contains results which have at least 1 multi-value attribute with incomplete results */
    private final List<IncompleteResultRecord> m_incompleteResultRecords = new ArrayList<>();

    /** These variables are all passed in via constructor **/
    private final String m_searchBase;
    private final String m_searchFilter;
    private final String m_uniqueNameAttribute;
    private final List<String> m_additionalAttribsList = new ArrayList<>();

    /** map of values for the unique name attribute to the namespace name **/
    private final Map<String, String> m_uniqueNameToNamespaceName = new TreeMap<>();

    /** results map keyed by namespace name **/
    private final Map<String, LDAPRecord> m_results = new TreeMap<>();

    /**
     * This structure tracks where we've stopped retrieving results for a
     * multi-valued attribute e.g. tokenGroups
     */
    private class IncompleteResultRecord
    {
        public final String m_namespaceName;
        public final String m_attributeName;
        public final int m_fetchedRange;

        /**
         * fetchedRange is the inclusive upper index of the values already received for this
         * attribute.
         */
        public IncompleteResultRecord(final String namespaceName,
                                      final String attributeName,
                                      final int fetchedRange)
        {
            m_namespaceName = namespaceName;
            m_attributeName = attributeName;
            m_fetchedRange = fetchedRange;
        }
    }

    /**
     * Constructor taking search parameters as inputs.
     *
     * @param searchBase - base for this search
     * @param searchFilter - LDAP filter for this search
     * @param uniqueNameAttribute - name of the attribute to use as a unique identifier of an object
     * @param additionalAttribsList - additional attributes to retrieve
     */
    public LDAPPagedQuery(final String searchBase,
                          final String searchFilter,
                          final String uniqueNameAttribute,
                          final List<String> additionalAttribsList)
    {
        m_searchBase = searchBase;
        m_searchFilter = searchFilter;
        m_uniqueNameAttribute = uniqueNameAttribute;
        m_additionalAttribsList.addAll(additionalAttribsList);
    }

    /**
     * Get the results keySet, this will retrieve all values for the unique name
     * attribute
     *
     * @return Set<String> contains values for the unique name attribute
     */
    public Set<String> getUniqueNames()
    {
        // The view is read-only but live, so a later fetchAllResults call changes what it
        // contains.
        return Collections.unmodifiableSet(m_uniqueNameToNamespaceName.keySet());
    }

    /**
     * Supply a value for the unique name attribute to return the associated LDAP
     * record. If no record is found, a new LDAPRecord will be returned.
     *
     * @param uniqueName - value of the unique name attribute
     * @return LDAPRecord - LDAPrecord associated with the unique name attribute
     */
    public LDAPRecord getResultForUniqueName(final String uniqueName)
    {
        LDAPRecord returnResult = null;

        final String namespaceName = m_uniqueNameToNamespaceName.get(uniqueName);
        if (namespaceName != null)
        {
            returnResult = m_results.get(namespaceName);
        }

        if (returnResult == null)
        {
            // When no record is found, the returned record has a null namespace name and is not
            // stored in the results map.
            returnResult = new LDAPRecord(namespaceName);
        }

        return returnResult;
    }

    /**
     * Fetch all results base on the parameters supplied in the constructor.
     *
     * @param ctx LDAP context
     */
    public synchronized void fetchAllResults(final LdapContext ctx)
    {
        // Earlier results are discarded, so each call rebuilds both maps from scratch;
        // m_incompleteResultRecords is only drained, never cleared.
        m_uniqueNameToNamespaceName.clear();
        m_results.clear();

        // set the paging attributes so that we can use paging for search
        Control[] resultCtls = null;
        boolean pagedResponse = false;
        try
        {
            // The true flag marks paging as critical, so a server that does not support it must
            // reject the search rather than ignore the control.
            resultCtls = new Control[] { new PagedResultsControl(PAGE_SIZE, true) };
            ctx.setRequestControls(resultCtls);
            pagedResponse = true;
        }
        catch (final NamingException ex)
        {
            // not really a problem, we're just won't use paged responses
        }
        catch (final IOException ex)
        {
            // not really a problem either, we're just won't use paged responses
        }
        LOGGER.debug("Paging control status: " + (pagedResponse ? "enabled" : "disabled"));

        // search and loop on results...
        try
        {
            // metrics for results fetched
            final long startMills = System.currentTimeMillis();

            // search controls for the initial search
            final SearchControls searchCtls = new SearchControls();
            searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            // A count limit of zero requests no client-side limit; the server may still enforce
            // its own size limit.
            searchCtls.setCountLimit(0);
            int totalResults = 0;
            boolean nextPageReady = false;

            // setup the return attributes for the initial search
            final List<String> returnAttribsList = new ArrayList<>();
            returnAttribsList.addAll(m_additionalAttribsList);
            // The unique name attribute is always requested, even when the caller's list is empty,
            // so every entry can be indexed by it.
            returnAttribsList.add(m_uniqueNameAttribute);
            searchCtls.setReturningAttributes(returnAttribsList.toArray(new String[returnAttribsList.size()]));

            // perform paging results needs ->
            do
            {
                final NamingEnumeration<SearchResult> results = ctx.search(m_searchBase, m_searchFilter, searchCtls);

                // get results from this ->
                while ((results != null) && results.hasMoreElements())
                {
                    processResult(results.next());
                    totalResults++;
                }

                // are we paging here and are there more results ->
                if (pagedResponse)
                {
                    // When paging is off, nextPageReady stays false, so the loop runs exactly once
                    // and returns only what the server sends without paging.
                    nextPageReady = prepareNextPage(ctx);
                }

            }
            while (nextPageReady);

            // examine any incomplete result records and fetch remaining values
            while (!m_incompleteResultRecords.isEmpty())
            {
                // setup now for just this namespace
                searchCtls.setSearchScope(SearchControls.OBJECT_SCOPE);

                // pop this off the list
                final IncompleteResultRecord incResult = m_incompleteResultRecords.remove(0);

                // because this is a different search, we probably need another control object
                if (pagedResponse)
                {
                    // Each new search needs a fresh paged control without a cookie; reusing the
                    // last cookie would continue the earlier search instead.
                    resultCtls = new Control[] { new PagedResultsControl(PAGE_SIZE, true) };
                    ctx.setRequestControls(resultCtls);
                }

                // setup the return attributes for this namespace
                returnAttribsList.clear();
                returnAttribsList.add(m_uniqueNameAttribute);
                // The ranged fetch resumes one past the last index already received, for example
                // an upper bound of 1499 becomes "1500-*", so no value is fetched twice or
                // skipped.
                final String rangeString = (incResult.m_fetchedRange + 1) + "-*";
                final int rangeOptionIndex = incResult.m_attributeName.toLowerCase().indexOf(";range=");
                final String baseAttributeName = (rangeOptionIndex >= 0) ? incResult.m_attributeName.substring(0, rangeOptionIndex) : incResult.m_attributeName;
                returnAttribsList.add(baseAttributeName + ";Range=" + rangeString);
                searchCtls.setReturningAttributes(returnAttribsList.toArray(new String[returnAttribsList.size()]));

                do
                {
                    LOGGER.debug("Getting additional results for [" + incResult.m_namespaceName + "] (" + rangeString + ")");

                    final NamingEnumeration<SearchResult> results = ctx.search(incResult.m_namespaceName, m_searchFilter, searchCtls);

                    // get results from this ->
                    while ((results != null) && results.hasMoreElements())
                    {
                        processResult(results.next());
                    }

                    // are we paging here and are there more results ->
                    if (pagedResponse)
                    {
                        // nextPageReady keeps the value left by the previous loop, so it must be
                        // refreshed here whenever paging is on.
                        nextPageReady = prepareNextPage(ctx);
                    }

                }
                while (nextPageReady);
            }

            final long endMills = Long.valueOf(System.currentTimeMillis());
            final long elapsedMills = endMills - startMills;
            LOGGER.debug("Fetched " + totalResults + " results in " + elapsedMills + " milliseconds");
            if (elapsedMills > 0)
            {
                // Example: 2500 results in 500 ms gives 5000 records per second; the check above
                // prevents division by zero.
                final float rps = (totalResults / (float) elapsedMills) * 1000F;
                LOGGER.debug("  Records per second: " + rps);
            }
        }
        catch (final PartialResultException ex)
        {
            LOGGER.warn(ex);
        }
        catch (final IOException ex)
        {
            LOGGER.warn(ex);
        }
        catch (final NamingException ex)
        {
            LOGGER.warn(ex);
        }
    }

    /**
     * Populate the LDAPRecord with the results and set up tracking infrastructure
     * so we don't miss any multi-valued attributes.
     *
     * @param result
     */
    private void processResult(final SearchResult result)
    {
        final String namespaceName = result.getNameInNamespace();
        // Records are keyed by full DN so that the ranged follow-up searches merge their values
        // into the record made by the first search.
        LDAPRecord resultRecord = m_results.get(namespaceName);
        if (resultRecord == null)
        {
            resultRecord = new LDAPRecord(namespaceName);
            m_results.put(namespaceName, resultRecord);
        }

        // get the attributes returned from this object
        try
        {
            final Attributes attrs = result.getAttributes();
            final NamingEnumeration<String> attributeIDs = attrs.getIDs();

            // lower case for unique name attribute...
            final String lowerUniqueNameAttribute = m_uniqueNameAttribute.toLowerCase();

            // loop on the attributes...
            while (attributeIDs.hasMore())
            {
                // get the attribute id
                final String attributeID = attributeIDs.next();
                final String lowerAttributeID = attributeID.toLowerCase();
                // This matches the name exactly or with options, ignoring case, so "cn" also
                // matches ranged forms such as "cn;range=0-999" but not "cNName"; every value of
                // a matching attribute is treated as a unique name.
                if (lowerAttributeID.equals(lowerUniqueNameAttribute) || lowerAttributeID.startsWith(lowerUniqueNameAttribute + ";"))
                {
                    // pull out the associated attribute values for the unique name
                    // put it in the unique name user map...
                    final Attribute uniqueNameAttr = attrs.get(attributeID);
                    if (uniqueNameAttr == null)
                    {
                        LOGGER.debug("    No [" + m_uniqueNameAttribute + "] attributes returned for [" + namespaceName + "]");
                        continue;
                    }

                    // unique name could contain multiple values, loop through these and
                    // populate the unique name user map
                    final NamingEnumeration<?> uniqueNameEnum = uniqueNameAttr.getAll();
                    while (uniqueNameEnum.hasMore())
                    {
                        final String uniqueName = NamingEnumerationToString(uniqueNameEnum.next());

                        // add it to the unique name to namespace name map
                        m_uniqueNameToNamespaceName.put(uniqueName, namespaceName);
                    }
                }
                else
                {
                    // pull out the associated attribute values or the result record ->
                    final Attribute attribute = attrs.get(attributeID);
                    if (attribute == null)
                    {
                        LOGGER.debug("    No [" + attributeID + "] attributes returned for [" + namespaceName + "]");
                    }
                    else
                    {
                        // can be multi-value, loop on these values ->
                        final NamingEnumeration<?> attributesValuesEnum = attribute.getAll();
                        while (attributesValuesEnum.hasMore())
                        {
                            // add the result to the record ->
                            resultRecord.addValue(attributeID, NamingEnumerationToString(attributesValuesEnum.next()));
                        }
                    }

                    // look at this attribute for range information
                    if (lowerAttributeID.contains("range") && (lowerAttributeID.contains("-")) && (!lowerAttributeID.endsWith("*")))
                    {
                        final int index = lowerAttributeID.lastIndexOf('-');
                        // The index is always below the length here, because the ID does not end
                        // with "*" and lastIndexOf returns at most length minus one.
                        if ((index > 0) && (index < lowerAttributeID.length()))
                        {
                            final String upperRangeString = lowerAttributeID.substring(index + 1);
                            final IncompleteResultRecord incResult = new IncompleteResultRecord(namespaceName,
                                                                                                attributeID,
                                                                                                Integer.parseInt(upperRangeString));
                            m_incompleteResultRecords.add(incResult);

                            LOGGER.debug("  RANGE: [" + namespaceName + "] has additional [" + attributeID + "] attributes - " + upperRangeString);
                        }
                    }
                }
            }
        }
        catch (final NamingException ex)
        {
            LOGGER.warn(ex);
        }
    }

    /**
     * Convert the LDAP name enumeration opject to string.
     *
     * @param object value
     * @return LDAP attribute value
     */
    protected static String NamingEnumerationToString(final Object object)
    {
        String returnString = null;

        if (object != null)
        {
            if (object instanceof byte[])
            {
                // if byte array convert to string, in UTF-8 as LDAP strings are...
                returnString = new String((byte[])object, StandardCharsets.UTF_8);
            }
            else if (object instanceof String)
            {
                // id it's already a string don't change that...
                returnString = (String)object;
            }
            else
            {
                // let toString() do it's magic
                returnString = object.toString();
            }
        }

        return returnString;
    }

    /**
     * Prepares for the next page of results have been fetched. Returns true if
     * additional pages of results exist, otherwise returns false.
     *
     * @param ctx LDAP Context
     * @return boolean true if more results exist
     */
    private static boolean prepareNextPage(final LdapContext ctx)
    {
        boolean successFlag = false;

        try
        {
            // Examine the paged results control response
            final Control[] controlArray = ctx.getResponseControls();
            if (controlArray != null)
            {
                for (final Control control : controlArray)
                {
                    if (control instanceof PagedResultsResponseControl)
                    {
                        // set the returned control byte array, get the next set of results
                        final byte[] cookie = ((PagedResultsResponseControl)control).getCookie();
                        // A null cookie means this response carried no paging state; an empty
                        // cookie still counts as more pages here.
                        if (cookie != null)
                        {
                            final Control[] resultCtls = { new PagedResultsControl(PAGE_SIZE, cookie, true) };
                            ctx.setRequestControls(resultCtls);
                            successFlag = true;
                        }
                    }
                }
            }
        }
        catch (final IOException ex)
        {
            LOGGER.warn(ex);
        }
        catch (final NamingException ex)
        {
            LOGGER.warn(ex);
        }

        return successFlag;
    }
}
