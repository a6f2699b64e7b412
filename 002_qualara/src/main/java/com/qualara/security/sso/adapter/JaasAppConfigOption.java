/*
 * Maps each JAAS Kerberos option, and the Kerberos login and GSS module names, to the text the
 * running JVM expects. Every constant of the nested enum overrides toString: some give fixed text,
 * and the rest read the java.vm.vendor system property on each call. A vendor starting with "Sun"
 * or "SAP" gets one set of names, "IBM" gets another for some options, and anything else gets
 * UNKNOWN_OPTION. No state is kept between calls.
 */
package com.qualara.security.sso.adapter;

public class JaasAppConfigOption {
	/**
	 * Callers get the option text through toString(), not name(). A result equal to UNKNOWN_OPTION
	 * marks an option that has no name on the current vendor's JVM.
	 */
	protected enum Options {
		/**
		 * DEBUG_OUTPUT and JAAS_PRINCIPAL do not depend on the vendor; they give "debug" and
		 * "principal" on every JVM.
		 */
		DEBUG_OUTPUT {
			public String toString() {
				return "debug";
			}
		},

		JAAS_PRINCIPAL {
			public String toString() {
				return "principal";
			}
		},
		/**
		 * Example: a vendor of "SAP AG" matches startsWith("SAP", 0) and yields "keyTab". "IBM
		 * Corporation" yields "useKeytab", and any other vendor yields "UNK".
		 */
		JAAS_KEYTAB_LOC {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "keyTab";
				}
				// IBM
				else if (System.getProperty("java.vm.vendor").startsWith("IBM",
						0)) {
					return "useKeytab";
				}
				return UNKNOWN_OPTION;
			}
		},
		/**
		 * This option, JAAS_STORE_KEY, JAAS_USE_KEY_TAB and JAAS_REALM have no IBM branch. An IBM
		 * vendor falls into the else and gets UNKNOWN_OPTION, just like an unlisted vendor.
		 */
		JAAS_DONOT_PROMPT {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "doNotPrompt";
				}
				// IBM
				else
					return UNKNOWN_OPTION;
			}
		},
		JAAS_STORE_KEY {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "storeKey";
				}
				// IBM
				else
					return UNKNOWN_OPTION;
			}
		},
		JAAS_USE_KEY_TAB {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "useKeyTab";
				}
				// IBM
				else
					return UNKNOWN_OPTION;
			}
		},
		JAAS_REALM {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "realm";
				}
				// IBM
				else
					return UNKNOWN_OPTION;
			}
		},
		/**
		 * The same ticket-cache setting goes by a different option name on IBM
		 * ("useDefaultCcache") than on Sun/SAP.
		 */
		USE_TICKET_CACHE {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "useTicketCache";
				}
				// IBM
				else if (System.getProperty("java.vm.vendor").startsWith("IBM",
						0)) {
					return "useDefaultCcache";
				}
				return UNKNOWN_OPTION;
			}

		},
		/**
		 * These return fully qualified JAAS entry names, with a vendor-specific package prefix,
		 * rather than option keys.
		 */
		ACCEPT_MODULE_NAME {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "com.sun.security.jgss.accept";
				}
				// IBM
				else if (System.getProperty("java.vm.vendor").startsWith("IBM",
						0)) {
					return "com.ibm.security.jgss.accept";
				}
				return UNKNOWN_OPTION;
			}
		},
		INITIATE_MODULE_NAME {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "com.sun.security.jgss.initiate";
				}
				// IBM
				else if (System.getProperty("java.vm.vendor").startsWith("IBM",
						0)) {
					return "com.ibm.security.jgss.initiate";
				}
				return UNKNOWN_OPTION;
			}
		},
		/**
		 * The fallback is the literal "UNK" rather than UNKNOWN_OPTION, but the two are equal, so
		 * a comparison with either one works.
		 */
		KRB5_LOGIN_MODULE_NAME {
			public String toString() {
				if (System.getProperty("java.vm.vendor").startsWith("Sun", 0)
						|| System.getProperty("java.vm.vendor").startsWith(
								"SAP", 0)) {
					return "com.sun.security.auth.module.Krb5LoginModule";
				}
				// IBM
				else if (System.getProperty("java.vm.vendor").startsWith("IBM",
						0)) {
					return "com.ibm.security.auth.module.Krb5LoginModule";
				}
				return "UNK";
			}

		}
	}

	/**
	 * This is a compile-time constant, so the enum bodies above can use it even though it is
	 * declared after them.
	 */
	protected static final String UNKNOWN_OPTION = "UNK";
}
