package com.qualara.security.authentication.spi;

import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.PasswordChangeException;

/**
 * Implemented by a class if password changing is desired. Many implementations would not normally
 * implement this interface as password management policy is optional.
 */
public interface PasswordChanger {
	/**
	 * Used to change password
	 * @param principalID
	 * @param oldPass
	 * @param newPass
	 */
	public void changePassword(String principalID,
			String oldPass, String newPass) throws PasswordChangeException, AuthenticationException;
	
	
	/**
	 * Used to check if the impl supports password change or not
	 * @return true if password change is supported
	 */
	public boolean supportsPasswordChange();
}
