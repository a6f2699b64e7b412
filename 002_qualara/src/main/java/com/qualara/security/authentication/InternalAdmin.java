/*
 * Hands out an administrator Subject only to callers whose class name starts with one of a fixed
 * list of prefixes, and decides this by inspecting the call stack. Any other caller gets a
 * NOT_AUTHENTICATED SecurityException. A new subject is built on each successful call.
 */
package com.qualara.security.authentication;

import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;

import java.util.ArrayList;

public class InternalAdmin
{
    public static Subject getInternalAdmin() throws com.qualara.security.core.SecurityException
    {
        // A new Throwable's stack trace reveals the immediate caller. When the first frame is
        // Throwable's own constructor, the caller sits one frame further down, hence offset 2.
        Throwable throwable = new Throwable();
        StackTraceElement[] trace = throwable.getStackTrace();
        int iOffset = 1;
        if (trace[0].getClassName().equals(Throwable.class.getName()))
        {
           iOffset = 2;
        }
        String classFriendOrFoe = trace[iOffset].getClassName();
        for (int iFriends = 0; iFriends < FRIEND_COUNT; ++iFriends)
        {
            // This is a prefix match, so any class in a listed package qualifies, including
            // subpackages and any class whose name merely begins with the same text.
            if (classFriendOrFoe.startsWith(FRIENDS[iFriends]))
            {
                return getAdmin(classFriendOrFoe);
            }
        }

        throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.NOT_AUTHENTICATED);

    } // method getInternalAdmin

    /**
     * The user ID is "admin: " plus the caller's last name segment, so com.qualara.process.Runner
     * gives "admin: Runner". The subject holds a Native user principal and everyone, has admin
     * set, and uses the fixed session ID -1.
     */
    private static Subject getAdmin(String className)
    {
        ArrayList<String> principals = new ArrayList<String>(2);
        final String USER_ID = "admin: ";
        String userID = USER_ID;

        String[] strings = className.split("\\.");
        if (strings.length > 0)
        {
            userID = userID + strings[strings.length - 1];
        }

        principals.add(new PrincipalUser("Native",
                                         null, userID).getID());
        principals.add(PrincipalEveryone.getPrincipalID());

        SubjectData data = new SubjectData(userID,
                                           principals,
                                           0,
                                           true, // must always be admin
                                           -1L); // fixed session ID

        return new Subject(data, null);
    }

        private static final String[] FRIENDS = {
            "com.qualara.cmor", "com.qualara.repository",
            "com.qualara.notification", "com.qualara.security.internal",
            "com.qualara.pev.internal", "com.qualara.process", "com.qualara.scoring", "com.qualara.groupman", "com.qualara.er.mmd.internal",
            "com.qualara.security.authentication.TestInternalAdmin$OfficerFriendly"};

        private static final int FRIEND_COUNT = FRIENDS.length;

}
