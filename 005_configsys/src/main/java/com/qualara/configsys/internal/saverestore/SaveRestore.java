/*
 * Hooks configuration data into a save and restore framework. On save, the JDBC DAO collects all
 * values, which requires an admin subject, and they are written as configuration.xml in the given
 * output directory. On restore, that same file is read back and handed to the DAO. Both report
 * through a LogEntry and turn any Throwable into a false return rather than propagating it.
 * postRestore then rebuilds the content repository and search endpoints from the restored URL
 * prefix value. setSaveRestoreContext must be called before save or restore, since both take their
 * progress status from that context.
 */
package com.qualara.configsys.internal.saverestore;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.providers.ConfigurationMap;
import com.qualara.configsys.internal.providers.dao.ConfigDAO;
import com.qualara.configsys.internal.saverestore.dao.SaveRestoreDAO;
import com.qualara.configsys.internal.saverestore.dao.jdbc.SaveRestoreDAOJdbc;
import com.qualara.configsys.internal.xml.file.Configuration;
import com.qualara.language.I18nText;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SaveRestoreContext;
import com.qualara.setup.component.SaveRestoreServiceProviderPost;
import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

import org.castor.mapping.BindingType;
import org.exolab.castor.xml.ClassDescriptorResolverFactory;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.XMLClassDescriptorResolver;
import org.exolab.castor.xml.XMLContext;

