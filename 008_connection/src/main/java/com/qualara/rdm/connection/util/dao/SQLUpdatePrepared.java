package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * A SQL writer interface that encapsulates the SQL details of executing
 * statements  on a PreparedStatement.
 * @param <T> the type of the Object that has the field values to write
 *
 */
public abstract class SQLUpdatePrepared<T> {
  /**
   * Prepare a Statement from the connection.
   * Process the data object/List,
   * writing
   * each row using the {@link #writeRows(PreparedStatement,Object)}
   * method callback defined by the caller.
   * @param sqlToBePrepared  an sql statement to be prepared.
   * @param dataObj the a JavaBean Object containing field values
   * @throws SQLException
   */
    protected SQLUpdatePrepared (final String sqlToBePrepared, final T dataObj) throws SQLException { 
        Connection conn = null;
        PreparedStatement st = null;
        try{
            conn = SQLTransactionManager.getConnection();
	        st = conn.prepareStatement(sqlToBePrepared);	        
	        writeRows(st, dataObj);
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
* A callback to handle each row write event
* for a PreparedStatement. The implementer of this abstract class must define
* his/her own callback method, which will be invoked during this constructor call
* to process the object.
* <br>
* <br>
* Processes an Object T object's row data.
* @param st  a SQL.PreparedStatement
* @param dataRow the Object whose field values are to be set in the statement
* @throws SQLException
*/
    public abstract void writeRows(final PreparedStatement st, final T dataRow) throws SQLException;
}
