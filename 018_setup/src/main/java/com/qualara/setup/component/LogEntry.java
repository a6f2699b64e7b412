package com.qualara.setup.component;

import com.qualara.util.UniqueHere;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * This class represents an setup log entry.
 * Log entries represents the status of components during setup procedure.
 */
public class LogEntry
{
    /**
     * This instance represents a log entry-mode.
     * The mode determines how the log entry is formatted for the logger output.
     * @see MessageFormat
     */
    public interface Mode
    {
        /**
         * Formats the log entry to the specific output format for the setup framework.
         * @param args array with arguments for the message format
         * @return formatted log entry
         * @see MessageFormat
         */
        String toString(Object[] args);


        /**
         * Fixed index of the mode, 0 to 9, one per implementation, suitable for switch-style
         * dispatch.
         */
        int getCaseIndex();


    } // end-of-interface Mode

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "start step" mode.
     * @see LogEntry#MODE_START_STEP
     */
    public static class ModeStartStep implements Mode
    {
        public static final int INDEX = 0;


        public String toString(Object[] args)
        {
            return MessageFormat.format("{0}: start step: {1}", args);  //$NON-NLS-1$
        }


        public final int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeStartStep

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "status" mode.
     * @see LogEntry#MODE_STATUS
     */
    public static class ModeStatus implements Mode
    {
        public static final int INDEX = 1;


