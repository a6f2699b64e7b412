package com.qualara.security.provider.internal.manager;

import com.qualara.action.ActionServices;
import com.qualara.crypto.server.ServerCrypto;
import com.qualara.language.I18nText;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.authentication.internal.ProviderServicesController;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.provider.internal.manager.beans.ProviderManagerBean;
import com.qualara.security.provider.internal.manager.beans.ProviderSettingsBean;
import com.qualara.security.schema.ProviderConfigItem;
import com.qualara.security.schema.ProviderConfiguration;
import com.qualara.security.schema.ProviderConfigurationUpdate;
import com.qualara.security.schema.ProviderItemValue;
import com.qualara.security.schema.types.ProviderConfigItemType;
import com.qualara.util.xml.XPathHelper;

import java.io.ByteArrayOutputStream;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Helper class to set/get provider information.
 */
public class ConfigurationManager
{
	private I18nText m_i18nText;
	/**
	 * A placeholder sent to the client in place of the real password; put swaps it back for the
	 * stored value, so a form returned unchanged keeps the password.
	 */
	private static final String UNCHANGED_PASSWORD = ".iCA-b1ca,Soda,Cracker";

	/**
	 * Constructor
	 * 
	 * @param inSubject
	 * @param inI18nText
	 * @throws SecurityException
	 */
	public ConfigurationManager(Subject inSubject, I18nText inI18nText) throws SecurityException
	{
		m_i18nText = inI18nText;
		// Checking authorization in the constructor means no get or put can run for a subject
		// without PERFORM permission on the provider manager.
		ActionServices.checkAuthorized(inSubject, "security/ProviderManager", ActionPermission.PERFORM);
	}

	/**
	 * Obtain a provider configuration given the provider ID.
	 * 
	 * @param inProviderID The provider id.
	 * @return Provider configuration
	 * @throws SecurityException
	 */
	public ProviderConfiguration get(String inProviderID) throws SecurityException
	{
		ProviderManagerBean providerManagerBean = new ProviderManagerBean(m_i18nText);
		ProviderManagerBean.Row row = providerManagerBean.getRowByProviderID(inProviderID);
		if (row == null)
		{
			throw new ProviderServiceException(ProviderServiceException.NO_PROVIDER);
		}
		String authConfigFile = row.getFileName();
		String manualEditFilepath = null;

		// A provider that cannot be edited in the UI is reported with its config file path, so it
		// can be edited by hand.
		if (!row.isCanEdit())
		{
			manualEditFilepath = authConfigFile;
		}

		// This runs after row has already been used; a null row is reported before this check.
		if (authConfigFile == null)
		{
			throw new ProviderServiceException(ProviderServiceException.NO_PROVIDER);
		}

		try
		{
			ProviderConfiguration providerConfiguration = new ProviderConfiguration();

			providerConfiguration.setCanDisable(!row.isNative());
			providerConfiguration.setEnabled(row.isSelected());
			providerConfiguration.setManualEdit(manualEditFilepath);
			providerConfiguration.setName(row.getDisplayName());
			providerConfiguration.setId(row.getProviderID());

			ProviderSettingsBean	providerSettingsBean = new ProviderSettingsBean(authConfigFile, m_i18nText);
			
			Collection<ProviderSettingsBean.Row>	configItems = providerSettingsBean.getRows();
			for (ProviderSettingsBean.Row configItem : configItems)
			{
				ProviderSettingsBean.Row	item = configItem;
				ProviderConfigItem providerConfigItem = new ProviderConfigItem();
				providerConfiguration.addProviderConfigItem(providerConfigItem);

			    String description = item.getDescription();
				if (description == null)
				{
					description = "";
				}

				providerConfigItem.setDescription(description);
				providerConfigItem.setId(item.getName());
				providerConfigItem.setName(m_i18nText.getIfPrefixed(item.getLabel()));
				providerConfigItem.setValue(new String[] { item.getValue() });

				if (item.isPassword())
				{
					providerConfigItem.setType(ProviderConfigItemType.PASSWORD);
					// The stored password is never sent; it is replaced by the placeholder.
					providerConfigItem.setValue(0, UNCHANGED_PASSWORD);
				}
				else if (item.isCheckbox())
				{
					providerConfigItem.setType(ProviderConfigItemType.CHECKBOX);
				}
				else
				{
					providerConfigItem.setType(ProviderConfigItemType.TEXT);
				}
			}

			return providerConfiguration;
		}
		catch (Throwable e)
		{
			// Security errors are passed through as they are; any other failure is wrapped as
			// UNEXPECTED_EXCEPTION.
			if (e instanceof SecurityException)
			{
				throw (SecurityException) e;
			}

			throw new ProviderServiceException(ProviderServiceException.UNEXPECTED_EXCEPTION, e);
		}
	}

