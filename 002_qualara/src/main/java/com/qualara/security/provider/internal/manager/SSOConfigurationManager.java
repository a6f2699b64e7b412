/*
 * Reads and writes the settings of one single sign-on provider for a caller who may perform
 * security/ProviderManager, checked once at construction. get finds the provider's row in
 * SSOProviderManagerBean, loads the settings from the row's file through SSOProviderSettingsBean,
 * and builds an SSOProviderConfiguration whose items are typed as password, checkbox or text.
 * Password values never leave here: get sends UNCHANGED_PASSWORD instead, and put swaps it back
 * for the stored value. put sets the enabled flag, writes every item, saves both beans and clears
 * the SSOProviderManager cache. Both methods rethrow SecurityException as is and wrap any other
 * Throwable as UNEXPECTED_EXCEPTION.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.action.ActionServices;
import com.qualara.language.I18nText;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.manager.beans.SSOProviderManagerBean;
import com.qualara.security.provider.internal.manager.beans.SSOProviderSettingsBean;
import com.qualara.security.schema.SSOProviderConfigItem;
import com.qualara.security.schema.SSOProviderConfiguration;
import com.qualara.security.schema.SSOProviderConfigurationUpdate;
import com.qualara.security.schema.SSOProviderItemValue;
import com.qualara.security.schema.types.ProviderConfigItemType;
import com.qualara.security.sso.provider.SSOProviderManager;

import java.util.Collection;

public class SSOConfigurationManager {
   
   private I18nText           m_i18nText;
   /**
    * Placeholder sent in place of a stored password; put writes the stored value whenever this
    * exact string comes back for a password item.
    */
   private static final String UNCHANGED_PASSWORD = ".iCA-b1ca,Soda,Cracker"; // sent in place of stored passwords

   /**
    * A caller without permission fails here, so no instance exists on which get or put could run
    * unauthorized.
    */
   public SSOConfigurationManager ( Subject subject, I18nText i18nText ) throws SecurityException {
      m_i18nText = i18nText;
      ActionServices.checkAuthorized( subject, "security/ProviderManager", ActionPermission.PERFORM );
   }
   
   /**
    * Throws NO_PROVIDER both for an unknown provider ID and for a row without a configuration file
    * name.
    */
   public SSOProviderConfiguration get( String providerID ) throws SecurityException  {
      
      SSOProviderManagerBean providerManagerBean = new SSOProviderManagerBean( m_i18nText );
      SSOProviderManagerBean.Row row = providerManagerBean.getRowByProviderID( providerID );
      if( row == null ) {
         throw new ProviderServiceException( ProviderServiceException.NO_PROVIDER );
      }
      
      // the configuration file is only reported for manual editing when the provider cannot be edited here
      String authConfigFile = row.getFileName();
      String manualEditFilepath = null;
      if( ! row.isCanEdit() ) {
         manualEditFilepath = authConfigFile;
      }
      
      if( authConfigFile == null ) {
         throw new ProviderServiceException( ProviderServiceException.NO_PROVIDER );
      }
      
      try {
         SSOProviderConfiguration providerConfiguration = new SSOProviderConfiguration();
         providerConfiguration.setCanDisable( true );
         providerConfiguration.setEnabled( row.isSelected() );
         providerConfiguration.setManualEdit( manualEditFilepath );
         providerConfiguration.setName( row.getDisplayName() );
         providerConfiguration.setId( row.getProviderID() );
         
         SSOProviderSettingsBean providerSettingsBean = new SSOProviderSettingsBean( authConfigFile, m_i18nText );
         Collection<SSOProviderSettingsBean.Row> configItems = providerSettingsBean.getRows();
         
         for( SSOProviderSettingsBean.Row item : configItems ) {
            SSOProviderConfigItem providerConfigItem = new SSOProviderConfigItem();
            // The item is attached before its fields are set; since the same object is filled in
            // afterwards, the configuration sees the final values.
            providerConfiguration.addSSOProviderConfigItem( providerConfigItem );
            String description = item.getDescription();
            if( description == null ) {
               description = "";
            }
            providerConfigItem.setDescription( description );
            providerConfigItem.setId( item.getName() );
            providerConfigItem.setName( m_i18nText.getIfPrefixed( item.getLabel() ) );
            // The value is a one-element array; for password items element 0 is then overwritten
            // with the placeholder.
            providerConfigItem.setValue( new String[]{item.getValue()} );
            if ( item.isPassword() ) {
               providerConfigItem.setType( ProviderConfigItemType.PASSWORD );
               providerConfigItem.setValue( 0, UNCHANGED_PASSWORD );
            } else if( item.isCheckbox() ) {
               providerConfigItem.setType( ProviderConfigItemType.CHECKBOX );
            } else {
               providerConfigItem.setType( ProviderConfigItemType.TEXT );
            }
         }
         
         
         return providerConfiguration;
      } catch( Throwable e ) {
         if( e instanceof SecurityException ) {
            throw (SecurityException) e;
         }
         throw new ProviderServiceException( ProviderServiceException.UNEXPECTED_EXCEPTION, e );
      }
   }
   
   
   /**
    * Returns true on success; every failure leaves by an exception.
    */
   public boolean put( SSOProviderConfigurationUpdate pcu ) throws SecurityException {
      try {
         String providerID = pcu.getID();
         
         SSOProviderManagerBean providerManagerBean = new SSOProviderManagerBean( m_i18nText );
         SSOProviderManagerBean.Row row = providerManagerBean.getRowByProviderID( providerID );
         SSOProviderSettingsBean providerSettingsBean = new SSOProviderSettingsBean( row.getFileName(), m_i18nText );
         
         boolean enabled = pcu.getEnabled();
         row.setSelected( enabled );
         
         SSOProviderItemValue[] providerItemValue = pcu.getSSOProviderItemValue();
         for( SSOProviderItemValue itemValue : providerItemValue ) {
            String id = itemValue.getId();
            String[] value = itemValue.getValue();
            // An empty value array writes an empty string for that item.
            String finalValue = "";
            if( value.length > 0 ) {
               finalValue = value[0];
            }
            // Only a password row swaps the placeholder for its stored value; for an unknown ID or
            // a non-password item the placeholder text itself is written.
            if( UNCHANGED_PASSWORD.equals( finalValue ) ) {
               // this is the unchanged password so we need to retrieve the current value and set that
               SSOProviderSettingsBean.Row passwordRow = providerSettingsBean.getRow( id );
               if( passwordRow != null && passwordRow.isPassword() ) {
                  finalValue = passwordRow.getValue();
               }
            }
            providerSettingsBean.setValue( id, finalValue );
         }
         
         // Settings file first, then the enabled selection, and the cache is cleared last so it is
         // not left holding values from before the save.
         providerSettingsBean.save();
         providerManagerBean.saveSelected();
         SSOProviderManager.clearCache();
         return true;
      } catch(Throwable e) {
         if( e instanceof SecurityException ) {
            throw (SecurityException) e;
         }
         throw new ProviderServiceException( ProviderServiceException.UNEXPECTED_EXCEPTION, e );
      }
   }
}