        public String toString(Object[] args)
        {
            // Args follow LogEntry.toString order: 0 component, 1 step name, 2 message, 3 status,
            // 4 exception; this mode prints the status.
            return MessageFormat.format("{0}: step: {1}: {3}", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeStatus

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "message" mode.
     * @see LogEntry#MODE_MESSAGE
     */
    public static class ModeMessage implements Mode
    {
        public static final int INDEX = 2;


        public String toString(Object[] args)
        {
            // Prints the message (index 2); status is null in this mode.
            return MessageFormat.format("{0}: step: {1}: {2}", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeMessage

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "exception" mode.
     * @see LogEntry#MODE_EXCEPTION
     */
    public static class ModeException implements Mode
    {
        public static final int INDEX = 3;


        public String toString(Object[] args)
        {
            // The exception itself is not in the text; logClone passes it to the logger
            // separately.
            return MessageFormat.format("{0}: step: {1}: Exception", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeException

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "done OK" mode.
     * @see LogEntry#MODE_DONE_OK
     */
    public static class ModeDoneOK implements Mode
    {
        public static final int INDEX = 4;


        public String toString(Object[] args)
        {
            // With no status text the line ends in "OK", so doneOK() and doneOK(null) read the
            // same.
            if (args[3] == null)
            {
                return MessageFormat.format("{0}: step: {1}: OK", args);  //$NON-NLS-1$
            }
            else
            {
                return MessageFormat.format("{0}: step: {1}: {3}", args);  //$NON-NLS-1$
            }
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeDoneOK

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "done FAIL" mode.
     * @see LogEntry#MODE_DONE_FAIL
     */
    public static class ModeDoneFail implements Mode
    {
        public static final int INDEX = 5;


        public String toString(Object[] args)
        {
            // Without a status text the line reads "Failed!"; otherwise the given status replaces
            // it.
            if (args[3] == null)
            {
                return MessageFormat.format("{0}: step: {1}: Failed!", args);  //$NON-NLS-1$
            }
            else
            {
                return MessageFormat.format("{0}: step: {1}: {3}", args);  //$NON-NLS-1$
            }
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeDoneFail

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "log" mode.
     * @see LogEntry#MODE_LOG
     */
    public static class ModeLog implements Mode
    {
        public static final int INDEX = 6;


        public String toString(Object[] args)
        {
            return MessageFormat.format("{0}: step: {1}: {2})", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    } // end-of-class ModeLog

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "error message" mode.
     * @see LogEntry#MODE_ERROR_MESSAGE
     */
    public static class ModeErrorMessage implements Mode
    {
        public static final int INDEX = 7;


        public String toString(Object[] args)
        {
            return MessageFormat.format("{0}: step: {1}: {2}", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "SQL statement" mode.
     * @see LogEntry#MODE_SQL
     */
    public static class ModeSQLStatement implements Mode
    {
        public static final int INDEX = 8;


        public String toString(Object[] args)
        {
            // Step name is left out here; only component and statement text appear.
            return MessageFormat.format("{0}: SQL: {2}", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This implementation represents the "execution result" mode.
     * @see LogEntry#MODE_EXEC_RESULT
     */
    public static class ModeExecResult implements Mode
    {
        public static final int INDEX = 9;


        public String toString(Object[] args)
        {
            return MessageFormat.format("{0}: result: {2}", args);  //$NON-NLS-1$
        }


        public int getCaseIndex()
        {
            return INDEX;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * Indicates the <em>begin</em> of an setup step.
     * @see #startStep(String)
     */
    public static Mode MODE_START_STEP = new ModeStartStep();
    /**Indicate a substep status*/
    public static Mode MODE_STATUS = new ModeStatus();
    /**Indicate a substep message*/
    public static Mode MODE_MESSAGE = new ModeMessage();
    /**Indicate a substep error message*/
    public static Mode MODE_ERROR_MESSAGE = new ModeErrorMessage();
    /**Indicate a substep Throwable (exception)*/
    public static Mode MODE_EXCEPTION = new ModeException();
    /**
     * Done modes print the status (index 3) when one was given.
     */
    public static Mode MODE_DONE_OK = new ModeDoneOK();
    public static Mode MODE_DONE_FAIL = new ModeDoneFail();
    /**Message to logger, not to sub step of UI*/
    public static Mode MODE_LOG = new ModeLog();


    /**
     * Both modes carry their text in the message field, index 2.
     */
    public static Mode MODE_SQL = new ModeSQLStatement();
    public static Mode MODE_EXEC_RESULT = new ModeExecResult();

    ///////////////////////////////////////////////////////////////////////////




    private String m_componentID;

    /** An ID for each setup step. All sub log entries of a step share the same step ID. */
    private String m_stepID;

    /**Name of the component which has generated this log entry. Mandatory.*/
    private String m_component;

    /**Name of the setup step which has generated this log entry. Mandatory.*/
    private String m_stepName;

    /**setup status message (e.g 10% done). Optional.*/
    private String m_status;

    /**setup log message (user level). Optional.*/
    private String m_message;

    /**Exception. Optional.*/
    private Throwable m_exception;

    /**HTML text containing the stack trace of the last log call, set by setToolTipText()*/
    protected String m_toolTipText;


    /**Log entry mode. Mandatory.*/
    private Mode m_mode;

    /**
     * Progress range for UI use; a value of -1 means no progress has been set. These fields are
     * not copied by the copy constructor.
     */
    private int m_rangeMinimum = 0;
    private int m_rangeMaximum = 100;
    private int m_rangeValue = -1;

    /**
     * Standard logger channel
     */
    public static final String LOG_CHANNEL = "com.qualara.setup";

    /**
     * Logger
     */
    protected Logger m_logger = Logger.getLogger( LOG_CHANNEL );

    /**
     * Debug flag.
     */
    public static final boolean s_debug = true;


    /**
     * Creates a logging handler for the specified component.
     * This handler is used during setup and supplies data via log4j to the setup UI.
     * @param component name of the component
     */
    public LogEntry(String component)
    {
        m_component = component;
        m_componentID = UniqueHere.createGlobalUniqueString();
    }


    /**
     * Copies the fields needed to format and inspect an entry, so the copy keeps its state when
     * this instance moves on to the next call.
     */
    protected LogEntry(LogEntry logEntry)
    {
        m_componentID = logEntry.m_componentID;
        m_component   = logEntry.m_component;
        m_stepID      = logEntry.m_stepID;
        m_stepName    = logEntry.m_stepName;
        m_message     = logEntry.m_message;
        m_status      = logEntry.m_status;
        m_exception   = logEntry.m_exception;
        m_mode        = logEntry.m_mode;

        m_toolTipText = logEntry.m_toolTipText;


    }



    public String getStepName()
    {
        return m_stepName;
    }



    /**
     * Sets a <em>new</em> setup step.
     * @param stepName name of the new step
     */
    public void startStep(String stepName)
    {
        m_mode= MODE_START_STEP;

        // New step ID per step; every later entry until the next startStep shares it.
        m_stepID = UniqueHere.createGlobalUniqueString();
        m_stepName = stepName;

        // Clears fields left over from the previous step so they do not show in the start line.
        m_status = null;
        m_message = null;
        m_exception = null;


        logClone();
    }



    /**
     * Each of these calls sets the mode, clears the fields the mode does not use, then logs a
     * snapshot; the order matters because logClone formats from the current fields.
     */
    public void message(String message)
    {
        m_mode = MODE_MESSAGE;

        m_status = null;
        m_message = message;
        m_exception = null;

        logClone();
    }

    public void error(String errorMessage)
    {
        m_mode = MODE_ERROR_MESSAGE;

        m_status = null;
        m_message = errorMessage;
        m_exception = null;

        logClone();
    }



    /**
     * Status text goes into index 3, which ModeStatus prints.
     */
    public void status(String status)
    {
        m_mode = MODE_STATUS;

        m_status = status;
        m_message = null;
        m_exception = null;

        logClone();
    }


    public void log(String name)
    {
        m_mode = MODE_LOG;

        m_status = null;
        m_message = name;
        m_exception = null;

        logClone();
    }


    public void doneOK(String okStatus)
    {
        m_mode = MODE_DONE_OK;

        m_status = okStatus;
        m_message = null;
        m_exception = null;

        logClone();
    }

    /**
     * Null status selects the plain "OK" text in ModeDoneOK.
     */
    public void doneOK()
    {
        doneOK(null);
    }




    public void doneFail(String failStatus)
    {
        m_mode = MODE_DONE_FAIL;

        m_status = failStatus;
        m_message = null;
        m_exception = null;

        logClone();
    }

    /**
     * Null status selects the plain "Failed!" text in ModeDoneFail.
     */
    public void doneFail()
    {
        doneFail(null);
    }


    public void exception(Throwable eT)
    {
        m_mode = MODE_EXCEPTION;

        m_status = null;
        m_message = null;
        m_exception = eT;

        logClone();
    }




    public void sql(String statment)
    {
        m_mode = MODE_SQL;

        m_status = null;
        m_message = statment;
        m_exception = null;

        logClone();
    }




    public void execResult(String result)
    {
        m_mode = MODE_EXEC_RESULT;

        m_status = null;
        m_message = result;
        m_exception = null;

        logClone();
    }



    public void setToolTipText(String toolTipText)
    {
        // Windows line breaks become paragraph tags so the stack trace shows as lines in an HTML
        // tooltip; bare "\n" is left as is.
        String body = toolTipText.replaceAll("\r\n", "<p>");
        m_toolTipText = "<html>" + body + "</html>";
    }



    /**
     * Builds a tooltip from the stack at the moment of the call, then logs a copy of this entry at
     * info, or at error with the throwable attached when one is set.
     */
    protected void logClone()
    {
        // Throwable is created only to capture the caller's stack; its message is the formatted
        // entry.
        Throwable tableThrowable = new Throwable(toString());

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);

        if (tableThrowable != null)
        {
            // Record the current stack as well
            tableThrowable.printStackTrace(pw);
        }

        // Must run before the copy so the copy carries this call's tooltip.
        setToolTipText( sw.toString() );


        // The logger gets its own copy because appenders may read it after this instance has been
        // changed by the next call.
        LogEntry clone = new LogEntry(this); // Guards against later modification of this instance

        if (clone.m_exception == null)
        {
            m_logger.info(clone);
        }
        else
        {
            m_logger.error(clone ,
                           clone.getException());
        }

    }





    public Mode getMode()
    {
        return m_mode;
    }





    public String getComponent()
    {
        return m_component;
    }







    public String getMessage()
    {
        return m_message;
    }







    public String getStatus()
    {
        return m_status;
    }



    public Throwable getException()
    {
        return m_exception;
    }



    /**
     * Converts this object to a string in the format of the current mode.
     * @return this object as string
     */
    @Override
    public String toString()
    {
        // Order fixes the MessageFormat indexes used by every Mode: 0 component, 1 step, 2
        // message, 3 status, 4 exception.
        Object[] args = {m_component, m_stepName, m_message, m_status, m_exception};
        // Throws NullPointerException if no mode has been set yet, i.e. before any logging call.
        return m_mode.toString(args);
    }







    /**
     * Gets the instance local component ID.
     * @return the globally unique component ID for this instance.
     */
    public String getComponentID()
    {
        return m_componentID;
    }






    public String getStepID()
    {
        return m_stepID;
    }



    public String getToolTipText()
    {
        return m_toolTipText;
    }



    public void setRangeMinumum(int rangeMinimum)
    {
        m_rangeMinimum = rangeMinimum;
    }


    public int getRangeMinumum()
    {
        return m_rangeMinimum;
    }


    public void setRangeMaximum(int rangeMaximum)
    {
        m_rangeMaximum = rangeMaximum;
    }


    public int getRangeMaximum()
    {
        return m_rangeMaximum;
    }


    public int getRangeValue()
    {
        return m_rangeValue;
    }


    public void setRangeValue(int rangeValue)
    {
        m_rangeValue = rangeValue;
        // Every change is also printed to standard output.
        System.out.println("rangeValue = " + rangeValue);
    }

}
