/*
 * Looks up the model version tag with one query. An anonymous SQLQuery callback stores the first
 * column in a static field, and getVersion then returns that field.
 */
package com.qualara.util;

import com.qualara.rdm.connection.util.dao.SQLQuery;

import java.sql.ResultSet;
import java.sql.SQLException;

public class GetCurrentModelVersion {

  private static final String MODEL_VERSION_QUERY = "SELECT VALUE FROM SPSSCMOR_TAG WHERE TAG='org.omg.spss.model_version'";

  /**
   * The callback is the only thing that sets this, and it persists across calls. A call whose
   * callback never runs returns the earlier value, or null.
   */
  private static String version = null;

  public static String getVersion() throws SQLException {
    new SQLQuery(MODEL_VERSION_QUERY) {
      @Override
      public boolean procResultSet(ResultSet resultSet, Object data) throws SQLException {
        try {
          version = resultSet.getString(1);
          return false;
        } catch (SQLException sqle) {
          return false;
        }
      }
    };
    return version;
  }

  public static void main(String[] args) {
  }
}
