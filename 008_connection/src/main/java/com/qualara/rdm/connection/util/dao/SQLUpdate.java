package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * A SQL writer interface that encapsulates the SQL details of executing
 * statements on a Statement. Supports generics.
 *
 * @param <T> the type of the Object that has the field values to write
 */
public abstract class SQLUpdate<T> {
  /**
   * Create a Statement from the current connection and process the data object/List, writing
   * each row using the {@link #writeRows(Statement,Object)}  method callback defined by the caller.
   * @param data  the Object containing field values
   * @throws SQLException
   */
    protected SQLUpdate ( final T data) throws SQLException {
        Connection conn = null;
        Statement st = null;
        try{
            conn = SQLTransactionManager.getConnection();
	        st = conn.createStatement();
	        writeRows(st,data);
        }finally{
            if (st != null ) {
                try{
                    st.close();
                }catch(SQLException eSQL) {
                    Logger.getLogger(getClass()).error("Closing Statement",eSQL );
                }
            }
            if ((conn != null) && (!SQLTransactionManager.isTransactionActive())){
                try{
                    conn.close();
                }catch(SQLException eSQL) {
                    Logger.getLogger(getClass()).error("Closing Connection",eSQL );
                }
            }
        }
    }

/**
* A callback to handle each row write event for a Statement.
* The implementer of this abstract class must define
* his/her own callback method,
* which will be invoked during this constructor call to process the object.
* <br>
* <br>
* Processes an Object T object's row data.
* @param st  a SQL.Statement
* @param dataSet the Object T on which to call "executeUpdate" using a set of rows.
* @throws SQLException
*/
    public abstract void writeRows(final Statement st, final T dataSet) throws SQLException;
}
