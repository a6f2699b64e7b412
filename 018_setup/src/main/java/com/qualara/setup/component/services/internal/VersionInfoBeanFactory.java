/*
 * Builds a VersionInfoBean by loading every plugin row and then every legal notice row through a
 * single connection and statement. License details are optionally attached afterwards.
 */
package com.qualara.setup.component.services.internal;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.setup.component.services.VersionInfoBean;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VersionInfoBeanFactory {
    /**
     * Create a bean without license information
     *
     * This method can be called before spsslic is present
     *
     * @return version info bean
     */
    public static VersionInfoBean createWithoutLicenseInfo() {
        // The setup version is fixed at "1.0" here rather than read from the database.
        VersionInfoBeanImpl versionInfoBean = new VersionInfoBeanImpl( "1.0" );
        Connection connection = null;
        Statement statement = null;
        try {
            connection = ConnectionFactory.getConnection();
            statement = connection.createStatement();
            ResultSet resultSet = statement.executeQuery( VersionInfoBeanImpl.PLUGIN_SQL );
            while (resultSet.next()) {
                versionInfoBean.addPlugin( resultSet );
            }
            resultSet.close();
            // Plugins must be loaded before notices, because addJarDetails looks up each notice's
            // plugin row by ID. A notice naming an unknown plugin causes a NullPointerException,
            // and only SQLException is caught here.
            resultSet = statement.executeQuery( VersionInfoBeanImpl.NOTICES_SQL );
            while (resultSet.next()) {
                versionInfoBean.addJarDetails( resultSet );
            }
            resultSet.close();
        }
        catch (SQLException e) {
            // On a SQL error the partly filled bean is still returned.
            e.printStackTrace();
        }
        finally {
            try {
                if (statement != null) {
                    statement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
            catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return versionInfoBean;
    }

    public static VersionInfoBean create() {
        // The cast holds because createWithoutLicenseInfo always builds a VersionInfoBeanImpl.
        VersionInfoBeanImpl versionInfoBean = (VersionInfoBeanImpl) createWithoutLicenseInfo();

        versionInfoBean.addLicensingDetails();

        return versionInfoBean;
    }
}
