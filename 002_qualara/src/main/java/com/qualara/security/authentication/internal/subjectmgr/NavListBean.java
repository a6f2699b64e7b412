package com.qualara.security.authentication.internal.subjectmgr;

import com.qualara.action.ActionServices;
import com.qualara.action.TaskNavList;
import com.qualara.action.dao.TaskNavListItem;
import com.qualara.language.I18nText;
import com.qualara.language.StringWorks;
import com.qualara.security.core.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * A NavListBean is a collection of TaskNavListItem objects, which are
 * descriptions of menu items used in the NavBar display, built from a
 * {@link com.qualara.action.TaskNavList}. The NavList has the ability of
 * marking certain resourceIDs as "selected".
 */
public class NavListBean extends ArrayList<TaskNavListItem>
{
	/**
	 * Session attribute key under which the bean is kept between requests.
	 */
	public static final String SESSIONKEY_NAV_LIST = "ActionNavList";
	/**
	 * The subject on whose list we are based. This lets a list stored in
	 * the web session be reused while the user hasn't changed.
	 */
	private Subject m_subject;

	/**
	 * Is this "useful"?  The list is useful only if it holds entries
	 * besides the fixed footer items.
	 */
	private boolean m_isUseful;

	/**
	 * Items are sorted with the PEB link included. The footer is appended unsorted, so logout,
	 * about and the admin guide always come last, in that order.
	 */
	public NavListBean(TaskNavList navList, I18nText i18nText, Subject subject)
	{
		// We will return an object that is basically an internationalized
		// copy of the TaskNavList object.
		m_subject = subject;
		addAll(navList.getAllItems());

		// Add the PEB URL
		add(new TaskNavListItem(i18nText.get("admin/linkPeb"), null,
                                "/peb", null));

		// Use a comparator anonymous class to order the list based on
		// task name.
		Collections.sort( this, new Comparator<TaskNavListItem>()
		{
			// Case-insensitive by name. A null name throws NullPointerException during the sort.
			public int compare(TaskNavListItem i1, TaskNavListItem i2)
			{
				String name1 = i1.getName();
				String name2 = i2.getName();
				return name1.compareToIgnoreCase(name2);
			}
		} );

		// Is this useful at all?  Determined before the footer is added,
		// not counting the fixed PEB link.
		m_isUseful = size() > 1;

		// Add the footer.
		add(new TaskNavListItem(i18nText.get("admin/menuLogout"), null,
                                "/security/login", null));
		add(new TaskNavListItem(i18nText.get("admin/menuAbout"), null,
                                "/admin/about", null));
        
        // At the end, we have a link to the Admin Guide
        add(new TaskNavListItem(i18nText.get("admin/menuAdminGuide"), null,
                                "/admin/help/Documentation/AdministratorsGuide.pdf",
                                null));
	}

	/**
	 * @return true if the list had entries before the footer was added.
	 */
	public boolean isUseful()
	{
		// Fixed at construction. A size above 1 means at least one TaskNavList item besides the
		// PEB link.
		return m_isUseful;
	}

	/**
	 * Compares user IDs, not Subject objects, so a new login by the same user can keep the cached
	 * list.
	 */
	public boolean isSubjectMatch( Subject subject )
	{
		// Compare by user ID
		String myUserID = m_subject.getUserID();
		String herUserID = subject.getUserID();
		if (0 == myUserID.compareTo(herUserID))
			return true;
		return false;
	}

	/**
	 * Tell this navigation list that it has a these resourceIDs "selected"
	 * as in the sense that they have actions leading URIs that are
	 * parents to the URI upon which the servlet is currently be doing
	 * its business.  There can be quite a few of them...
	 * @param actionResourceIDs the selected resourceIDs. If this is null,
	 * nothing gets done.
	 */
	public void setSelected(Collection actionResourceIDs)
	{
		// A null collection leaves every item's selection unchanged, while an empty collection
		// deselects all.
		if (null==actionResourceIDs)
			return;

		// Use a Set for fast lookups.
		Set actionIDSet = new HashSet(actionResourceIDs);

		// Now let's do the actual work.
		Iterator iterator = iterator();
		while (iterator.hasNext())
		{
			TaskNavListItem taskNavListItem = (TaskNavListItem)iterator.next();
			String resourceID = taskNavListItem.getResourceID();

			// Do we have a match?
			boolean selected = actionIDSet.contains(resourceID);
			// Every item is set, so an item selected on an earlier request is cleared when its
			// resource ID is absent now.
			taskNavListItem.setSelected(selected);
		}
	}

    /**
     * Create or access the Navigation List Bean ("nav bar") stored in the
     * HTTP Session:
     * <ol><li>If there's no Subject, the bean is removed from the session.
     * </li><li>If there's no bean in the session, or it was built for a
     * different user, or caching is disabled, a new one is created for the
     * subject and stored in the session.</li><li>The bean's items are then
     * marked as selected according to the session's action IDs.</li></ol>
     * A local variable is used for the bean so that the session attribute
     * is only read and written once per request.
     */
    public static void prepareNavListBean(
    			Subject subject, HttpServletRequest request )
    {
       	// getSession() creates a session even on the logged-out path.
       	HttpSession session = request.getSession();
        
        // If we're logged out, there's nothing to see and NavList is undefined in this case.
        if (null==subject) {
        	session.removeAttribute(SESSIONKEY_NAV_LIST);
        	return;
        }

        I18nText i18nText = StringWorks.getI18nText( request );

        NavListBean navListBean = null;
        
        // We will assume we are going to get a new NavList until we are
        // proven otherwise.
        boolean needNewNavList = true;
        
        // Is there anything in the session?
        navListBean = (NavListBean) session.getAttribute(
              NavListBean.SESSIONKEY_NAV_LIST);
        // Reuse needs three things: a bean in the session, the same user ID, and caching enabled.
        // Otherwise a fresh list is built and stored.
        if (null != navListBean)
        {
	        // Do we have the same subject?
        	if (navListBean.isSubjectMatch(subject))
        	{
	        	// If caching is enabled we can reuse the existing list.
	        	boolean navlistCacheEnabled = StringWorks.isCacheEnabled();
	        	needNewNavList = ! navlistCacheEnabled;
        	}
        }
        
        if (true==needNewNavList)
        {
			// Create a nav list for the "bookkeeper" application profile
			// and put it away.
			navListBean = new NavListBean(
					ActionServices.createNavList(subject, i18nText, "bookkeeper"),
					i18nText, subject);
			session.setAttribute( NavListBean.SESSIONKEY_NAV_LIST,
                                  navListBean );
        }

		// Mark the selected ones
		Collection selectedActionIDs = (Collection)session.getAttribute( AuthenticationFilter.SESSION_ACTIONIDS );
		// Selection is reapplied on every request, including to a reused bean.
		navListBean.setSelected(selectedActionIDs);	
    }
}
