package com.qualara.configsys.internal.saverestore.dao;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.xml.file.Configuration;
import com.qualara.security.core.SecurityException;

/**
 * DAO for saving and restoring the configuration values. Requires an
 * "admin" subject.
 */
public interface SaveRestoreDAO {
	/**
	 * Gets all the configuration values and returns it in a form that can 
	 * be written to the save file.
	 */
	Configuration save()
		throws SecurityException;

	/**
	 * Set the configuration values (items marked "preserve" are skipped).
	 * 
	 * @param i_configuration
	 * @throws SecurityException
	 */
	boolean restore( Configuration i_configuration )
		throws SecurityException, ConfigException;

}
