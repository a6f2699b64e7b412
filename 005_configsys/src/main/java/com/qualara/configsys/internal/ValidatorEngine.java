package com.qualara.configsys.internal;

import com.qualara.configsys.ValidateException;
import com.qualara.configsys.internal.providers.dao.ConfigDAO;
import com.qualara.language.I18nText;

import java.util.Map;

/**
 * Engine for validating ConfigItems passed to IMutableConfigurationProvider.put().
 */
public class ValidatorEngine
{
	private Map m_metadataMap;

	/**
	 * @param metadataMap - map of [key,ConfigMetadata]
	 */
	public ValidatorEngine(Map metadataMap) 
	{
		m_metadataMap = metadataMap;
	}

	/**
	 * Validate the item. Throw an exception if not valid.
	 * @param configItem
	 * @throws ValidateException - not valid.
	 */
	public void validate(IConfigItem configItem) throws ValidateException
	{
		String key = configItem.getKey();
		// Keys with no metadata entry are accepted without any check.
		ConfigMetadata configMetadata = (ConfigMetadata)m_metadataMap.get(key);

		if (configMetadata == null)
		{
			return;
		}

		// A null validator means the type has no rules here, so any value passes; boolean (3) and
		// config-file (6) fall in this group.
		Validator validator = validatorFactory(configMetadata);
		if (validator != null)
		{
			validator.validate(configItem.getValue());
		}
	}

	/**
	 * @param configMetadata
	 * @return the validator for the metadata type, or null if the type has none
	 */
	private Validator validatorFactory(ConfigMetadata configMetadata) 
	{
		switch (configMetadata.getType())
		{
			case ConfigDAO.TYPE_STRING:
				return new ValidatorFreeForm(configMetadata);
			case ConfigDAO.TYPE_INTEGER:
				return new ValidatorInt(configMetadata);
			case ConfigDAO.TYPE_CHOICE:
				return new ValidatorChoice(configMetadata);
			// File, directory and password values are checked only by length, the same as plain
			// strings.
			case ConfigDAO.TYPE_FILE:
			case ConfigDAO.TYPE_DIR:
			case ConfigDAO.TYPE_PASSWORD:
				return new ValidatorFreeForm(configMetadata);
			default:
				//use the default
				break;
		}
		return null;
	}

	/**
	 * An interface for the actual validator - one per type.
	 */
	interface Validator
	{
		/**
		 * Upper bound on string length; a free-form limit from metadata can lower it but never
		 * raise it.
		 */
		public static final int MAX_STRING = 256;

		/**
		 * Validate the vector. 
		 * @param value
		 * @throws ValidateException message not valid. 
		 */
		public void validate(String[] value) throws ValidateException;
		
		public String getValidString(I18nText i18nText);

	}
}
