/*
 * Declares a single accessor that returns a VersionInfoBean.
 */
package com.qualara.setup.component.sqlsql.internal;

import com.qualara.setup.component.services.VersionInfoBean;

public interface PluginManagerInterface {

  public VersionInfoBean getVersionInfo();


}
