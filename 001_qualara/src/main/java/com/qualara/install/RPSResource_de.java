/*
 * Provides the German installer messages under the same keys as the base RPSResource table.
 * Installer code fetches text by key and gets German whenever ResourceBundle.getBundle resolves a
 * locale whose language is de. The bundle's parent is the base class, so a key missing here falls
 * back to the English text instead of raising MissingResourceException. A key present only here
 * would be reachable only for German locales. Values are read lazily on the first lookup and then
 * cached in the bundle's map.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/**
 * The _de suffix ties this class to German locales; renaming it, or moving it out of
 * com.qualara.install, would make getBundle skip it and return the English base text.
 */
public class RPSResource_de extends ListResourceBundle {
	
	/**
	 * Rows mirror the base table's keys and, for the most part, their order. The $P(displayName)
	 * tokens in REGISTER_REQUEST stay untranslated because the bundle returns the text exactly as
	 * written, so whatever fills them in sees the same token in every locale. Repeated keys behave
	 * as in the base table, where the last row wins. Letters such as ä and ü are written directly,
	 * so the source must be compiled with the encoding it was saved in, for example UTF-8, or
	 * these labels show garbled characters.
	 */
	static final Object[][] contents = new Object[][] {
			
		{ "INSTALL_TITLE_SERVER", "SPSS Remote Process Server-Installation" },
		{ "ERROR_INVALID_DIR", "Das SPSS-Installationsprogramm hat in dem von Ihnen angegebenen Zielverzeichnis Leerzeichen erkannt. Leerzeichen sind im Installationspfad nicht zulässig, wählen Sie ein anderes Verzeichnis für die Installation."},
		{ "ERROR_INVALID_DIR_DESC", "Ungültiges Installationsverzeichnis"},
		{ "INFO_CONFIGURING", "Anwendung wird konfiguriert..." },
		{ "INFO_LAUNCH_SETUP", "Package Manager wird gestartet, bitte warten..." },
		{ "INFO_EXPAND_ARC", "Archiv wird erweitert..." },
		{ "INFO_CLEANING", "Bereinigung..." },
		{
				"REGISTER_REQUEST",
				"Setup hat $P(displayName) mit einem 30-Tage-Testzeitraum installiert. Wenn der Testzeitraum endet, benötigen Sie eine Lizenz, um $P(displayName) auszuführen. Wir empfehlen, dass Sie die Lizenz so bald als möglich erwerben. Um jetzt eine neue Lizenz zu erwerben, aktivieren Sie 'Lizenzautorisierungsassistenten starten'." },
		{ "LAUNCH_ACTIVATOR_REQ",
				"Lizenzautorisierungsassistenten jetzt starten, wenn ich auf 'Weiter' klicke." },
       		{ "LAUNCH_BROWSER_REQ", "Produkt online registrieren, wenn ich auf 'Weiter' klicke." },	
		{ "SPSS_REGISTER", "SPSS-Produktregistrierung" },
		{ "INFO_LICWIZ", "Lizenzautorisierungsassistent" },
		{ "INFO_INITIALIZING", "Initialisierung läuft..." },
		{ "ERROR_PACKMAN_FAILURE", 
			"FEHLER: Das SPSS Adapter-Installationsprogramm konnte einen wichtigen Konfigurationsschritt nicht durchführen. " +
			"Das ShowCase-Package wurde nicht erfolgreich bereitgestellt. " },
		{ "ERROR_PES_LOGIN", "Das SPSS Adapter-Installationsprogramm konnte keine Verbindung " +
			"zum Predictive Enterprise Repository-Server herstellen. Die Anmeldeinformationen waren falsch." },
		{ "ERROR_PES_LOGIN_BACK", "Klicken Sie auf 'Zurück', um die Anmeldeinformationen neu einzugeben, " +
			"und versuchen Sie es erneut." },
		{ "ERROR_PES_LOGIN_CANCEL", "Klicken Sie auf 'Abbrechen', um die Installation zu beenden." },		
		{ "ERROR_PACKMAN_FAILURE_DESC", "Ein Fehler ist aufgetreten." },
		{ "INFO_CONFIG_ECLIPSE", "Eclipse-Komponenten werden konfiguriert..." },
		{ "PRODUCT_NAME", "SPSS Remote Process Server" },
		{ "INFO_PES_LOGIN", "Geben Sie Predictive Enterprise Services-Administrator-Benutzername und -Kennwort ein."},
		{ "USER_LABEL",  "Benutzer-ID:" },
		{ "PASSWORD_LABEL", "Kennwort"},
		{ "INFO_PACKAGE_DEPLOY", "Predictive Applications-Packages werden konfiguriert..."},
		{ "CONTACT_SUPPORT", "Wenden Sie sich an den SPSS-Support."},
		{ "CLICK_BACK", "Klicken Sie auf 'Zurück' und korrigieren Sie die Informationen."},
		{ "ERROR_INVALIDDB", "FEHLER: Das Feld 'Datenbankname' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDUSER", "FEHLER: Das Feld 'Benutzername' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDPASSWORD", "FEHLER: Das Feld 'Kennwort' wurde nicht ausgefüllt."},
		{ "PESDB_TYPE", "Der Fernverarbeitungsserver muss eine Verbindung " +
				"zu Ihrer PES-Datenbank herstellen können. Geben Sie den Datenbanktyp an."},
		{ "CHOICE_SQLSERVER", "SQL Server"},
		{ "CHOICE_ORACLE", "Oracle"},
		{ "CHOICE_WINDB2", "Windows DB2"},
		{ "CHOICE_I5DB2", "iSeries DB2"},
		{ "PESDB_CONN", "Der Fernverarbeitungsserver muss eine Verbindung zu Ihrer PES-" +
				"Datenbank herstellen können. Geben Sie die Verbindungsinformationen an."},
		{ "PROMPT_PESDB_HOST", "Datenbank-Host"},
		{ "PROMPT_PESDB_NAME", "Datenbankname"},
		{ "PROMPT_PESDB_USER", "Benutzername"},
		{ "PROMPT_PESDB_PASSWORD", "Kennwort"},
		{ "SPSS_CLUSTERING", "Remote Process Server unterstützt SPSS-Clustering. Möchte Sie " +
				"diese Unterstützung jetzt konfigurieren? "},
		{ "CLUSTERING_APPROVE", "Ja, ich bin bereit, die Cluster-Verbindung zu konfigurieren."},
		{ "CLUSTERING_DISAPPROVE", "Nein, diesen Schritt überspringen"},
		{ "PES_CONN", "SPSS-Cluster-Support erfordert Zugriff auf eine aktive PES-Instanz. " +
				"Geben Sie die Verbindungsinformationen an."},
		{ "PROMPT_PES_HOST", "PES-Host"},
		{ "PROMPT_PES_PORT", "PES-Portnummer"},
		{ "PROMPT_PES_USER", "PES-Benutzername"},
		{ "PROMPT_PES_PASS", "PES-Kennwort"},
		{ "PROMPT_PES_SSL", "Über SSL verbinden"},
		{ "RPS_INFO", "Geben Sie Namen und Portnummer für die neue Fernverarbeitungsserver-" +
				"Instanz an."},
		{ "RPS_INSTANCE", "Fernserver-Instanzname"},
		{ "RPS_PORT", "Fernserver-Portnummer"},
		{ "RPS_SSL", "Über SSL verbinden"},
		{ "ERROR_INVALIDDB", "FEHLER: Das Feld 'Datenbankname' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDHOST", "FEHLER: Das Feld 'Fernhostname' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDPORT", "FEHLER: Das Feld 'Portnummer' wurde " +
				"nicht ausgefüllt oder enthält keinen ganzzahligen Wert."},
		{ "ERROR_PORT_RANGE", "FEHLER: Die angegebene Portnummer war " +
				"ungültig. Geben Sie eine Portnummer zwischen 0 und 65535 ein."},
		{ "ERROR_INVALIDUSER", "FEHLER: Das Feld 'Benutzername' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDPASSWORD", "FEHLER: Das Feld 'Kennwort' wurde nicht ausgefüllt."},
		{ "ERROR_INVALIDRPSNAME", "FEHLER: Das Feld 'Fernserver-Instanz' wurde " +
				"nicht ausgefüllt."},
		{ "LABEL_YES", "Ja" },
		{ "LABEL_NO", "Nein" },
		{ "CLICK_BACK", "Klicken Sie auf 'Zurück' und korrigieren Sie die Informationen."}	
		
	};

	/**
	 * Invoked by ListResourceBundle on the first key request, never directly by the installer
	 * screens.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the static table uncopied; it is turned into a map once, so edits to its rows
		// after loading are not picked up.
		return contents;
	}

}
