/*
 * Supplies German installer and patch messages as a ListResourceBundle, and separately reads
 * key/value pairs from a properties file in the user's home directory. The resource-bundle
 * machinery calls getContents, which returns the fixed contents table; that path never touches the
 * file. The file path runs through instance state in a set order: the constructor fixes resFile,
 * initIStream opens fis on it, readProperties fills the parallel keyList and valueList from fis,
 * and getObjectArray turns those lists into a two-column table shaped like contents. Failures on
 * the file path are reported by printing and by return values rather than by thrown exceptions.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.Vector;

/**
 * By the standard bundle naming rule, the _de suffix lets ResourceBundle.getBundle with base name
 * AnzResource and a German locale resolve to this class. ListResourceBundle builds its lookup map
 * from getContents on first lookup, so keys are matched case-sensitively, and a key repeated in
 * the table would let the later row win.
 */
public class AnzResource_de extends ListResourceBundle {

    /**
     * The constructor appends this directly to user.home and adds no separator of its own, so the
     * leading backslash is the only separator; with user.home "C:\home" the result is
     * "C:\home\install_de.properties".
     */
    private static String filename = "\\install_de.properties";

    /**
     * Set once by the constructor and read only by initIStream.
     */
    private String resFile;
    /**
     * Parallel to valueList: the key at index i belongs with the value at index i. readProperties
     * adds to both lists in the same loop pass, so their sizes stay equal, and getObjectArray
     * relies on that.
     */
    private Vector keyList = new Vector();
    /**
     * Holds the trimmed values, in the same order as keyList.
     */
    private Vector valueList = new Vector();
    /**
     * Stays null until initIStream succeeds; readProperties reads from whatever stream is stored
     * here.
     */
    private FileInputStream fis;

    /**
     * Only computes the file path; no file is checked or opened until initIStream is called.
     */
    public AnzResource_de() {
	// If user.home were absent, getProperty would return null and string concatenation would
	// produce "null\install_de.properties", which initIStream would then fail to find and report
	// as false.
	Properties userProps = System.getProperties();
	String userhome = userProps.getProperty("user.home");
	// Example: user.home "C:\home" gives resFile "C:\home\install_de.properties".
	resFile = userhome + filename;
    }

    /**
     * Returns the shared static contents array itself, not a copy and not the rows read from the
     * file, so the bundle always serves the built-in German texts.
     */
    public Object[][] getContents() { return contents;}

    /**
     * Returns true only when the file exists, is readable and a stream opens on it; in every other
     * case it returns false and leaves fis as it was. Calling it again replaces fis with a new
     * stream. It must be called, and must return true, before readProperties.
     */
    protected boolean initIStream() {
	// The File object is rebuilt from resFile on each call, so existence and readability are
	// checked fresh each time.
	File f = new File(resFile);
	// The exists and canRead checks let a missing file return false without an exception. They do
	// not rule out every failure: a directory at that path passes both checks, but opening it
	// throws, which the catch below turns into false.
	if (f.exists() && f.canRead()) try {
	    // Opened only after both checks pass; the stream is kept in the field so readProperties
	    // can read from it.
	    fis = new FileInputStream(f);
	    return true;
	} catch (Exception e) {
	    // Only this fixed German message goes to standard output; the exception's type and text
	    // are not shown.
	    System.out.println("Ausnahme in initIStream festgestellt");
	    // The caller sees the same false as for a missing file and cannot tell the two cases
	    // apart.
	    return false;
	}
	else
	    return false;
    }

    /**
     * Requires a stream opened by initIStream. If fis is still null, Properties.load throws a
     * NullPointerException, which the catch below absorbs, and the lists stay unchanged. Although
     * IOException is declared, the catch-all means callers never receive one. Each call appends,
     * so reading twice duplicates every row.
     */
    protected void readProperties() throws IOException {
	
	// The whole load and copy sit inside one try so that any failure is printed rather than passed
	// to the caller.
	try {
	    // A fresh Properties per call, so keys left over from an earlier call do not mix into this
	    // read.
	    Properties resourceProps = new Properties();
	    resourceProps.load(fis);
	    
	    // propertyNames follows the hash table's order, not the order of lines in the file, so the
	    // row order in the lists and in getObjectArray is not the file order.
	    Enumeration e = resourceProps.propertyNames();
	    while (e.hasMoreElements()) {
		// The cast holds because load stores only String keys.
		String key = (String)e.nextElement();
		// getProperty cannot return null here, since the key was just taken from this same table.
		String value = resourceProps.getProperty(key);
		// Properties already ends a key at the first unescaped blank, '=' or ':'. Trimming here
		// removes any remaining leading or trailing whitespace.
		keyList.add(key.trim());
		// Properties skips leading blanks of a value but keeps trailing ones; trim removes those
		// too. Example: the line "Port_invalid_desc = Ungültig   " becomes key "Port_invalid_desc"
		// and value "Ungültig".
		valueList.add(value.trim());
	    }
		
	} catch (Exception e) {
	    // Only a stack trace on standard error marks the failure; the method still returns
	    // normally.
	    e.printStackTrace();
	}
	
    }

