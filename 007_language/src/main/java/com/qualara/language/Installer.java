/*
 * setSetupContext has to be called before setup, which reads the mode from the context; remove
 * does not use it. Each step starts on the shared log entry and ends either with doneOK and true,
 * or with the exception, doneFail and false.
 */
package com.qualara.language;

import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.xmlsql.XMLSchema;

import java.io.InputStream;

/**
 * Creates (install) or updates (update) the table SPSSL10N_DATA that holds the edited texts,
 * or drops it (remove).
 */
public final class Installer implements Setupable
{
	private static final String SCHEMA = "com/qualara/language/schema.xml";
	private LogEntry m_logEntry = new LogEntry("Language");
	private SetupContext m_setupContext = null;

	public void setSetupContext(SetupContext context)
	{
		m_setupContext = context;
	}

	public boolean setup()
	{
		m_logEntry.startStep("Language Setup");
		XMLSchema xmlSchema = new XMLSchema(m_logEntry);
		try
		{
			InputStream schema = getClass().getClassLoader().getResourceAsStream(SCHEMA);
			// Without a context this check throws, and the catch turns that into a failed step; a
			// mode that is neither install nor update changes nothing and still ends as done.
			if (m_setupContext.isModeInstall())
			{
				xmlSchema.loadDatabase(schema);
			}
			else if (m_setupContext.isModeUpdate())
			{
				xmlSchema.updateDatabase(schema, true);
			}
		}
		catch (Exception e)
		{
			m_logEntry.exception(e);
			m_logEntry.doneFail();
			return false;
		}
		m_logEntry.doneOK();
		return true;
	}

	public boolean remove()
	{
		m_logEntry.startStep("Remove Language");
		try
		{
			new XMLSchema(m_logEntry).drop(getClass().getClassLoader().getResourceAsStream(SCHEMA));
		}
		catch (Exception e)
		{
			m_logEntry.exception(e);
			m_logEntry.doneFail();
			return false;
		}
		m_logEntry.doneOK();
		return true;
	}
}
