package com.qualara.configsys.internal;

import com.qualara.configsys.ValidateException;
import com.qualara.language.I18nText;

import java.text.MessageFormat;

/**
 * Validate the freeform option type
 */
public class ValidatorFreeForm implements ValidatorEngine.Validator
{
	public ConfigMetadata m_metadata;
	private int m_minChars = 0;
	private int m_maxChars = ValidatorEngine.Validator.MAX_STRING;

	/**
	 * @param metadata - metadata item.
	 */
	public ValidatorFreeForm(ConfigMetadata metadata) 
	{
		m_metadata = metadata;
		// Choices hold "min:max" character counts; null leaves the range at 0 to MAX_STRING.
		String choices = m_metadata.getChoices();

		if (choices == null)
		{
			return;
		}
		String strings[] = choices.split(":");

		// get the min .. defaults to 0
		String sMin = strings[0];
		if (sMin != null && sMin.length() > 0)
		{
			// A negative minimum is clamped to 0; a non-numeric one throws NumberFormatException
			// here.
			m_minChars = Math.max(0,Integer.parseInt(sMin));
		}

		// get the max
		if (strings.length > 1)
		{
			// The max is capped at MAX_STRING, so "0:1000" still gives 256.
			m_maxChars = Math.min(Integer.parseInt(strings[1]), ValidatorEngine.Validator.MAX_STRING); 
		}
	}
	
	public void validate(String[] values) throws ValidateException
	{
		// must have at least 1 entry
		if (values == null || values.length == 0 || values[0] == null)
		{
			// A missing array or a null first entry passes only when no minimum length is set.
			if (m_minChars == 0)
			{
				return;	// zero is valid if we allow a 0 min val
			}
			throw new ValidateStringException(m_metadata.getKey());
		}

		int nValues = values.length;

		for (int iValue = 0; iValue < nValues; iValue++)
		{
			// check each entry to make sure its not too big
			int nValue = values[iValue].length();

			if (nValue < m_minChars)
			{
				throw new ValidateStringException(m_metadata.getKey());
			}
			// The max is exclusive: with max 256 a 256-character value fails, so 255 is the
			// longest accepted.
			if (nValue >= m_maxChars)
			{
				throw new ValidateStringException(m_metadata.getKey());
			}
		}
	}

	public String getValidString(I18nText i18nText)
	{
		String i18nKey = getI18nKey();
		String template = i18nText.get(i18nKey);
		// Templates without a placeholder are returned as they are, skipping MessageFormat and its
		// quote handling.
		if (template.indexOf('{') == -1)
		{
			return template;	// avoid time to create formats, etc.
		}
		MessageFormat temp = new MessageFormat(template, i18nText.getLocale());
		// create a message
		return temp.format(makeArgs());
	}

	static final String I18N_VALIDVALUES = "config/validateRightString"; //$NON-NLS-1$
	static final String I18N_VALIDVALUES_MIN = "config/validateRightStringMin"; //$NON-NLS-1$

	/**
	 * Exception class for string when invalid
	 */
	class ValidateStringException extends ValidateException
	{
		public ValidateStringException(String configKey)
		{
			// The message key matches getI18nKey so the error text and the valid-values hint
			// agree.
			super(configKey, m_minChars == 0 ? ValidatorFreeForm.I18N_VALIDVALUES : ValidatorFreeForm.I18N_VALIDVALUES_MIN, 
					makeArgs());
		}
	}

	/**
	 * @return the appropriate config key
	 */
	private String getI18nKey()
	{
		if (m_minChars == 0)
		{
			return ValidatorFreeForm.I18N_VALIDVALUES;
		}
		return ValidatorFreeForm.I18N_VALIDVALUES_MIN;
	}

	/**
	 * Make the message arguments
	 * @return min and max number of characters
	 */
	private Object[] makeArgs()
	{
		// create a message
		Object[] args = {new Integer(m_minChars), new Integer(m_maxChars)};
		return args;
	}
}
