/*
 * Accepts a log entry but delegates to the no-argument constructor, keeping no state.
 */
package com.qualara.setup.component.sqlsql.internal;

import com.qualara.setup.component.LogEntry;

public class SchemaManager {

    public SchemaManager(final LogEntry logEntryIn)
    {
      this();
    }
    
    public SchemaManager()
    {
    }
}
