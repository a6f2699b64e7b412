/*
 * Checks a value against the stored values listed in an item's choices string and builds the
 * localized text naming them. The constructor parses the comma-separated choices once into a set;
 * validate tests the first value against it, and both getValidString and the thrown exception
 * report that same set.
 */
package com.qualara.configsys.internal;

import com.qualara.configsys.ValidateException;
import com.qualara.language.I18nText;
import com.qualara.util.csv.LineBuilder;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Validates a value against the allowed choices.
 */
public class ValidatorChoice implements com.qualara.configsys.internal.ValidatorEngine.Validator {
	public ConfigMetadata m_metadata;
	/**
	 * Holds only the parts after ";"; it stays null when the metadata has no choices.
	 */
	public Set m_choices;

	static final String I18N_VALIDVALUES = "config/validateRightChoices";
	
	/**
	 * E.g. "Red;r,Blue" yields {"r"}: an entry without ";" adds nothing, and for "a;b;c" only "b"
	 * is kept.
	 */
	public ValidatorChoice(ConfigMetadata  metadata ) {
		m_metadata = metadata;
		String choices = m_metadata.getChoices();
		if (choices != null) {
			m_choices = new HashSet();
			String[] strings = choices.split(",");
			for (int iChoice = 0, nChoices = strings.length; iChoice < nChoices; iChoice++) {
				String string = strings[iChoice];
				String[] choiceParts = string.split(";");
				if (choiceParts.length > 1) {
					m_choices.add(choiceParts[1]);
				}
			}
		}
	}

	/**
	 * Only the first value is checked; a null or empty array fails like a value outside the set.
	 */
	public void validate(String[] values) throws ValidateException {		
		if (values == null || values.length <= 0 || !m_choices.contains(values[0])) 
			throw new ValidateChoiceException(m_metadata.getKey());
	}

	/**
	 * A template without a "{" placeholder is returned unchanged; otherwise the accepted values,
	 * one per line in set order, fill its first argument using the text provider's locale.
	 */
	public String getValidString(I18nText i18nText) {
			String template = i18nText.get(I18N_VALIDVALUES);
			if (template.indexOf('{') == -1) {
				return template;
			}
			LineBuilder lineBuilder = new LineBuilder("\n");						
			lineBuilder.append(m_choices);			
			String okValues = lineBuilder.toString();
			MessageFormat temp = new MessageFormat(template,i18nText.getLocale());
		 	return temp.format(new String[] {okValues});		
	}
	
	/**
	 * Represents an error when a value is not one of the allowed choices.
	 */
	class ValidateChoiceException extends ValidateException {
		/**
		 * Uses the same message key as getValidString and passes the accepted values as the
		 * message arguments.
		 */
		public ValidateChoiceException(String configKey) {
			super(configKey,I18N_VALIDVALUES,m_choices.toArray());
		}		
	}
}
