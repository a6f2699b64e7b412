/*
 * Runs platform startup when the servlet container initializes this servlet: it registers a plugin
 * detail implementation, username/password and SSO login providers, common provider, directory and
 * metadata services, a display name provider, and a default SAX parser property. The steps run in
 * the fixed order written in init. Every step but commonServicesStartup catches any Throwable and
 * only logs it, so its failure does not stop later steps; a runtime exception or error from
 * commonServicesStartup leaves init and skips the display name and Axis steps.
 */
package com.qualara.security.internal;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.security.access.DisplayNameBuilder;
import com.qualara.security.authentication.LoginManager;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.authentication.internal.ProviderServicesController;
import com.qualara.security.authentication.internal.SubjectManagerController;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.directory.DirectoryServicesController;
import com.qualara.security.directory.MetadataWorks;
import com.qualara.security.sso.SSOLoginManager;
import com.qualara.setup.component.services.internal.SpsslicGlobal;
import com.qualara.setup.component.services.internal.licensing.PluginDetailImpl;

import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * Defines a servlet which can be used for Java application server initialization.
 */
public class StartupServlet extends HttpServlet {

	private static Logger s_logger = Logger.getLogger(StartupServlet.class);

	/**
	 * Init method implementation to launch the startup initializers.
	 * @param servletConfig ServletConfig which provides access to resources.
	 */
	@Override
	public void init(ServletConfig servletConfig) throws ServletException {
		// Called first so the servlet's stored config is in place before any startup step runs.
		super.init(servletConfig);
		pluginDetailStartup();
		securityStartup();
		securitySSOStartup();
		commonServicesStartup();
		displayNameStartup();
		axisStartup();
	}

	/**
	 * Sync any SSO authenticators.
	 */
	private void securitySSOStartup() {
		String message = "StartupInitializers.securitySSOStartup";
		s_logger.info("StartupInitializers.securitySSOStartup");

		try {
			// The SSO provider hands the account map to SSOLoginManager; client login counts as
			// enabled unless the clientDisable property is set true, since its default here is
			// false.
			SubjectManagerController.syncSubjectManager(new SubjectManager.SSOLoginProvider() {
				public Subject login(Map accountInfo) throws SecurityException {
					return SSOLoginManager.login(accountInfo);
				}

				public boolean isClientLoginEnabled() {
					return !Configuration.getPropertyValue("com.qualara.security/clientDisable", false);
				}
			});
		} catch (Throwable eT) {
			s_logger.error(("StartupInitializers.securitySSOStartup"), eT);
		}
	}

	/**
	 * Sync any username/password authenticators.
	 */
	private void securityStartup() {
		String message = "StartupInitializers.securityStartup";
		s_logger.info("StartupInitializers.securityStartup");

		try {
			// Same client login rule as the SSO provider, with login delegated to LoginManager.
			SubjectManagerController.syncSubjectManager(new SubjectManager.LoginProvider() {
				public Subject login(Map accountInfo) throws SecurityException {
					return LoginManager.login(accountInfo);
				}

				public boolean isClientLoginEnabled() {
					return !Configuration.getPropertyValue("com.qualara.security/clientDisable", false);
				}
			});
		} catch (Throwable eT) {
			s_logger.error(("StartupInitializers.securityStartup"), eT);
		}
	}

	/**
	 * Configure mechanism for Axis method invocation
	 */
	private static void axisStartup() {
		String message = "StartupInitializers.axisStartup";
		try {
			s_logger.info("StartupInitializers.axisStartup");
			// Sets the parser only when the property has no value, so a value given on the JVM
			// command line or set earlier takes precedence.
			if (System.getProperty("org.xml.sax.parser") == null) {
				System.setProperty("org.xml.sax.parser", "org.apache.xerces.parsers.SAXParser");
			}
		} catch (Throwable eT) {
			s_logger.error(("StartupInitializers.axisStartup"), eT);
		}
	}

	/**
	 * Initialize APIs for common services.
	 */
	private static void commonServicesStartup() {
		// Not wrapped in a try block, unlike the other steps, so failures here reach init.
		ProviderServicesController.syncProviderServices();
		DirectoryServicesController.init();
		SubjectManager.setPrincipalMetadataProvider(new MetadataWorks());
	}

	/**
	 * Initialize the display name provider.
	 */
	private static void displayNameStartup() {
		String message = "StartupInitializers.displayNameStartup";
		try {
			s_logger.info("StartupInitializers.displayNameStartup");

			SubjectManager.DisplayNameProvider displayNameProvider = new SubjectManager.DisplayNameProvider() {
				public String getPrincipalDisplayName(String inPrincipalID, Locale locale) {
					try {
						Principal principal = PrincipalFactory.createPrincipal(inPrincipalID);
						I18nText i18nText = StringWorksBase.getI18nText(locale);
						DisplayNameBuilder displayNameBuilder = new DisplayNameBuilder(i18nText);
						return displayNameBuilder.buildDisplayName(principal);
					} catch (SecurityException e) {
						// A principal ID that cannot be resolved is shown as the raw ID instead of
						// failing the display lookup.
						return inPrincipalID;
					}
				}
			};
			SubjectManager.setDisplayNameProvider(displayNameProvider);
		} catch (Throwable eT) {
			s_logger.error(("StartupInitializers.displayNameStartup"), eT);
		}
	}


	/**
	 * Initialize the plugin detail provider.
	 */
	private void pluginDetailStartup() {
		String message = "StartupInitializers.pluginDetailStartup";
		try {
			s_logger.info("StartupInitializers.pluginDetailStartup");
			// Installs the plugin detail implementation first, before any security provider is
			// registered.
			SpsslicGlobal.setImplementation(new PluginDetailImpl());
		} catch (Throwable eT) {
			s_logger.error(("StartupInitializers.pluginDetailStartup"), eT);
		}
	}
}