public class SaveRestore 
	implements SaveRestoreServiceProviderPost {
	/**
	 * An I18nText that returns each lookup key unchanged as its text and reports a null locale.
	 */
	final class NoLanguage implements I18nText {
		public String get( String i_key ) {
			return i_key;
		}

		public String getIf( String i_key ) {
			return i_key;
		}

		public String getIfPrefixed( String i_key ) {
			return i_key;
		}

		public Locale getLocale() {
			return null;
		}
	}

	private Subject m_subject;
	/**
	 * One name used by both save and restore, so a restore reads exactly the entry that a save
	 * wrote.
	 */
	private static final String CONFIGURATION_FILE = "configuration.xml";
	
	private SaveRestoreContext m_saveRestoreContext;
	private static final String SEARCHENDPOINT_KEY = "com.qualara.search.Search/endpoint";
	private static final String CONTENTREPOSITORY_KEY = "com.qualara.repository.ContentRepository/endpoint";
	private static final String URL_Prefix = "URLPrefix";
	/**
	 * These three fields are filled and used only within postRestore.
	 */
	private String URL_PrefixStrValue;
	private String ContentrepositoryValue;
	private String SearchEndpointValue;
	
	
	/**
	 * The subject is handed to each DAO, which refuses to save or restore unless the subject is an
	 * admin.
	 */
	public SaveRestore( Subject i_subject ) {
		m_subject = i_subject;
	}
	
	public void setSaveRestoreContext( SaveRestoreContext i_saveRestoreContext ) {
		m_saveRestoreContext = i_saveRestoreContext;
	}
	
	public boolean save( IOutputStreamManager i_outputDirectory, Map<String,String> i_saveOptions ) {

		LogEntry logEntry = new LogEntry( "Save Configuration" );
		
		try {
			logEntry.startStep("Configuration");
			
			// The DAO gets this same LogEntry, so its steps are recorded within this save's log.
			SaveRestoreDAO saveRestoreDAO = new SaveRestoreDAOJdbc( m_subject, 
					ConnectionFactory.getDataSource(), 
					logEntry, 
					m_saveRestoreContext.getProgressStatus() );
			
			Configuration configuration = saveRestoreDAO.save();
			
			OutputStream os = i_outputDirectory.createOutputStream( 
					CONFIGURATION_FILE );
			// Encodes as UTF-8 to match the UTF-8 reader that restore uses on the same file.
			OutputStreamWriter osw = new OutputStreamWriter( os, "UTF-8" );
			marshal( configuration, osw );
			// Closing the writer flushes the encoded text and closes the stream obtained from the
			// output directory.
			osw.close();
			
			logEntry.doneOK();
		} catch (Throwable t) {
			// Any failure, including a SecurityException for a non-admin subject, is logged and
			// reported as false.
			logEntry.exception(t);
			logEntry.doneFail();
			return false;
		}
		return true;
	}
	
	/**
	 * Marshals through a fresh XMLContext with an explicitly created descriptor resolver. The
	 * resolver is bound to the marshaller's internal context and to the class loader of the
	 * object's class, so Castor looks up descriptors through the loader that loaded that class.
	 */
	private void marshal( Object i_objectToMarshal, Writer i_writer )
		throws Exception {
			XMLContext xmlContext = new XMLContext();
			xmlContext.addClass( i_objectToMarshal.getClass() );
			Marshaller marshaller = xmlContext.createMarshaller();

			XMLClassDescriptorResolver cdr = (XMLClassDescriptorResolver)ClassDescriptorResolverFactory.createClassDescriptorResolver(
					BindingType.XML );
			cdr.setInternalContext( marshaller.getInternalContext() );
			
			cdr.setClassLoader( i_objectToMarshal.getClass().getClassLoader() );

			cdr.addClass( i_objectToMarshal.getClass() );
			
			marshaller.setResolver( cdr );
			
			marshaller.setWriter( i_writer );
			marshaller.marshal( i_objectToMarshal );
		}

	public boolean restore( InputStreamManager i_inputDirectory, Map<String,String> i_restoreOptions ) {

		LogEntry logEntry = new LogEntry( "Restore Configuration" );

		try {
			logEntry.startStep( "Configuration" );
			
			// Unlike save, restore gives the DAO its own LogEntry named Configuration Items.
			SaveRestoreDAO saveRestoreDAO = new SaveRestoreDAOJdbc( m_subject, 
					ConnectionFactory.getDataSource(),
					new LogEntry( "Configuration Items" ), 
					m_saveRestoreContext.getProgressStatus() );
			
			InputStream is = i_inputDirectory.getInputStream( CONFIGURATION_FILE );
			InputStreamReader isr = new InputStreamReader( is, "UTF-8" );
			Configuration configuration = Configuration.unmarshal( isr );
			// The whole file is parsed and its reader closed before any value is written back.
			isr.close();
			
			saveRestoreDAO.restore( configuration );
			
			logEntry.doneOK();
		} catch (Throwable t) {
			logEntry.exception(t);
			logEntry.doneFail();
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the configuration as stored after the restore and derives both service endpoints from
	 * the URL prefix. For example, prefix P gives P/cr-ws/services/ContentRepository and
	 * P/search/services/Search.
	 */
	public boolean postRestore() {
		
        
        try {
        	ConfigDAO configDAO = new ConfigDAO();
			ConfigurationMap configurationMap = configDAO.getConfiguration();
	        
	        configurationMap.getConfigItems();
	 
	        ConfigItem URL_PrefixItem = ( (ConfigItem) configurationMap
						.getConfigItems().get(URL_Prefix));
	        
	        ConfigItem ContentrepositoryItem = ( (ConfigItem) configurationMap
					.getConfigItems().get(CONTENTREPOSITORY_KEY));
	 	        
	        ConfigItem SearchEndPointItem = ( (ConfigItem) configurationMap
	        		.getConfigItems().get(SEARCHENDPOINT_KEY));
        	
	        // Only the first value of each item is used. A missing item or an empty value array
	        // raises an unchecked exception, which propagates because only ConfigException is
	        // caught here.
	        URL_PrefixStrValue = URL_PrefixItem.getValue()[0];
	        ContentrepositoryValue = ContentrepositoryItem.getValue()[0];
	        SearchEndpointValue = SearchEndPointItem.getValue()[0];
	        
	        	// The endpoint values just read are overwritten with ones built from the prefix,
	        	// so restored endpoint values do not carry over.
	        	ContentrepositoryValue = URL_PrefixStrValue + "/cr-ws/services/ContentRepository"; 
    			SearchEndpointValue = URL_PrefixStrValue + "/search/services/Search"; 
    		
    		
	        // The endpoints are written one after the other. If the second write throws a
	        // ConfigException, the first stays written and the method returns false.
	        com.qualara.configsys.Configuration.setPropertyValue(CONTENTREPOSITORY_KEY, ContentrepositoryValue);
			
	        com.qualara.configsys.Configuration.setPropertyValue(SEARCHENDPOINT_KEY, SearchEndpointValue);
			
			
		} catch (ConfigException e) {
			e.printStackTrace();
			return false;
		}

        
		return true;
	}
	/**
	 * There is nothing to prepare before a restore, so this always reports success.
	 */
	public boolean preRestore() {
		return true;
	}

	
}
