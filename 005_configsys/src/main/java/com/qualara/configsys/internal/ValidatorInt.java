package com.qualara.configsys.internal;

import com.qualara.configsys.ValidateException;
import com.qualara.language.I18nText;

import java.text.MessageFormat;

/**
 * Validate the integer option type
 */
public class ValidatorInt implements ValidatorEngine.Validator
{
	public ConfigMetadata m_metadata;
	private int m_minValue;
	private int m_maxValue;

	/**
	 * @param metadata - metadata item.
	 */
	public ValidatorInt(ConfigMetadata metadata) 
	{
		m_metadata = metadata;
		String choices = m_metadata.getChoices();
		// Choices must not be null here, unlike the free-form validator; null throws
		// NullPointerException.
		String strings[] = choices.split(":");

		// get the min .. defaults to Integer.MIN_VALUE
		m_minValue = Integer.MIN_VALUE;
		String sMin = strings[0];
		if (sMin != null && sMin.length() > 0)
		{
			// An empty min leaves Integer.MIN_VALUE, so ":10" means anything up to 10; a
			// non-numeric bound throws NumberFormatException.
			m_minValue = Integer.parseInt(sMin);
		}

		// get the max
		m_maxValue = Integer.MAX_VALUE;

		if (strings.length > 1)
		{
			m_maxValue = Integer.parseInt(strings[1]); 
		}
	}

	/**
	 * Only the first entry is checked; further entries are ignored.
	 */
	public void validate(String value[]) throws ValidateException
	{
		int nValue = -3;
		try
		{
			// A null or empty array throws outside the catch; a null entry throws
			// NumberFormatException and is reported as wrong type.
			nValue = Integer.parseInt(value[0]);
		}
		catch (NumberFormatException e)
		{
			// just blow up here if we don't have a number
			throw new ValidateException(m_metadata.getKey(), ValidateException.CAUSE_WRONG_TYPE);
		}
		if (nValue < m_minValue)
		{
			throw new ValidateIntException(m_metadata.getKey());
		}
		// Both bounds are inclusive, unlike the exclusive string length maximum.
		if (nValue > m_maxValue)
		{
			throw new ValidateIntException(m_metadata.getKey());
		}
	}

	public String getValidString(I18nText i18nText)
	{
		String template = i18nText.get(ValidatorInt.I18N_VALIDVALUES);
		if (template.indexOf('{') == -1)
		{
			return template;	// avoid time to create formats, etc.
		}

		// create a message
		MessageFormat temp = new MessageFormat(template, i18nText.getLocale());
		return temp.format(makeArgs());
	}

	static final String I18N_VALIDVALUES = "config/validateRightInt"; //$NON-NLS-1$

	/**
	 * Exception class for ints
	 */
	class ValidateIntException extends ValidateException
	{
		public ValidateIntException(String configKey)
		{
			super(configKey, ValidatorInt.I18N_VALIDVALUES, makeArgs());
		}
	}

	/**
	 * Make the message arguments
	 * @return min and max values
	 */
	private Object[] makeArgs()
	{
		// create a message
		Object[] args = {new Integer(m_minValue), new Integer(m_maxValue)};
		return args;
	}
}
