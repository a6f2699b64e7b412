package com.qualara.security.authentication;

public class PasswordChangeException extends com.qualara.security.core.SecurityException 
{

    public PasswordChangeException() 
    {
        super(35);
    }


    public PasswordChangeException(String changeFailedMessage) 
    {
        super(36, changeFailedMessage);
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
    
    private String m_changeFailedMessage;
}
