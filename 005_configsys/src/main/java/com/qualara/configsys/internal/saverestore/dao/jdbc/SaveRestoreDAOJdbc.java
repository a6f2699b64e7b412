/*
 * Moves configuration values between the database and the Castor-bound Configuration object for
 * save and restore. Both throw a SecurityException unless the subject is an admin. save counts the
 * value rows to size the progress bar, then reads each value with its metadata type, re-encrypts
 * password values, and groups the values into one Item per key. restore walks the items, skips
 * keys marked preserve, and client-decrypts password values. It writes each key through the public
 * Configuration API, logs failures per key and returns whether none occurred.
 */
package com.qualara.configsys.internal.saverestore.dao.jdbc;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.ConfigExceptionNoMetadata;
import com.qualara.configsys.internal.ConfigMetadata;
import com.qualara.configsys.internal.providers.dao.ConfigDAO;
import com.qualara.configsys.internal.saverestore.dao.SaveRestoreDAO;
import com.qualara.configsys.internal.xml.file.Configuration;
import com.qualara.configsys.internal.xml.file.Item;
import com.qualara.crypto.ClientCrypto;
import com.qualara.crypto.server.ServerCrypto;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.ProgressStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;

/**
 * JDBC access to configuration properties in a database.
 * 
 *
 */