    /**
     * Builds a new two-column array on each call from the rows read so far: n pairs give n rows,
     * and empty lists give a zero-length array. Calling it before readProperties therefore yields
     * an empty table rather than the contents rows.
     */
    protected Object[][] getObjectArray() {
	
	// Each row is a fresh Object[2], with the key in column 0 and the value in column 1, matching
	// the row shape of contents.
	Object[][] list = new Object[keyList.size()][2];
	
	// Loops over keyList's size; valueList has the same size because both lists grow together in
	// readProperties.
	for (int i=0; i<keyList.size();i++) {
	    // The cast holds because readProperties adds only trimmed Strings to keyList.
	    list[i][0] = (String)keyList.elementAt(i);
	    // Taken from the same index i as the key, which keeps each value paired with its key.
	    list[i][1] = (String)valueList.elementAt(i);
	}
	
	return list;

    }

	
    /**
     * Each row pairs a key with its German text. Most messages come as a long text plus a short
     * caption under the same key with a _desc suffix, and patch variants carry a _patch suffix.
     * Some values hold HTML tags, \n breaks and $W(...) tokens, all of which this class returns
     * unchanged. Lookups are case-sensitive, so "Welcome_text" and "welcome_text_patch" must be
     * requested with exactly this casing.
     */
    static final Object[][] contents = {
	    
	    /* Signon Messages */
	    {"Signon_cancel", "Anmeldung bei Remote-Computer wurde vom Benutzer abgebrochen. Für die Installation des Analyzer-Servers ist Zugriff auf einen iSeries-Remote-Computer erforderlich. Starten Sie das Setup-Programm erneut und geben Sie die vollständigen Verbindungsinformationen an."},
	    {"Signon_cancel_desc", "Anmeldung unvollständig."},

	    /* Port Messages  */
	    {"Port_in_use","Der angegebene Anschluss wird von einem anderen Dienst verwendet. Geben Sie einen verfügbaren Anschluss ein."},
	    {"Port_in_use_desc","Anschluss wird verwendet."},

	    /* JDK Missing messages */
	    {"JDK_missing","Das Analyzer-Installationsprogramm hat festgestellt, dass JDK 1.4 entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie JDK 1.4 und führen Sie dann das Setup-Programm erneut aus."},
	    {"JDK_missing_patch","Das Analyzer-Patch hat festgestellt, dass JDK 1.4 entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie JDK 1.4 und führen Sie dann das Setup-Programm erneut aus."},
	    {"JDK_missing_desc","JDK ist nicht installiert."},

	    /* HOST SERVERS Missing message */
	    {"HostServers_missing","Das Analyzer-Installationsprogramm hat festgestellt, dass HostServers entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie HostServers und führen Sie dann das Setup-Programm erneut aus."},
	    {"HostServers_missing_patch","Das Analyzer-Patch hat festgestellt, dass Host Servers entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie HostServers und führen Sie dann das Setup-Programm erneut aus."},
	    {"HostServers_missing_desc","HostServers  ist nicht installiert."},

	    /* Version messages */
	    {"SetVersion_error","Interner Fehler im Analyzer-Installationsprogramm während der Einrichtung der Umweltvariablen. Wenden Sie sich an den Support von SPSS."},
	    {"SetVersion_error_patch","Interner Fehler im Analyzer-Patch während der Einrichtung der Umweltvariablen. Wenden Sie sich an den Support von SPSS."},
	    {"SetVersion_error_desc","Versionen nicht festgelegt."},

	    /* QSHELL Missing message */
	    {"QShell_missing","Das Analyzer-Installationsprogramm hat festgestellt, dass QShell für Java entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie QShell für Java und führen Sie dann das Setup-Programm erneut aus."},
	    {"QShell_missing_patch","Das Analyzer-Patch hat festgestellt, dass QShell für Java entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie QShell für Java und führen Sie dann das Setup-Programm erneut aus."},
	    {"QShell_missing_desc","QShell ist nicht installiert."},

	    /* Toolbox missing message */
	    {"Toolbox_missing","Das Analyzer-Installationsprogramm hat festgestellt, dass iSeries Toolbox für Java entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie iSeries Toolbox für Java und führen Sie dann das Setup-Programm erneut aus."},
	    {"Toolbox_missing_patch","Das Analyzer-Patch hat festgestellt, dass iSeries Toolbox für Java entweder nicht im Zielsystem installiert ist oder sich in einem fehlerhaften Zustand befindet.  Installieren Sie iSeries Toolbox für Java und führen Sie dann das Setup-Programm erneut aus."},
	    {"Toolbox_missing_desc","iSeries Toolbox für Java ist nicht installiert."},

	    /* Unknown OS message */
	    {"OS_unknown","Das Analyzer-Installationsprogramm konnte die Betriebssystemebene des Remote-Computers nicht ermitteln. Wenden Sie sich an den Support von SPSS."},
	    {"OS_unknown_patch","Das Analyzer-Patch konnte die Betriebssystemebene des Remote-Computers nicht ermitteln. Wenden Sie sich an den Support von SPSS."},
	    {"OS_unknown_desc","Unbekannte Betriebssystemebene."},

	    /* Unsupported OS message */
	    {"OS_unsupported","Das Analyzer-Installationsprogramm hat eine OS-Version gefunden, die nicht mit Analyzer kompatibel ist.  Die Installation muss auf einem Rechner erfolgen, auf dem V5R1 oder V5R2 ausgeführt wird."},
	    {"OS_unsupported_patch","Das Analyzer-Patch hat eine OS-Version gefunden, die nicht mit Analyzer kompatibel ist.  Die Installation muss auf einem Rechner erfolgen, auf dem V5R1 oder V5R2 ausgeführt wird."},
	    {"OS_unsupported_desc","Nicht unterstützte Betriebssystemebene."},

	    /* Prereq failures */
	    {"Prereq_error","Interner Fehler im Analyzer-Installationsprogramm beim Versuch, die Voraussetzungen zu überprüfen. Wenden Sie sich an den Support von SPSS."},
	    {"Prereq_error_desc","Fehler beim Überprüfen der Voraussetzungen."},

	    /* Params file errors */
	    {"Params_file_error","Interner Fehler im Analyzer-Installationsprogramm während der Einrichtung der Umweltvariablen. Wenden Sie sich an den Support von SPSS."},
	    {"Params_file_error_desc","Parameterdatei nicht gefunden."},

	    /* Prereq not met message */
	    {"Prereq_not_met","<p>Installation von Analyzer für die iSeries</p><p>Während der Analyzer-Installation müssen folgende Bedingungen gegeben sein:<ul><li>Der Benutzer muss über die Berechtigung *SECOFR mit *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL und *SECADM verfügen </li><li> JDK 1.4 oder höher </li><li> OS/400 V5R2 oder höher </li></ul> </p>"},
	    {"Prereq_not_met_patch","<p>Patch für Analyzer für die iSeries</p><p>Während der Analyzer-Installation müssen folgende Bedingungen gegeben sein:<ul>     <li>Der Benutzer muss über die Berechtigung *SECOFR mit *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL und *SECADM verfügen</li>     <li> JDK 1.4 oder höher </li>     <li> OS/400 V5R2 oder höher </li>     </ul> </p>"},
	    {"Prereq_not_met_desc","Voraussetzungen nicht erfüllt."},

	    /* invalid port number message */
	    {"Port_invalid","Fehler: Der angegebene Anschluss war ungültig. Geben Sie eine verfügbare Anschlussnummer zwischen 10000 und 65535 ein."},
	    {"Port_invalid_desc","Ungültige Anschlussnummer."},

	    /* Can't find an open port number message */
	    {"No_open_port","Es konnte kein offener Anschluss mit einer Nummer zwischen 10000 und 65535 im System gefunden werden. Geben Sie einen Anschluss aus diesem Bereich frei und führen Sie dann das Setup-Programm erneut aus."},
	    {"No_open_port_desc","Kein offener Anschluss gefunden."},

	    /* - - - - - - - - - - - - - - - - - - - -
	       |    Server Installation Dialogs       |
	       - - - - - - - - - - - - - - - - - - - - */

	    /* Welcome page text */
	    {"Welcome_text","<p><b>Installation des ShowCase Analyzer-Servers</b></p>  <p>Willkommen bei der Installation von ShowCase Analyzer. Dieses Programm führt Sie durch die Installation und Konfiguration von Analyzer.</p>  <p>Lesen Sie das ShowCase Analyzer-Handbuch, bevor Sie fortfahren.</p>  <p>Um die Installation zu einem beliebigen Zeitpunkt anzuhalten, drücken Sie \"Abbrechen\".</p> "},
	    {"welcome_text_patch","<p><b>ShowCase Analyzer-Patch.</b></p>  <p>Willkommen beim ShowCase Analyzer-Patch. Mithilfe dieses Programms können Sie erforderliche Aktualisierungen und Verbesserungen an Ihrer Analyzer-Server-Bibliothek vornehmen.</p>   <br><br>Vor der Anwendung dieses Patch müssen Sie folgende Schritte ausführen: <ul> <li>Sichern der Analyzer-Daten mithilfe des Befehls SAVANZ.</li> <li>Anhalten des Analyzer-Servers.</li></ul> "},
	    {"welcome_desc_patch","Installation des ShowCase Analyzer-Patch"},

	    /* Signon request */
	    {"Signon_request","Melden Sie sich im Dialogfeld für die Anmeldung beim Server, das in der linken oberen Ecke angezeigt wird, bei dem iSeries-Gerät an, auf dem Sie Analyzer installieren möchten. Wenn das Dialogfeld für die Anmeldung beim Server nicht angezeigt wird, drücken Sie so oft die Tastenkombination Alt+Tab, bis es eingeblendet wird. *SECOFR  oder eine gleichwertige Benutzerberechtigung ist für die Installation erforderlich.\n\nSystem: Der Systemname oder die IP-Adresse des iSeries-Geräts, auf dem Sie Analyzer installieren möchten.\nBenutzer-ID: Ihre Benutzer-ID im System.\nKennwort: Ihr Kennwort im System."},
	    {"Signon_request_patch","Melden Sie sich im Dialogfeld für die Anmeldung beim Server, das in der linken oberen Ecke angezeigt wird, bei dem iSeries-Gerät an, auf dem Sie das Patch installieren möchten. Wenn das Dialogfeld für die Anmeldung beim Server nicht angezeigt wird, drücken Sie so oft die Tastenkombination Alt+Tab, bis es eingeblendet wird. *SECOFR  oder eine gleichwertige Benutzerberechtigung ist für die Installation erforderlich.\n\nSystem: Der Systemname oder die IP-Adresse des iSeries-Geräts, auf dem Sie das Patch installieren möchten.\nBenutzer-ID: Ihre Benutzer-ID im System.\nKennwort: Ihr Kennwort im System."},

	    /* Setting up the installation environment */
	    {"Init_text","Die Installation kann jetzt mit der Übertragung der Installationsprogramme auf die Server-Hardware beginnen.<BR><BR> Dieser Vorgang kann mehrere Minuten dauern. "},
	    {"Init_text_desc","Einrichten der Installationsumgebung."},

	    /* Check install requirements */
	    {"Check_reqs","Installationsvoraussetzungen werden überprüft..."},

	    /* search for existing libraries */
	    {"Search_libs","Suche nach bestehenden Analyzer-Servern..."},

	    /* Installation dialog, libraries found, allow override, continue, or back */
	    {"Library_display","Um eine Installation über eine Analyzer-Bibliothek durchzuführen, wählen Sie eine der oben aufgeführten Bibliotheken aus.<BR><BR> Um die Installation in einer neuen Bibliothek vorzunehmen, wählen Sie die Option <i>Neue Bibliothek</i>."},
	    {"Library_display_desc","Sie sollten Ihre Daten unbedingt sichern, bevor Sie eine Installation über einen bestehenden Analyzer-Server vornehmen. Dazu können Sie den Befehl SAVANZ verwenden. "},

	    /* Checking Library Attributes */
	    {"Lib_attributes","Bibliotheksattribute werden abgerufen..."},

	    /* Retrieving library information */
	    {"Get_lib_info","Bibliotheksinformationen werden abgerufen..."},

	    /* A problem occured getting the library info on the specified server */
	    {"Lib_info_unavail","Das Analyzer-Installationsprogramm konnte keine Anschlussinformationen vom angegebenen Server abrufen. Der Server ist möglicherweise defekt.  <BR><BR> Wählen Sie einen anderen Analyzer-Server in der Liste aus oder installieren Sie einen neuen Analyzer-Server. "},
	    {"Lib_info_unavail_desc","Anschluss nicht gefunden."},


	    /* Check Library Connections */
	    {"Check_connections","Die Serververbindungen werden überprüft..."},

	    /* User is about to update an existing Server */
	    {"Connections_found","Das Analyzer-Installationsprogramm hat festgestellt, dass die Zielbibliothek ausgeführt wird.  Damit die Installation fortgesetzt werden kann, muss der Server heruntergefahren werden. Alle Verbindungen zum Server werden getrennt. <BR> <BR>Möchten Sie den Vorgang fortsetzen?"},
	    {"Connections_found_desc","Der Server wird ausgeführt."},

	    /* Approve or refuse shutting down the running server */
	    {"Connections_approve","Ja, Server herunterfahren."},
	    {"Connections_disapprove","Nein, Server nicht herunterfahren."},

	    /* End Server */
	    {"End_server","Analyzer-Server wird heruntergefahren..."},

	    /* Find available port on Target */
	    {"Port_search","Suche nach offenem Anschluss..."},

	    /* Install Creating a new Analyzer Server on Target */
	    {"Lib_info", "Sie haben sich entschieden, Analyzer in einer neuen Bibliothek zu installieren."},
	    {"Lib_info_desc","Neue Serverinformationen."},

	    /* New Server Message styled as a form input caption */
	    {"Server_name","Bibliotheksname: Der Name des Bibliotheksspeicherorts für den Analyzer-Server.  "},
	    {"Server_pass","Produktkennwort: Das Lizenzschlüsselkennwort, das Sie beim Kauf von Analyzer erhalten haben.  Die Installation kann ohne Eingabe des Kennworts vorgenommen werden, bei der Anmeldung beim Server ist dann jedoch die Eingabe eines Kennworts erforderlich."},
	    {"Server_port","Serveranschluss: Die dem Anschluss für Analyzer zugewiesene Nummer."},

	    /* Checking for pre-existing library on target */
	    {"Lib_available","Bibliotheksverfügbarkeit wird überprüft..."},

	    /* Target Library already exists */
	    {"Lib_exists","Das Analyzer-Installationsprogramm hat festgestellt, dass die angegebene Bibliothek bereits im Zielsystem existiert. <ul> <li>Wenn Sie eine Installation über einen bestehenden Analyzer-Server vornehmen möchten, wählen Sie den entsprechenden Analyzer-Server in der Liste der installierten Server aus.</li> <li>Wenn Sie einen neuen Analyzer-Server installieren möchten, geben Sie einen Bibliotheksnamen an, der noch nicht im Zielsystem vorhanden ist.</li></ul> "},
	    /*******************************************
	     Input arguments:
	     W(bean41.anzLib) = Library Name
	     W(bean41.anzPass) = Analyzer Password
	     W(bean41.anzPort) = Port Number
	     ********************************************/
	    /* Present installation parameters for confirmation */
	    {"Install_confirm","Analyzer wird mit folgenden Informationen installiert:<BR><BR> Bibliotheksname: $W(bean41.anzLib)<BR>Produktkennwort: $W(bean41.anzPass)<BR>Serveranschluss: $W(bean41.anzPort)<BR><BR><BR> Wenn die Angaben korrekt sind, drücken Sie \"Weiter\".<BR>Um Angaben zu ändern, drücken Sie \"Zurück\". "},
	    {"Install_confirm_desc","Überprüfen Sie die Installationsinformationen"},

	    /* ********* */
	    /* Regular install process steps */

	    /* Create target Library */
	    {"create_library","Zielbibliothek wird erstellt..."},

	    /* Create IFS dir Step */
	    {"Create_ifs_dir","IFS-Verzeichnis wird erstellt..."},

	    /* Create all needed objects in Install Library */
	    {"Create_ifs_obj","Objekte auf dem Server werden erstellt..."},

	    /* Restore Analyzer Programs */
	    {"Rst_anz_pgms","Analyzer-Programme werden wiederhergestellt..."},

	    /* Prepare moving the objects */
	    {"Move_prepare","Verschieben der Objekte wird vorbereitet..."},

	    /* Promote Objects */
	    {"Move_objs","Objekte werden in Zielbibliothek verschoben..."},

	    /* Update library list */
	    {"Update_lib_list","Bibliotheksliste wird aktualisiert..."},

	    /* Update commands */
	    {"Update_cmds","Befehle werden aktualisiert..."},

	    /* Install Analyzer Server Originals */
	    {"Install_ori","Analyzer-Server wird installiert..."},

	    /* Promote anz objects to target lib */
	    {"Promote_objs","Analyzer-Obj. werden in Zielbibl. verschoben..."},

	    /* Install Analyzer */
	    {"Install_anz","Analyzer wird installiert..."},
	    
	    /* Deploy Analyzer Web Application */
	    {"Deploy_anz","Installieren der Web-Anwendung..."},

	    /* Deploy Failure Message */
	    {"Deploy_anz_fail_desc","Die Bereitstellung von Analyzer ist fehlgeschlagen."},
	    {"Deploy_anz_fail","Bei der Analyzer-Installation wurde die Analyzer-Web-Anwendung nicht bereitgestellt. Ein möglicher Grund könnte ein Fehlkonfiguration von Java auf dem iSeries-Server sein.  Setzen Sie sich mit dem Kundendienst von SPSS in Verbindung."},
	    
	    /* Create Analyzer Repository */
	    {"Create_anz_tables","Repository wird erstellt..."},

	    /* Start Analyzer Server */
	    {"Start_server","Versuch, Analyzer-Server zu starten..."},

	    /* Server didn't start, no valid product password */
	    {"Start_fail_defer","Der Analyzer-Server wurde nicht gestartet. Analyzer wurde erfolgreich installiert, doch das Installationsprogramm konnte den Server nicht starten. Gültiges Produktkennwort fehlt.<BR><BR>  Informationen zur Eingabe eines Produktkennworts und zum Starten des Servers finden Sie im <u>ShowCase Analyzer-Handbuch</u>. "},
	    {"Start_fail_defer_desc","Analyzer-Server wurde nicht gestartet."},

	    /* Server didn't start, invalid password */
	    {"Start_fail_invalid","Der Analyzer-Server wurde nicht gestartet. Analyzer wurde erfolgreich installiert, doch das Installationsprogramm konnte den Server nicht starten. Gültiges Produktkennwort fehlt.<BR><BR>  Informationen zur Eingabe eines Produktkennworts und zum Starten des Servers finden Sie im <u>ShowCase Analyzer-Handbuch</u>."},
	    {"Start_fail_invalid_desc","Analyzer-Server wurde nicht gestartet."},

	    /* Install Complete */
	    /*******************************************
	     Input arguments:
	     W(bean64.systemName) = System Name
	     W(bean41.anzPort) = Port Number
	     ********************************************/
	    {"Install_complete","<p><b>ShowCase Analyzer-Installation</b></p> <p>Analyzer-Installation wurde erfolgreich abgeschlossen.</p> <p>Um mit der Analyzer-Verwaltung zu beginnen, gehen Sie zu http://$W(bean64.systemName):$W(bean41.anzPort)/index_de.html<BR><BR>Benutzer-ID: Administrator<br>Kennwort: password</p> <p>Ändern Sie nach der ersten Anmeldung das Administrator-Kennwort.</p>"},
	    {"Install_complete_desc","Installation abgeschlossen."},

	    /* patch complete */

	    {"Install_complete_patch","<b>Installation des ShowCase Analyzer-Patch</b><br><br>Die Installation des Analyzer-Patch wurde erfolgreich abgeschlossen. Verwenden Sie den Befehl STRANZ zum Starten des Analyzer Server."},

	    /* End of regular install process */
	    /* ******************************** */

	    /* Connect to specified host failed */
	    {"Unable_connect","Bei der Installation des Analyzer-Servers konnte keine Verbindung zum angegebenen Host-Computer hergestellt werden. Vergewissern Sie sich, dass der Computer im Netzwerk verfügbar ist, und führen Sie das Setup-Programm erneut aus."},
	    {"Unable_connect_desc","Es kann keine Verbindung zum Server hergestellt werden."},

	    /* Users specified a newer version of Analyzer Server */
	    {"Invalid_upgrade","Analyzer Install hat festgestellt, dass der von Ihnen ausgewählte Analyzer-Server jünger ist als die Version, die Sie zu installieren versuchen.  Wählen Sie einen anderen Analyzer-Server aus. "},

	    {"CCSID_caption","Wählen Sie CCSID"},
	    {"CCSID_desc","Wählen Sie den Sprachtyp für die auf der iSeries installierten Objekte."},
	    {"CCSID_US","Deutsch"},
	    {"CCSID_UP","Deutsch Großbuchstaben"},

	    {"apply_patch","Patch wird angewendet. Dieser Vorgang kann mehrere Minuten dauern..."},

	    {"lib_display_patch","Wählen Sie Ihre Analyzer-Server-Bibliothek in der oben stehenden Liste aus.<BR>"},

	    {"check_server_version","Server-Version wird überprüft..."},

	    {"new_library_const","Neue Bibliothek"},

	    {"anz_install_title","Installation des ShowCase Analyzer-Servers"},

	    {"patch_apply_failure","Analyzer Patch konnte nicht auf die Analyzer Server-Bibliothek $W(LIBBEAN.selection) auf dem System $W(bean64.systemName) angewendet werden. Setzen Sie sich mit dem Kundendienst von SPSS in Verbindung."},

	    {"unsupported_jpn_ccsid","Das Analyzer-Installationsprogramm hat festgestellt, dass Ihr Benutzerprofil mit CCSID 5026 ausgeführt wird. Für die Installation ist CCSID 5035 für Java erforderlich. Ändern Sie die CCSID für Ihr Benutzerprofil mit dem Befehl CHGUSRPRF in 5035 und versuchen Sie, die Installation erneut auszuführen."},
	    {"unsupported_ccsid_desc","Nicht unterstützte CCSID gefunden."},

	    {"Invalid_Lib_Name","Der von Ihnen angegebene Bibliotheksname ist ungültig oder eine reservierte Bibliothek.  Ziehen Sie die Dokumentation zu iSeries hinsichtlich des Erstellens von Bibliotheken zurate und geben Sie einen zulässigen Bibliotheksnamen ein."},
	    {"Invalid_Lib_desc","Ungültiger Bibliotheksname"},

	    {"Invalid_Port_Num","Die eingegebene Anschlussnummer war ungültig. Gültige Anschlüsse liegen zwischen 10000 und 65535. Klicken Sie auf die Schaltfläche \"Zurück\", um die Anschlussinformation neu einzugeben. "},
	    {"Invalid_Port_desc","Ungültige Anschlussnummer"},

	    {"Invalid_Password","Das eingegebene Kennwort ist kein gültiges Analyzer-Kennwort. Prüfen Sie, ob Ihr Kennwort richtig ist, und wenden Sie sich an den SPSS-Support, falls Sie weiterhin Probleme haben. <b><b>Wenn Sie kein Kennwort angeben, können Sie die Installation fortsetzen und das Kennwort nach Abschluss der Installation über den Befehl CHGANZENV angeben."},
	    {"Invalid_Password_desc","Ungültiges Kennwort"},

	    /* Portable App Solutions Missing Message */
	    {"PASE_missing","Das Analyzer-Installationsprogramm hat festgestellt, dass Portable App Solutions Environment nicht installiert ist. Installieren Sie PASE und führen Sie dann das Setup-Programm erneut aus."},
	    {"PASE_missing_patch","Das Analyzer-Installationsprogramm hat festgestellt, dass Portable App Solutions Environment nicht installiert ist. Installieren Sie PASE und führen Sie dann das Setup-Programm erneut aus."},
	    {"PASE_missing_desc","PASE ist nicht installiert."}
    };
   
    /**
     * Constructs the bundle and calls getContents, then discards the result; no file is opened and
     * nothing is printed.
     */
    static public void main(String[] args) {
	
	// Runs only the constructor, which fixes resFile; initIStream and readProperties are never
	// called here.
	AnzResource_de anz = new AnzResource_de();
	// The returned array is ignored; the call only shows that the static table is reachable
	// through the bundle.
	anz.getContents();
	
    }
	
}