	/**
	 * Saves configuration items and enables/disables the item.
	 * 
	 * @param pcu The provider configuration update.
	 * @return true if successful.
	 * @throws SecurityException
	 */
	public boolean put(ProviderConfigurationUpdate pcu) throws SecurityException
	{
		try
		{
			String providerID = pcu.getID();

			ProviderManagerBean providerManagerBean = new ProviderManagerBean(m_i18nText);
			ProviderManagerBean.Row row = providerManagerBean.getRowByProviderID(providerID);
			ProviderSettingsBean	providerSettingsBean = new ProviderSettingsBean(row.getFileName(), m_i18nText);

			boolean enabled = pcu.getEnabled();
			row.setSelected(enabled);

			ProviderItemValue[] providerItemValue = pcu.getProviderItemValue();
			for (ProviderItemValue itemValue : providerItemValue)
			{
				String id = itemValue.getId();
				String[] value = itemValue.getValue();
				String finalValue = "";

				// Only the first value is used. Other elements in the array are ignored.
				if (value.length > 0)
				{
					finalValue = value[0];
				}

				// If the new value is the unchanged password value put
				// the original password back
				if (UNCHANGED_PASSWORD.equals(finalValue))
				{
					ProviderSettingsBean.Row passwordRow = providerSettingsBean.getRow(id);

					// The placeholder is restored only for password fields; in any other field it
					// is saved as typed.
					if (passwordRow != null && passwordRow.isPassword())
					{
						finalValue = passwordRow.getValue();
					}
				}

				providerSettingsBean.setValue(id, finalValue);
			}
		
			// Settings are saved before the enabled state; then services are synced and the cache
			// is cleared so the new configuration takes effect.
			providerSettingsBean.save();
			providerManagerBean.saveSelected();

			ProviderServicesController.syncProviderServices();

			ProviderManager.clearCache();
		}
		catch (Throwable e)
		{
			if (e instanceof SecurityException)
			{
				throw (SecurityException) e;
			}

			throw new ProviderServiceException(ProviderServiceException.UNEXPECTED_EXCEPTION, e);
		}

		return true;
	}

	/**
	 * Adds a provider configuration: the row auth&lt;id&gt;.xml, a provider element with the id and
	 * display name (also the provider manager's description) whose UI fields are the
	 * configuration's items, each value kept in an attribute of the provider element (a password
	 * encrypted).
	 *
	 * @param pc The provider configuration.
	 * @return true if successful.
	 * @throws SecurityException DUPLICATE if the provider has a configuration already.
	 */
	public boolean add(ProviderConfiguration pc) throws SecurityException
	{
		AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
		AuthConfigInfo authConfig = new AuthConfigInfo();
		authConfig.setFileName("auth" + pc.getId() + ".xml");
		authConfig.setEnabled(pc.getEnabled());
		if (dao.exists(authConfig.getFileName()))
		{
			throw new ProviderServiceException(ProviderServiceException.DUPLICATE);
		}
		try
		{
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element provider = (Element) document.appendChild(document.createElement("provider"));
			provider.setAttribute("id", pc.getId());
			provider.setAttribute("displayName", pc.getName());
			Element providerManager = (Element) provider.appendChild(document.createElement("providerManager"));
			providerManager.setAttribute("providerDescription", pc.getName());
			Element uiFields = (Element) provider.appendChild(document.createElement("uiFields"));
			for (ProviderConfigItem item : pc.getProviderConfigItem())
			{
				boolean password = item.getType() == ProviderConfigItemType.PASSWORD;
				Element field = (Element) uiFields.appendChild(document.createElement("field"));
				field.setAttribute("name", item.getId());
				field.setAttribute("label", item.getName());
				field.setAttribute("xpath", "/provider/@" + item.getId());
				field.setAttribute("password", String.valueOf(password));
				field.setAttribute("checkbox", String.valueOf(item.getType() == ProviderConfigItemType.CHECKBOX));
				field.setTextContent(item.getDescription());
				String value = item.getValueCount() > 0 ? item.getValue()[0] : "";
				provider.setAttribute(item.getId(), password ? ServerCrypto.encrypt(value) : value);
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			new XPathHelper(document).save(content);
			authConfig.setContent(content.toString("UTF-8"));
		}
		catch (Exception e)
		{
			throw new ProviderServiceException(ProviderServiceException.UNEXPECTED_EXCEPTION, e);
		}
		dao.insert(authConfig);
		ProviderServicesController.syncProviderServices();
		ProviderManager.clearCache();
		return true;
	}

	/**
	 * Removes the configuration of a provider (its row of the provider configurations).
	 *
	 * @param inProviderID The provider id.
	 * @return true if successful.
	 * @throws SecurityException NO_PROVIDER if the provider has no configuration.
	 */
	public boolean remove(String inProviderID) throws SecurityException
	{
		ProviderManagerBean.Row row = new ProviderManagerBean(m_i18nText).getRowByProviderID(inProviderID);
		if (row == null)
		{
			throw new ProviderServiceException(ProviderServiceException.NO_PROVIDER);
		}
		SecurityDAOFactory.getAuthConfigDAO().delete(row.getFileName());
		ProviderServicesController.syncProviderServices();
		ProviderManager.clearCache();
		return true;
	}
}
