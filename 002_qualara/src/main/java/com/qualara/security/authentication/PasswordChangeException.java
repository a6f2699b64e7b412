/*
 * Security exception for password changes: by default the change is unsupported, with a message it
 * failed, or it can carry any given code.
 */
package com.qualara.security.authentication;

public class PasswordChangeException extends com.qualara.security.core.SecurityException 
{

    public PasswordChangeException() 
    {
        super(PASSWORD_CHANGE_UNSUPPORTED);
    }


    public PasswordChangeException(String changeFailedMessage) 
    {
        super(PASSWORD_CHANGE_FAILED, changeFailedMessage);
        m_changeFailedMessage = changeFailedMessage;
    }

    public PasswordChangeException(int code)
    {
        super( code );
    }


    public String getChangeFailedMessage()
    {
        return m_changeFailedMessage;
    }
    
    /**
     * Set only by the message constructor; it stays null for the other two.
     */
    private String m_changeFailedMessage;
}
