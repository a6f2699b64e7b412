/*
 * Provides the German (de) translations for the deployment installer. ResourceBundle chooses this
 * class by its _de suffix for German locales and uses the base MMResource as its parent, so a key
 * missing here falls back to the default text. It defines the same keys as the base table, and
 * getContents returns its static table unchanged.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/*
 * This is the resource bundle for Model Management
 * Bundle for German (de)
 */
public class MMResource_de extends ListResourceBundle {
   
	  /**
	   * Keys must match the base bundle exactly, because a misspelled key here is never looked up
	   * and the default text shows instead. The $P(displayName) placeholders, and the HTML line
	   * breaks and trailing label in ERROR_ECLIPSE_FAILURE, are kept as in the base bundle.
	   * PRODUCT_NAME and PRODUCT_NAME_REP translate "and" to "und", while the titles keep the
	   * untranslated name. USER_LABEL ends with a colon where the base text has none.
	   */
	  static final Object[][] contents = {
		{"INSTALL_TITLE_CLIENT", "PASW Deployment Manager-Installation"},
		{"INSTALL_TITLE_SERVER", "PASW Collaboration and Deployment Services-Installation"},
		{"INSTALL_TITLE_WEBAPP", "PASW Collaboration and Deployment Services-Installation"},
		{"ERROR_INVALID_DIR", "Das SPSS-Installationsprogramm hat in dem von Ihnen angegebenen Zielverzeichnis "+
									"Leerzeichen erkannt. Leerzeichen sind im Installationspfad nicht zulässig, "+
									"wählen Sie ein anderes Verzeichnis für die Installation."},
		{"ERROR_INVALID_DIR_DESC", "Ungültiges Installationsverzeichnis"}, 
 	    	{"INFO_LAUNCH_SETUP", "Das Setup-Tool wird gestartet, bitte warten..."},
		{"INFO_EXPAND_ARC", "Archiv wird erweitert..."},
		{"INFO_CLEANING", "Bereinigung..."},
		{"REGISTER_REQUEST", "Setup hat $P(displayName) mit einem 30-Tage-Testzeitraum installiert. Wenn "+
							"der Testzeitraum endet, benötigen Sie eine Lizenz, um $P(displayName) "+
							"auszuführen. Wir empfehlen, dass Sie die Lizenz so bald als möglich erwerben. "+
							"Um jetzt eine neue Lizenz zu erwerben, aktivieren Sie 'Lizenzautorisierungsassistenten starten'."},
 		{"LAUNCH_ACTIVATOR_REQ", "Lizenzautorisierungsassistenten jetzt starten, wenn ich auf 'Weiter' klicke."},
 		{"LAUNCH_BROWSER_REQ", "Produkt online registrieren, wenn ich auf 'Weiter' klicke."},
 		{"SPSS_REGISTER", "SPSS Inc-Produktregistrierung"},
		{"INFO_LICWIZ", "Lizenzautorisierungsassistent"},
		{"INFO_INITIALIZING", "Initialisierung läuft..."},
		{"ERROR_ECLIPSE_FAILURE", "Die Enterprise Manager-Installation konnte einen wichtigen Konfigurationsschritt "
					+"nicht durchführen. Wenden Sie sich an den SPSS-Support."+
			"<br><br> Fehlermeldung: "},
		{"ERROR_ECLIPSE_FAILURE_DESC", "Ein Fehler ist aufgetreten."},
		{"INFO_CONFIG_ECLIPSE", "Eclipse-Komponenten werden konfiguriert..."},
		{"PRODUCT_NAME", "PASW Collaboration und Deployment Services"},
		{"PRODUCT_NAME_REP", "PASW Collaboration und Deployment Services"},
		{"INFO_PACKAGE_DEPLOY", "Web-Packages werden konfiguriert, das kann einige Minuten dauern..."},
		{"ERROR_PES_LOGIN", "Das Installationsprogramm konnte keine Verbindung zum Repository-Server herstellen. "+
			"Die Anmeldeinformationen waren falsch."},
		{"ERROR_PES_LOGIN_BACK", "Klicken Sie auf 'Zurück', um die Anmeldeinformationen neu einzugeben, und versuchen Sie es erneut."},
		{"ERROR_PES_LOGIN_CANCEL", "Klicken Sie auf 'Abbrechen', um die Installation zu beenden."},
		{"CONTACT_SUPPORT", "Wenden Sie sich an den SPSS Inc-Support."},
		{"ERROR_PACKMAN_FAILURE", 
			"FEHLER: Die PASW Collaboration and Deployment Services konnten einen wichtigen Konfigurationsschritt "+
								"nicht durchführen. Client-Applets wurden nicht erfolgreich bereitgestellt. "},
		{"INFO_PES_LOGIN", "Geben Sie die Administrator-Anmeldedaten für den Repository-Server ein."},
		{"USER_LABEL", "Benutzer-ID:"},
		{"PASSWORD_LABEL", "Kennwort"},
		{"INFO_REMOVE_ADR", "Alte Softwareeinträge werden entfernt..."},
		{"INFO_ISERIES_CONT", "Die PASW Collaboration and Deployment Services-Installation ist noch nicht "+
								"abgeschlossen. Legen Sie Disk 2 ein, um die Installation abzuschließen."},
		{"ISERIES_CONT", "Legen Sie Disk 2 ein."}
	};
	/**
	 * Returns the content of the bundle.
	 *
	 * @return  the bundle content
	 * @see ResourceBundle
	 */
	public Object[][] getContents() {
		// As in the base bundle, the static table is returned as it is and is read once when the
		// lookup is built.
		return contents;
	}
}
