/*
 * Authenticates users against the native principal tables in the database and reports their groups
 * and password-policy state to the security framework. login matches the lowercased, normalized
 * user ID and the encrypted password against a user row, passes a match to handlePasswordPolicy on
 * the same connection, and then adds the user's group principals from getAssociatedPrincipals.
 * Password changes go to NativeManagerImpl, and directory searches go to a PrincipalQuery built in
 * the constructor.
 */
package com.qualara.security.provider.nativeprovider;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.security.authentication.AuthenticationException;
import com.qualara.security.authentication.CaseAdjuster;
import com.qualara.security.authentication.PasswordChangeException;
import com.qualara.security.authentication.spi.AuthInfo;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.directory.DirectoryCriterion;
import com.qualara.security.nativestore.Utility;
import com.qualara.security.nativestore.internal.NativeManagerImpl;
import com.qualara.security.nativestore.internal.Password;
import com.qualara.security.nativestore.internal.PrincipalCreator;
import com.qualara.security.nativestore.internal.PrincipalQuery;
import com.qualara.security.provider.spi.AbstractProvider;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class NativeProvider extends AbstractProvider {
	// constants
	private static final String LOGIN_TEMPLATE = "SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS " + "WHERE LOWER(NAME) = ? AND PASSWORD = ? AND TYPE = 0";

	/**
	 * Returns the direct parents of a child principal, compared in lowercase, so callers must pass
	 * an already lowercased or case-adjusted ID.
	 */
	private static final String GROUPS_TEMPLATE = "SELECT PARENT FROM SPSSSEC_HIERARCHY " + "WHERE LOWER(CHILD) = ?";

	/**
	 * Rows come back oldest first, so handlePasswordPolicy sees events in time order.
	 */
	private static final String USERSTAT_TEMPLATE = "SELECT STAMP, KIND, DATA FROM SPSSSEC_USERSTAT WHERE LOWER(PRINCIPALID) = LOWER(?) ORDER BY STAMP";

	private static final String PROVIDER_NAME = "$$security/providerNative";

	// data
	private PrincipalQuery m_principalQuery;
	private static Logger s_logger = Logger.getLogger(NativeProvider.class);

	// constructors
	public NativeProvider() {
		this(null);
	}
	
	/**
	 * Wraps PrincipalFactory in a PrincipalCreator so that PrincipalQuery can build Principal
	 * objects and read their names without depending on this provider.
	 */
	public NativeProvider(Document doc) {
		super(doc);

		PrincipalCreator creator = new PrincipalCreator() {
			public Object createPrincipal(String id) throws com.qualara.security.core.SecurityException {
				return PrincipalFactory.createPrincipal(id);
			}

			public String getPrincipalName(Object principal) {
				return ((Principal) principal).getName();
			}
		};

		m_principalQuery = new PrincipalQuery(creator);
	}

	@Override
	protected Collection<String> getSpecificExpectedLoginAttributes() {
		// These two keys are the ones login reads. The collection is wrapped as unmodifiable so
		// callers cannot change the expected set.
		ArrayList<String> expectedAttributes = new ArrayList<>(2);
		expectedAttributes.add("userID");
		expectedAttributes.add("password");
		return Collections.unmodifiableCollection(expectedAttributes);
	}

	@Override
	public boolean isManageable() {
		return true;
	}

	public void login(Map<String, String> loginAttributes, AuthInfo authInfo) throws com.qualara.security.core.SecurityException {
		String userID = loginAttributes.get("userID");
		String password = loginAttributes.get("password");

		// A missing user ID or password ends the call with nothing set on authInfo, so no primary
		// principal is assigned.
		if (userID == null || password == null) {
			return;
		}

		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			// Lowercasing before normalizing matches the LOWER(NAME) comparison in the query. The
			// password is compared in encrypted form, so the stored value must use the same
			// Password.encrypt scheme.
			String normalizedUserID = Utility.normalizeString(userID.toLowerCase());
			String encryptedPassword = Password.encrypt(password);

			// Establish a connection to the database
			conn = ConnectionFactory.getConnection();

			// Perform login
			stmt = conn.prepareStatement(LOGIN_TEMPLATE);
			stmt.setString(1, normalizedUserID);
			stmt.setString(2, encryptedPassword);

			ResultSet rs = stmt.executeQuery();
			// Only the first matching row is used. The primary principal is set later by
			// handlePasswordPolicy, and only if no lock or expiry blocks it.
			if (rs.next()) {
				String primaryPrincipalID = rs.getString(1);

				// check the password policy
				handlePasswordPolicy(authInfo, primaryPrincipalID, stmt);
			}
			rs.close();

			// Group principals are added after the credential query and its result set are
			// finished. The lookup opens its own connection.
			for (Principal groupP : getAssociatedPrincipals(loginAttributes)) {
				authInfo.addAssociatedPrincipal(groupP);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Returns an empty list when the user has no parent groups. On an SQL or security error it
	 * returns whatever groups were collected before the failure.
	 */
	public List<Principal> getAssociatedPrincipals(Map<String, String> loginAttributes) {
		
		Connection conn = null;
		PreparedStatement stmt = null;
		String userID = loginAttributes.get("userID");
		String password = loginAttributes.get("password");

		AuthInfo authInfo = new AuthInfo();
		List<Principal> groupsList = new ArrayList<Principal>();
		try {
			Object[] loginArgs = { DAOUtil.toLiteral(Utility.normalizeString(userID.toLowerCase())), DAOUtil.toLiteral(Password.encrypt(password)), };

			// Establish a connection to the database
			conn = ConnectionFactory.getConnection();

			// Creating a PrincipalUser with provider "Native" lets CaseAdjuster apply the same ID
			// casing rules used elsewhere for user IDs.
			PrincipalUser principalUser = new PrincipalUser("Native", null, userID);

			// Look up the groups the user belongs to
			stmt = conn.prepareStatement(GROUPS_TEMPLATE);
			stmt.setString(1, CaseAdjuster.caseAdjustUserID(principalUser.getID()));

			ResultSet groupRs = stmt.executeQuery();
			while (groupRs.next()) {
				String psid = groupRs.getString(1);
				// Parents that PrincipalFactory does not classify as groups are skipped, so other
				// kinds of hierarchy parents are not reported.
				if (PrincipalFactory.isGroup(psid)) {
					Principal p = PrincipalFactory.createPrincipal(psid);
					groupsList.add(p);

				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (com.qualara.security.core.SecurityException se) {
			se.printStackTrace();
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return groupsList;
	}

	/**
	 * Checks the userstat for anything affecting login
	 * 
	 * @param authInfo
	 *            the authentication info being built
	 * @param primaryPrincipalID
	 *            the primaryPrincipalID
	 * @param stmt
	 *            the database statement to be used
	 */
	private void handlePasswordPolicy(AuthInfo authInfo, String primaryPrincipalID, Statement stmt) {
		boolean allow = true;
		try {

			// Perform password age check
			PreparedStatement statStmt = stmt.getConnection().prepareStatement(USERSTAT_TEMPLATE);
			Date lastPasswordChange = null;
			try {
			statStmt.setString(1, primaryPrincipalID);
			ResultSet rs = statStmt.executeQuery();

			while (rs.next()) {
				Date stamp = rs.getTimestamp(1);
				try {
					// An unknown kind string makes valueOf throw IllegalArgumentException. It is
					// caught for that row alone, so the remaining rows are still checked.
					switch (NativeManagerImpl.UserStatKind.valueOf(rs.getString(2))) {
					case US_LOCK:
						allow = false;
						authInfo.setAnnotation("$$security/accountLocked");
						break;

					case US_FORCEPWD:
						allow = false;
						authInfo.setAnnotation("$$security/passwordExpired");
						break;

					case US_CHANGE_PWD:
						// Only the newest password-change stamp is kept. For stamps T1 < T2, T2
						// wins whatever order the rows arrive in.
						if (lastPasswordChange == null || lastPasswordChange.compareTo(stamp) < 0) {
							lastPasswordChange = stamp;
						}
						break;

					default:
						break;
					}
				}
				catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			} finally {
				statStmt.close();
			}
			// A period of 0 turns the age check off. With no recorded password change, no expiry
			// is applied either.
			int passwordPeriod = Configuration.getPropertyValue("com.qualara.security/passwordPeriod", 0);
			if (passwordPeriod != 0) {
				// positive periods are in days, negative ones in minutes
				long maxAge = passwordPeriod * DAY;
				if (passwordPeriod < 0) {
					maxAge = Math.abs(passwordPeriod) * MINUTE;
				}
				if (lastPasswordChange != null) {
					long aged = lastPasswordChange.getTime() + maxAge;
					if (aged < System.currentTimeMillis()) {
						allow = false;
						authInfo.setAnnotation("$$security/passwordExpired");
					}
				}
			}
		} catch (Throwable eT) {
			NativeProvider.s_logger.error("Checking userstat", eT);
			// Any failure during the checks withholds the primary principal, so the login does not
			// succeed.
			allow = false;
		}

		if (allow) {
			authInfo.setPrimaryPrincipal(primaryPrincipalID);
		}
	}

	private static long DAY = 1000 * 60 * 60 * 24;
	private static long MINUTE = 1000 * 60;

	@Override
	public boolean supportsPasswordChange() {
		return true;
	}

	@Override
	public void changePassword(String principalID, String oldPassword, String newPassword) throws PasswordChangeException, AuthenticationException {
		try {
			Principal principal = PrincipalFactory.createPrincipal(principalID);

			// Only principals owned by the "Native" provider can change their password here. Any
			// other principal gets a mismatch error.
			if (!principal.getProviderID().equals("Native")) {
				throw new PasswordChangeException(PasswordChangeException.PASSWORD_CHANGE_MISMATCH);
			}

			NativeManagerImpl nativeManager = new NativeManagerImpl(null);
			nativeManager.changePassword(principal.getName(), oldPassword, newPassword);
		} catch (PasswordChangeException eP) {
			throw eP;
		} catch (AuthenticationException eA) {
			throw eA;
		} catch (com.qualara.security.core.SecurityException e) {
			throw new PasswordChangeException(e.getMessage());
		}
	}

	@Override
	public String getProviderID() {
		return "Native";
	}

	@Override
	public String getProviderName() {
		return PROVIDER_NAME;
	}

	@Override
	public boolean isAllowedUsersEnabled() {
		return false;
	}

	@Override
	public boolean isExtendedGroupsEnabled() {
		return false;
	}

	@Override
	public Collection<Principal> getPrincipals(DirectoryCriterion criterion, I18nText i18nText) throws com.qualara.security.core.SecurityException {
		// Directory searches are handed to the PrincipalQuery, which builds its results through
		// the creator set up in the constructor.
		return m_principalQuery.getPrincipals(criterion, i18nText);
	}

	@Override
	public boolean supportsUsers() {
		return true;
	}

	@Override
	public boolean supportsGroups() {
		return true;
	}

	@Override
	public boolean supportsRoles() {
		return true;
	}
}