public class SaveRestoreDAOJdbc
	implements SaveRestoreDAO {

	private Subject m_subject;
	private LogEntry m_logEntry;
	private ProgressStatus m_progressStatus;

	/**
	 * The inner join keeps only values whose key has a metadata row, so the row count used as the
	 * progress maximum can exceed the steps actually taken.
	 */
	private static final String SAVE_SQL = "SELECT SPSSCONFIG_VALUES.CONFIGKEY, SPSSCONFIG_VALUES.VALUE, SPSSCONFIG_VALUES.POS, " +
				" SPSSCONFIG_METADATA.TYPE FROM SPSSCONFIG_METADATA INNER JOIN " +
				" SPSSCONFIG_VALUES ON SPSSCONFIG_METADATA.CONFIGKEY = SPSSCONFIG_VALUES.CONFIGKEY ";

	private JdbcTemplate m_jdbcTemplate;
	private Map<String,Item> m_itemMap;
	/**
	 * Assigned from inside the anonymous count callback, which cannot write a local variable,
	 * hence a field.
	 */
	private int m_maxSteps;

	public SaveRestoreDAOJdbc( Subject i_subject, 
			DataSource i_dataSource,
			LogEntry i_logEntry,
			ProgressStatus i_progressStatus ) {
		
		m_subject = i_subject;
		m_logEntry = i_logEntry;
		m_progressStatus = i_progressStatus;
		m_jdbcTemplate = new JdbcTemplate( i_dataSource );
	}

	public Configuration save()
		throws SecurityException {
		if (!m_subject.isAdmin())
			throw new SecurityException( SecurityException.NO_PERMISSION );
		
		// COUNT(*) returns exactly one row, so the callback runs once and sets m_maxSteps.
		m_jdbcTemplate.query( 
				"SELECT COUNT(*) FROM SPSSCONFIG_VALUES",
				new RowCallbackHandler() {
					public void processRow( ResultSet rs ) 
						throws SQLException {
						m_maxSteps = rs.getInt(1);
					}
				}
			);
		m_progressStatus.setStepMax( m_maxSteps );
		// A fresh map on each save, so items from an earlier save on the same instance are not
		// carried over.
		m_itemMap = new HashMap();

		m_jdbcTemplate.query( SAVE_SQL,
				new RowCallbackHandler() {
					public void processRow( ResultSet rs )
						throws SQLException {
						String key = rs.getString(1);
						String value = rs.getString(2);
						int type = rs.getInt(4);
						
						// Type 9 values are stored server encrypted; save them client encrypted
						if (type == ConfigDAO.TYPE_PASSWORD) {
							// The conversion runs per value row, so each value of a multi-valued
							// password key is converted on its own.
							value = ServerCrypto.decrypt( value );
							value = ClientCrypto.encrypt( value );
						}
								
						// The first row for a key creates its Item and later rows append to it:
						// rows (k, a) and (k, b) give one Item k holding a and b.
						Item item = m_itemMap.get(key);
						if (item == null) {
							item = new Item();
							m_itemMap.put( key, item );
							item.setConfigkey( key );
						}
						item.addValue( value );
						m_progressStatus.incrementStep();
					}
				}
			);
		
		Configuration configuration = new Configuration();
		// Item order in the saved Configuration follows HashMap iteration, not key order.
		Item[] items = m_itemMap.values().toArray(
				new Item[m_itemMap.size()] );
		configuration.setItem( items );
		return configuration;
	}

	public boolean restore( Configuration i_configuration )
		throws SecurityException, ConfigException {
		if (!m_subject.isAdmin())
			throw new SecurityException( SecurityException.NO_PERMISSION );
		
		com.qualara.configsys.Configuration.getPropertyValue("com.qualara.configsys/installBase");
		
		
		int maxSteps =  i_configuration.getItemCount();
		m_progressStatus.setStepMax( maxSteps );
		// Preserve flags are read once, before the loop, from the metadata of the database being
		// restored into.
		Set<String> preserves = findPreserves();
		
		m_logEntry.startStep( "Configuration" );
		int errorsCount = 0;
		for (Item item : i_configuration.getItem()) {
			// Counted before the preserve check, so skipped items also advance progress, one step
			// per item against the item count.
			m_progressStatus.incrementStep();
			String key = item.getConfigkey();
			// Starts empty so the failure log below has an array to walk even if the failure comes
			// before the values are read.
			String[] value = new String[0];
			if (preserves.contains(key))
				m_logEntry.message(key + ": Skipped because config item marked as \"preserve\"");
			else
				try {
					value = item.getValue();
					ConfigDAO configDAO = new ConfigDAO();
					
					ConfigMetadata configMeta = configDAO.getMetadata(key);
					
					String[] plainValue = value;
					// A key with no metadata is passed on unchanged; only password-typed keys are
					// client-decrypted, value by value, before the write.
					if (configMeta != null) {
						if (configMeta.getType() == ConfigDAO.TYPE_PASSWORD) {
							// Saved client encrypted; setPropertyValue encrypts for the server.
							plainValue = new String[value.length];
							for (int i = 0; i < value.length; i++) {
								plainValue[i] = ClientCrypto.decrypt(value[i]);
							}
						}
					}
					com.qualara.configsys.Configuration.setPropertyValue( key, plainValue );
				} catch (ConfigExceptionNoMetadata eCENM) {
					// Keys that this system rejects as having no metadata are logged but not
					// counted as failures.
					m_logEntry.error(key + " does not exist in the new system. Value ignored!");
				} catch (Throwable eT) {
					// Any other failure logs the key, each value as read from the file and the
					// exception, and adds one to the failure count.
					m_logEntry.error( "Failed: key: " + key + " value:" );
					for (int i = 0; i < value.length; i++) {
						m_logEntry.error( "value[" + i + "]: " + value[i] );
					}
					m_logEntry.exception( eT );
					errorsCount++;
				}
		}
		if (errorsCount == 0)
			m_logEntry.doneOK();
		else
			m_logEntry.doneFail( errorsCount + " items failed!" );
		// True only when every non-preserved item was either written or reported as unknown to
		// this system.
		return errorsCount == 0;
	}

	/**
	 * Collects the keys whose metadata has PRESERVE = 1 into a set for lookups in restore; no such
	 * rows give an empty set, so nothing is skipped.
	 */
	private Set<String> findPreserves() {
		final String FIND_PRESERVES = 
			"SELECT CONFIGKEY FROM SPSSCONFIG_METADATA WHERE PRESERVE = 1";
		
		List<String> list = m_jdbcTemplate.query( 
				FIND_PRESERVES,
				new RowMapper() {
					public Object mapRow(ResultSet rs, int index)
							throws SQLException {
						String key = rs.getString(1);
						return key;
					}
				}
			);
		return new HashSet<String>(list);
	}
}
