/*
 * Reads database connection settings from the system Preferences node for this class's package,
 * with one key per item. Each DatabaseInfoItem supplies its key through toString. Only the
 * password value is passed through ServerCrypto.decrypt before it is returned.
 */
package com.qualara.setup.component.services;

import com.qualara.crypto.server.ServerCrypto;

import java.util.prefs.Preferences;

public class DatabaseConfiguration
{
    public static class DatabaseInfoItem
    {
        protected DatabaseInfoItem(int id)
        {
            m_id = id;
        }

        public boolean equals(Object otherObj)
        {
            if (!(otherObj instanceof DatabaseInfoItem))
            {
                return false;
            }
            DatabaseInfoItem other = (DatabaseInfoItem) otherObj;
            // Equality and hashCode depend only on the id, so two items with the same id count as
            // the same key.
            return (m_id == other.m_id);
        }
        
        public int hashCode()
        {
            return m_id;
        }

        public String toString()
        {
            // The Preferences key comes from here; for example, ITEM_USER gives
            // "databaseConfigItem-2".
            return "databaseConfigItem-" + m_id;
        }
        
        private int m_id;
    }
    
    public final static DatabaseInfoItem ITEM_DRIVER = new DatabaseInfoItem(0);
    public final static DatabaseInfoItem ITEM_JDBC_URL = new DatabaseInfoItem(1);
    public final static DatabaseInfoItem ITEM_USER = new DatabaseInfoItem(2);
    public final static DatabaseInfoItem ITEM_PASSWORD = new DatabaseInfoItem(3);
    
    public static String getDataBaseInfo(DatabaseInfoItem item)
    {
        Preferences preferences = Preferences.systemNodeForPackage(DatabaseConfiguration.class);
        // Returns null when the key has no stored value.
        String value = preferences.get(item.toString(), null);
        // The password check compares references, and decrypt is skipped when nothing is stored.
        if (item == ITEM_PASSWORD && value != null)
        {
            value = ServerCrypto.decrypt(value);
        }
        return value;
    }
}
