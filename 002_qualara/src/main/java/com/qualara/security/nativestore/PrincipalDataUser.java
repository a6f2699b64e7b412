package com.qualara.security.nativestore;

import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.SecurityException;
import com.qualara.security.nativestore.internal.Password;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Information associated with native user entry.
 */
public class PrincipalDataUser extends PrincipalData {
	/**
	 * Holds the encrypted form once set through applyPassword, or an already encrypted value.
	 */
	private String m_password;
	private boolean m_isPasswordNew = false;
	private Boolean m_locked;
	private Boolean m_forcePassword;
	private List<Date> m_passwordHistory = new ArrayList<>();

	/**
	 * A constant set indicating that password should be considered unchanged.
	 */
	private static final String INITIAL_PASSWORD = ".iCA-b1ca,Soda,Cracker";

	/**
	 * The indicator designating a user entry.
	 */
	public static final int USER_TYPE_INDICATOR = 0;

	/**
	 * Creates an empty user data instance.
	 */
	public PrincipalDataUser() {
		super(new PrincipalUser("Native", null, null));
	}

	/**
	 * Creates a user data instance associated with the
	 * specified principal ID.
	 *
	 * @param userID The principal ID of the associated user.
	 */
	public PrincipalDataUser(String userID) {
        super(new PrincipalUser("Native", null, userID));
    }

	/**
	 * Returns a copy of the principal with the display name changed.
	 *
	 * @param newUserID The new user ID for the principal.
	 * @return a copy of the principal with the display name changed.
	 */
	@Override
	protected Principal getChangedNamePrincipal(String newUserID)
	{
		return new PrincipalUser("Native", null, newUserID);
	}

	/**
	 * Associates a group or role with this user.
	 *
	 * @param principal The user to associate.
	 *
	 * @throws SecurityException if a principal cannot be associated to this user.
	 */
	@Override
	public void addAssociatedPrincipal(Principal principal)
			throws SecurityException {
		String principalID = principal.getID();
		if (canAssociate(principal) == false) {
			throw new SecurityException(SecurityException.CANT_ASSOCIATE_USER, principalID);
		}

		super.addAssociatedPrincipal(principalID);
	}

	/**
	 * Returns the user's stored (encrypted) password.
	 *
	 * @return The user's stored password.
	 */
	public String getPassword() {
		return m_password;
	}

	/**
	 * Applies a user's password, but only if the password has changed.
	 * A password equal to the display password (see getDisplayPassword)
	 * is treated as unchanged. Any other password is encrypted before
	 * it is stored. It is the responsibility of the caller to make sure
	 * that this is a valid application of the password.
	 *
	 * @param maybeChangedPassword A possibly new password for the specific user.
	 *
	 * @throws SecurityException if the password cannot be encrypted; the password is then left as it was.
	 */
	public void applyPassword(String maybeChangedPassword) throws SecurityException {
		// If the password is null, explicitly assign it.

		if (maybeChangedPassword == null) {
			// Null is an explicit clear and still counts as a new password.
			m_password = null;
			m_isPasswordNew = true;
			return;
		}
		// The display password stands for an unchanged password.
		if (maybeChangedPassword.compareTo(INITIAL_PASSWORD) != 0) {
			// Encrypt the password
			m_password = Password.encrypt(maybeChangedPassword);
			m_isPasswordNew = true;
		}
	}

	/**
	 * Stores an already encrypted password as is.
	 * Calling setEncryptedPassword automatically asserts the isPasswordNew to true.
	 *
	 * @param encryptedPassword The already encrypted password.
	 */
	public void setEncryptedPassword(String encryptedPassword) {
		m_password = encryptedPassword;
		m_isPasswordNew = true;
	}

	/**
	 * Returns whether the password has been set or changed on this instance.
	 *
	 * @return whether the password has been set or changed on this instance.
	 */
	public boolean isPasswordNew()
	{
		return m_isPasswordNew;
	}

	/**
	 * Returns a constant set of symbols that user "hides" passwords with
	 * as this class is responsible for persisting it.
	 *
	 * @return A constant set of symbols that user "hides" passwords with
	 * as this class is responsible for persisting it.
	 */
	public static String getDisplayPassword() {
		return INITIAL_PASSWORD;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object otherObj)
	{
		if(otherObj==null){
			return false;
		}
		if((otherObj instanceof PrincipalDataUser)==false){
			return false;
		}

		PrincipalDataUser other = (PrincipalDataUser)otherObj;
		// Compare passwords.
		String otherPass = other.getPassword();
		// Same reference or both null needs no further check
		if(m_password != otherPass){
			if(m_password == null){
				return false;
			}
			if(!m_password.equals(otherPass)){
				return false;
			}
		}
		// Associations, lock state and force flag do not affect equality.
		return super.equals(otherObj);
	}

	/**
	 * Users cannot be associated to other users.
	 */
	@Override
	public boolean isUserAssociationAllowed()
	{
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isGroupAssociationAllowed()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isRoleAssociationAllowed()
	{
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean canAssociate(Principal principal){
		return (principal instanceof PrincipalUser) == false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTypeI18NKey() {
		return "security/principalTypeUser";
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getDatabaseTypeIndicator() {
		return USER_TYPE_INDICATOR;
	}

	/**
	 * Boxed, so null means never set. Callers that unbox it must check for null first.
	 */
	public Boolean isLocked() {
		return m_locked;
	}

	public void setLocked(boolean locked) {
		m_locked = locked;
	}

	public Boolean isForcePassword() {
		return m_forcePassword;
	}

	public void setForcePassword(boolean forcePassword) {
		m_forcePassword = forcePassword;
	}

	/**
	 * Read-only view over the live list, so later changes through setPasswordHistory's list still
	 * show.
	 */
	public List<Date> getPasswordHistory() {
		return Collections.unmodifiableList(m_passwordHistory);
	}

	/**
	 * Stores the given list itself. Null makes getPasswordHistory throw.
	 */
	public void setPasswordHistory(List<Date> passwordHistory) {
		m_passwordHistory = passwordHistory;
	}
}
