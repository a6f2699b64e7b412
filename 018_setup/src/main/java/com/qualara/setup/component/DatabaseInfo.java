/*
 * Holds the driver name, URL, user, password and parameter map used to reach the setup database.
 * All values are set once in the constructor and read back through getters; there are no setters.
 */
package com.qualara.setup.component;

import java.util.Map;

/**
 * This class contains information about the database used during setup.
 */
public class DatabaseInfo
{
    private String m_driverName;
    private String m_Url;
    private String m_user;
    private char[] m_password;
    private Map    m_paramDataMap;




    public DatabaseInfo(String driverName,
                          String url,
                          String user,
                          char[] password,
                          Map paramData)
    {
        m_driverName = driverName;
        m_Url = url;
        m_user = user;
        // The password array is kept as given, not copied, so any later change to the caller's
        // array also shows in getPassword.
        m_password = password;
        m_paramDataMap = paramData;
    }


    public String getDriverName()
    {
        return m_driverName;
    }


    public String getUrl()
    {
        return m_Url;
    }


    public String getUser()
    {
        return m_user;
    }


    public char[] getPassword()
    {
        return m_password;
    }


    public Map getParamDataMap()
    {
        return m_paramDataMap;
    }
} // end-of-class DatabaseInfo
