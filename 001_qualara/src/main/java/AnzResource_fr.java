/*
 * Supplies French message text for an installer as a ListResourceBundle, whose inherited lookup
 * reads the static two-column table of key and message pairs through getContents. The class can
 * also find a properties file under the user's home directory, open it with initIStream, and load
 * its entries into two parallel vectors with readProperties. getObjectArray then reshapes those
 * vectors into a key/value array. The file path is fixed in the constructor and the open stream is
 * kept in an instance field, so the three file steps must run in that order. None of them changes
 * the table that getContents returns.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ListResourceBundle;
import java.util.Properties;
import java.util.Vector;

/**
 * ResourceBundle.getBundle picks this class for a French locale through the _fr suffix, which
 * needs the public no-argument constructor below. The base class reads the pairs from getContents
 * into its own lookup map the first time a key is requested.
 */
public class AnzResource_fr extends ListResourceBundle {

    /**
     * Static suffix added to the home directory, and it starts with a backslash separator. With a
     * user.home of C:\home the path becomes C:\home\install_fr.properties.
     */
    private static String filename = "\\install_fr.properties";
     
    /**
     * Full path built once in the constructor; initIStream checks and opens exactly this path.
     */
    private String resFile;
    /**
     * Parallel lists filled by readProperties: the key at index i in keyList belongs with the
     * value at index i in valueList. getObjectArray relies on both lists having the same size.
     */
    private Vector  keyList = new Vector();
    private Vector  valueList = new Vector();
    /**
     * Set by initIStream and read by readProperties; it stays null until initIStream succeeds, and
     * readProperties needs it set.
     */
    private FileInputStream fis;

	/**
	 * Each row is {key, text}. Keys are case-sensitive, so Welcome_text and welcome_text_patch are
	 * different entries, and a key missing from every bundle in the chain makes getString throw
	 * MissingResourceException. If a key were listed twice, the base class's map would keep the
	 * later row. Messages mostly come with a matching _desc short title and a _patch variant.
	 * Several texts are HTML fragments, and this class does not expand the $W(...) tokens inside
	 * them.
	 */
	static final Object[][] contents =
   {
   		
   
    	{ "Signon_cancel", "L'opération de connexion à l'ordinateur distant a été annulée par l'utilisateur. L'installation du serveur Analyzer requiert l'accès à un ordinateur iSeries. Recommencez la procédure d'installation et indiquez les informations de connexion demandées." },
        { "Signon_cancel_desc", "Connexion non terminée." },
        
        { "Port_in_use", "Le port que vous avez entré est utilisé par un autre service. Entrez un port disponible." },
        { "Port_in_use_desc", "Port en cours d'utilisation."},
        
        { "JDK_missing", "Le programme d'installation d'Analyzer a détecté que JDK 1.4 est absent du système cible ou qu'il présente une erreur. Installez JDK 1.4 et relancez le programme d'installation."},
        { "JDK_missing_patch", "Le correctif d'Analyzer a détecté que JDK 1.4 est absent du système cible ou qu'il présente une erreur. Installez JDK 1.4 et relancez le programme d'installation."},
        { "JDK_missing_desc", "JDK n'est pas installé."},
        
        { "HostServers_missing", "Le programme d'installation d'Analyzer a détecté que HostServers est absent du système cible ou qu'il présente une erreur. Installez HostServers et relancez le programme d'installation." },
        { "HostServers_missing_patch", "Le correctif d'Analyzer a détecté que HostServers est absent du système cible ou qu'il présente une erreur. Installez HostServers et relancez le programme d'installation." },
        { "HostServers_missing_desc", "HostServers n'est pas installé."},
        
        { "SetVersion_error", "Une erreur interne s'est produite au niveau du programme d'installation d'Analyzer pendant le paramétrage des variables d'environnement. Veuillez contacter l'assistance technique de SPSS."},
        { "SetVersion_error_patch", "Une erreur interne s'est produite au niveau du correctif d'Analyzer pendant le paramétrage des variables d'environnement. Veuillez contacter l'assistance technique de SPSS."},
        { "SetVersion_error_desc", "Les versions ne sont pas paramétrées."},
        
        { "QShell_missing", "Le programme d'installation d'Analyzer a détecté que QShell est absent du système cible ou qu'il présente une erreur. Installez QShell et relancez le programme d'installation." },
        { "QShell_missing_patch", "Le correctif d'Analyzer a détecté que QShell est absent du système cible ou qu'il présente une erreur. Installez QShell et relancez le programme d'installation." },
        { "QShell_missing_desc", "QShell n'est pas installé."},
        
        { "Toolbox_missing", "Le programme d'installation d'Analyzer a détecté que la boîte à outils iSeries pour Java est absente du système cible ou qu'elle présente une erreur. Installez la boîte à outils iSeries pour Java et relancez le programme d'installation." },
        { "Toolbox_missing_patch", "Le correctif d'Analyzer a détecté que la boîte à outils iSeries pour Java est absente du système cible ou qu'elle présente une erreur. Installez la boîte à outils iSeries pour Java et relancez le programme d'installation." },
        { "Toolbox_missing_desc", "La boîte à outils iSeries pour Java n'est pas installée."},
        
        { "OS_unknown", "Le programme d'installation d'Analyzer n'a pas pu déterminer le niveau du système d'exploitation de l'ordinateur distant. Veuillez contacter l'assistance technique de SPSS."},
        { "OS_unknown_patch", "Le correctif d'Analyzer n'a pas pu déterminer le niveau du système d'exploitation de l'ordinateur distant. Veuillez contacter l'assistance technique de SPSS."},
        { "OS_unknown_desc", "Niveau de système d'exploitation inconnu."},
        
        { "OS_unsupported", "Le programme d'installation d'Analyzer a détecté que la version du système d'exploitation n'est pas compatible avec Analyzer. Assurez-vous que vous effectuez l'installation sur un ordinateur exécutant V5R1 ou V5R2." },
        { "OS_unsupported_patch", "Le correctif d'Analyzer a détecté que la version du système d'exploitation n'est pas compatible avec Analyzer. Assurez-vous que vous effectuez l'installation sur un ordinateur exécutant V5R1 ou V5R2." },
        { "OS_unsupported_desc", "Niveau de système d'exploitation non pris en charge."},
        
        { "Prereq_error", "Une erreur interne s'est produite au niveau du programme d'installation d'Analyzer lors de la tentative de vérification des conditions préalables. Veuillez contacter l'assistance technique de SPSS."},
        { "Prereq_error_desc", "Erreur lors de la vérification des conditions préalables."},
        
        { "Params_file_error", "Une erreur interne s'est produite au niveau du programme d'installation d'Analyzer pendant le paramétrage des variables d'environnement. Veuillez contacter l'assistance technique de SPSS."},
        { "Params_file_error_desc", "Fichier de paramètres introuvable."},
        
        { "Prereq_not_met", "<p>Analyzer pour l'installation d'iSeries</p>" +
							"<p>Analyzer requiert les conditions suivantes pour le processus d'installation." +
							"<ul><li>L'utilisateur doit disposer de privilèges *SECOFR avec *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL et *SECADM </li>" +
							"<li> JDK 1.4 ou version supérieure </li>" +
							"<li> OS/400 V5R2 ou version supérieure </li>" +
							"</ul> </p>" 
		},
        { "Prereq_not_met_patch", "<p>Analyzer pour le correctif d'iSeries</p>" +
								  "<p>Analyzer requiert les conditions suivantes pour le processus d'installation." +
								  "<ul>" + 
								  "     <li>L'utilisateur doit disposer de privilèges *SECOFR avec *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL et *SECADM </li>" +
								  "     <li> JDK 1.4 ou version supérieure </li>" +
								  "     <li> OS/400 V5R2 ou version supérieure </li>" +
								  "     </ul> </p>" 
		},
        { "Prereq_not_met_desc", "Les conditions préalables ne sont pas respectées."},
        
        { "Port_invalid", "Erreur : Le port saisi n'est pas valide. Entrez un numéro de port disponible compris entre 10000 et 65535." },
        { "Port_invalid_desc", "Numéro de port non valide."},
        
        { "No_open_port", "Aucun port disponible entre 10000 et 65535 sur votre système. Libérez un port compris dans cet intervalle de valeurs et relancez le programme d'installation." },
        { "No_open_port_desc", "Port disponible introuvable."},
        
        { "Welcome_text", "<p><b>Installation du serveur ShowCase Analyzer</b></p>  " +
						  "<p>Bienvenue dans le programme d'installation de ShowCase Analyzer. Ce programme vous guide tout au long de l'installation et de la configuration d'Analyzer.</p>  " +
						  "<p>Avant de commencer, lisez le guide ShowCase Analyzer.</p>  " +
						  "<p>Appuyez sur Annuler pour arrêter l'installation à tout moment.</p> "
        },
        { "welcome_text_patch", "<p><b>Correctif de ShowCase Analyzer</b></p>  " +
        						"<p>Bienvenue dans le programme du correctif de ShowCase Analyzer. " + 
        						"Ce programme permet d'appliquer les mises à jour et améliorations nécessaires à la bibliothèque de serveur Analyzer.</p>   " +
        						"<br><br>Avant d'appliquer le correctif, veillez à : " +
								"<ul>" + 
								" <li>Sauvegarder les données Analyzer à l'aide de la commande SAVANZ.</li>" +
								" <li>Arrêter le serveur Analyzer.</li>" +
								"</ul> "},
		{ "welcome_desc_patch", "Installation du correctif de ShowCase Analyzer" },
	  	
	  	{ "Signon_request", "Dans la boîte de dialogue Connexion au serveur affichée dans l'angle supérieur gauche, effectuez la connexion à l'ordinateur iSeries sur lequel vous installez Analyzer. Si la boîte de dialogue Connexion au serveur n'apparaît pas, appuyez simultanément sur les touches Alt+Tab jusqu'à ce que la boîte de dialogue apparaisse. Des privilèges utilisateur *SECOFR ou équivalents sont nécessaires pour l'installation.\n" +
	  		"\nSystème : nom de système ou adresse IP du serveur iSeries sur lequel vous installez Analyzer.\nCode utilisateur : code utilisateur à employer sur le système.\nMot de passe : mot de passe à utiliser sur le système." },
	  	
	  	{ "Signon_request_patch", "Dans la boîte de dialogue Connexion au serveur affichée dans l'angle supérieur gauche, effectuez la connexion à l'ordinateur iSeries sur lequel vous installez le correctif. Si la boîte de dialogue Connexion au serveur n'apparaît pas, appuyez simultanément sur les touches Alt+Tab jusqu'à ce que la boîte de dialogue apparaisse. Des privilèges utilisateur *SECOFR ou équivalents sont nécessaires pour l'installation.\n" +
	  		"\nSystème : nom de système ou adresse IP du serveur iSeries sur lequel vous installez le correctif.\nCode utilisateur : code utilisateur à employer sur le système.\nMot de passe : mot de passe à utiliser sur le système." },
	  	
	  	{ "Init_text", "Le processus d'installation est prêt à transférer les programmes d'installation sur le serveur.<BR><BR> " + 
	  		"Cette opération peut prendre quelques minutes. " },
	  	{ "Init_text_desc", "Paramétrage de l'environnement d'installation."},
	  	
	  	{ "Check_reqs", "Vérification de la configuration minimale requise pour l'installation..."},
	  	{ "Search_libs", "Recherche de serveurs Analyzer..." },
	  	
	  	{ "Library_display", "Pour effectuer une installation dans une bibliothèque existante, sélectionnez une bibliothèque dans la liste ci-dessus.<BR><BR> " + 
	  		"Pour effectuer l'installation dans une nouvelle bibliothèque, sélectionnez <i>Nouvelle bibliothèque</i>." },
	  	{ "Library_display_desc", "N'oubliez pas de sauvegarder vos données avant de procéder à une installation par écrasement d'un serveur Analyzer existant. Vous pouvez effectuer cette opération à l'aide de la commande SAVANZ. "},
	  	
	  	{ "Lib_attributes", "Obtention des attributs de bibliothèque..." },
	  	{ "Get_lib_info", "Récupération des informations sur la bibliothèque..." },
	  	{ "Lib_info_unavail", "Le programme d'installation d'Analyzer n'a pas pu extraire les informations sur le port à partir du serveur indiqué. Le serveur est peut-être endommagé. " + 
	  		"<BR><BR> Choisissez un autre serveur Analyzer dans la liste ou installez-en un nouveau. " },
	  	{ "Lib_info_unavail_desc", "Port introuvable."},
	  	
	  	{ "Check_connections", "Vérification des connexions au serveur..." },
	  	{ "Connections_found", "L'installation Analyzer a détecté que la bibliothèque cible est en cours d'exécution. Pour que l'installation continue, le serveur doit être arrêté. Toutes les connexions au serveur seront interrompues. <BR> <BR>Voulez-vous continuer ?" },
	  	{ "Connections_found_desc", "Le serveur est en cours d'exécution." },
	  	{ "Connections_approve", "Oui, arrêter le serveur." },
	  	{ "Connections_disapprove", "Non, ne pas arrêter le serveur maintenant." },
	  	{ "End_server", "Arrêt du serveur Analyzer..."},
	  	{ "Port_search", "Recherche d'un port disponible..." },
	  	
	  	{ "Lib_info", "Vous avez choisi d'installer Analyzer dans une nouvelle bibliothèque." },
	  	{ "Lib_info_desc", "Informations sur le nouveau serveur."},
	  	
	  	{ "Server_name", "Nom de la bibliothèque : " +
	  					 "Nom de l'emplacement de la bibliothèque pour le serveur Analyzer.  " },
	  	{ "Server_pass", "Mot de passe du produit : " +
	  					 "Mot de passe de la clé de licence, que vous recevez si vous achetez Analyzer. " +
	  					 "Pour procéder à une installation sans mot de passe, ne remplissez pas ce champ. Vous devrez entrer un mot de passe ultérieurement pour démarrer le serveur." },
	  	{ "Server_port", "Port du serveur : Numéro affecté au port pour Analyzer."},
	  	
	  	{ "Lib_available", "Vérification de la disponibilité de la bibliothèque..."},
	  	{ "Lib_exists", "Le programme d'installation d'Analyzer a détecté que la bibliothèque spécifiée existe déjà sur le système cible. " +
	  		"<ul> <li>Si vous souhaitez procéder à une installation en écrasant un serveur Analyzer existant, sélectionnez ce dernier dans la liste des serveurs installés.</li> " + 
	  		"<li>Pour installer un nouveau serveur Analyzer, indiquez un nom de bibliothèque qui n'existe pas sur le système cible.</li></ul> "},
	  	
	  	{ "Install_confirm", "Analyzer sera installé avec les informations suivantes :<BR><BR> " +
	  	"Nom de la bibliothèque : $W(bean41.anzLib)<BR> " + 
	  		"Mot de passe du produit : $W(bean41.anzPass)<BR> " + 
	  		"Port du serveur : $W(bean41.anzPort)<BR><BR><BR> " +  
	  		"Si ces informations sont correctes, cliquez sur Suivant.<BR>" +
	  		"Pour modifier une information, cliquez sur Précédent. " },
	  	{ "Install_confirm_desc", "Vérification des informations d'installation" },
	  	
	  	{ "create_library", "Création de la bibliothèque cible..." },
	  	{ "Create_ifs_dir", "Création du répertoire IFS..." },
	  	{ "Create_ifs_obj", "Création d'objets sur le serveur..." },
	  	
	  	{ "Rst_anz_pgms", "Restauration des programmes d'Analyzer..." },
	  	{ "Move_prepare", "Préparation du déplacement des objets..." },
	  	{ "Move_objs", "Déplacement d'objets vers la bibliothèque cible..." },
	  	
	  	{ "Update_lib_list", "Mise à jour de la liste des bibliothèques..." },
	  	{ "Update_cmds", "Mise à jour des commandes..." },
	  	
	  	{ "Install_ori", "Installation du serveur Analyzer..." },
	  	
	  	{ "Promote_objs", "Passage d'objets Analyzer vers la bibliothèque cible..." },
	  	{ "Install_anz", "Installation d'Analyzer..." },
	  	
	  	{ "Deploy_anz", "Installation de l'application Web..." },
	  	{ "Deploy_anz_fail_desc", "Echec du déploiement d'Analyzer."},
	  	{ "Deploy_anz_fail", "L'installation d'Analyzer n'a pas réussi à déployer l'application Analyzer Web. " + 
	  		"L'application Java est peut-être mal configurée sur le serveur iSeries. Contactez le support SPSS." },
	  	
	  	{ "Create_anz_tables", "Création du référentiel..." },
	  	
	  	{ "Start_server", "Tentative de démarrage du serveur Analyzer..." },
	  	{ "Start_fail_defer", "Le serveur Analyzer n'a pas été démarré. L'installation d'Analyzer s'est effectuée correctement, mais " +
	  		"le programme d'installation n'a pas pu démarrer le serveur. Le mot de passe valide pour le produit est manquant." + "<BR><BR> " + 
	  		"Pour entrer le mot de passe du produit et démarrer le serveur, reportez-vous au <u>Guide de ShowCase Analyzer</u>. "},
	  	{ "Start_fail_defer_desc", "Le serveur Analyzer n'a pas été démarré." },
	  	{ "Start_fail_invalid", "Le serveur Analyzer n'a pas été démarré. L'installation d'Analyzer s'est effectuée correctement, mais " +
	  		"le programme d'installation n'a pas pu démarrer le serveur. Le mot de passe valide pour le produit est manquant." + "<BR><BR> " +
	  		"Pour entrer le mot de passe du produit et démarrer le serveur, reportez-vous au <u>Guide de ShowCase Analyzer</u>." },
	  	{ "Start_fail_invalid_desc", "Le serveur Analyzer n'a pas été démarré."},
	  	{ "Install_complete", "<p><b>Installation de ShowCase Analyzer</b></p> " +
	  		"<p>Installation d'Analyzer terminée.</p> " +
	  		"<p>Pour lancer l'administration d'Analyzer, accédez à " +
	  		"http://$W(bean64.systemName):$W(bean41.anzPort)/index_fr.html<BR><BR>" +
	  		"Code utilisateur : Administrator<br>" +
	  		"Mot de passe : password</p> " +
	  		"<p>Après la connexion initiale, changez le mot de passe de l'administrateur.</p>" },
		{ "Install_complete_desc", "Installation terminée."},
		{ "Install_complete_patch", "<b>Installation du correctif Analyzer ShowCase</b><br><br>" +
						  "Installation du correctif Analyzer terminée. Utilisez la commande STRANZ pour " + 
						  "démarrer le serveur Analyzer." },
		//install messages
		{ "Unable_connect", "Le programme d'installation du serveur Analyzer n'a pas pu se connecter à l'ordinateur hôte spécifié. "+
			"Vérifiez que cet ordinateur est présent sur le réseau et lancez de nouveau l'installation."},
		{ "Unable_connect_desc", "Connexion au serveur impossible."},
		{ "Invalid_upgrade", "Le programme d'installation d'Analyzer a détecté que le serveur Analyzer sélectionné " +
			"est plus récent que la version que vous essayez d'installer. Sélectionnez un autre serveur Analyzer. " },
			
		{ "CCSID_caption", "Sélection du CCSID" },
		{ "CCSID_desc", "Sélectionnez le type de langue des objets installés sur serveur iSeries." },
		{ "CCSID_US", "Français" },
		{ "CCSID_UP", "Français en majuscules" },
		
		{ "apply_patch", "Application du correctif. Cette opération peut prendre quelques minutes." },
		{ "lib_display_patch", "Sélectionnez votre bibliothèque de serveur Analyzer dans la liste ci-dessous.<BR>" },
		
		{ "check_server_version", "Vérification de la version du serveur..." },
		
		{ "new_library_const", "Nouvelle bibliothèque" },
		
		{ "anz_install_title" , "Installation du serveur ShowCase Analyzer" },
		
		{ "patch_apply_failure" , "Echec de l'application du correctif Analyzer Patch à la bibliothèque du serveur Analyzer $W(LIBBEAN.selection) sur le système $W(bean64.systemName). Contactez le support SPSS."},
		
		{ "unsupported_jpn_ccsid" , "Le programme d'installation d'Analyzer a détecté que votre profil utilisateur s'exécute avec CCSID 5026. L'installation nécessite un CCSID de 5035 pour Java. Utilisez la commande CHGUSRPRF pour remplacer le CCSID de votre profil utilisateur par 5035, puis relancez l'installation."},
		{ "unsupported_ccsid_desc" , "CCSID non pris en charge détecté."},
		
		{ "Invalid_Lib_Name" , "Le nom de bibliothèque entré est incorrect ou correspond à une bibliothèque réservée. " +
			"Reportez-vous à la documentation iSeries relative à la création de bibliothèques, puis entrez un nom de bibliothèque autorisé."},
		{ "Invalid_Lib_desc" , "Nom de bibliothèque incorrect."},
		
		{ "Invalid_Port_Num" , "Le numéro de port indiqué est incorrect. Les numéros de port corrects sont compris entre 10 000 et 65 535. " +
			"Cliquez sur le bouton Précédent pour modifier le numéro de port. "},
		{ "Invalid_Port_desc" , "Numéro de port incorrect."},
		
		{ "Invalid_Password" , "Le mot de passe saisi n'est pas autorisé dans Analyzer. Vérifiez que ce mot de passe est correct. " + 
			"Si le problème persiste, contactez le support technique SPSS. " +
			"<b><b>Vous pouvez laisser le champ du mot de passe vide et poursuivre l'installation. Vous devrez entrer un mot de passe après l'installation via la commande CHGANZENV."},
		{ "Invalid_Password_desc" , "Mot de passe incorrect."},
		{"PASE_missing", "Le programme d'installation d'Analyzer a détecté que PASE (Portable App Solutions Environment) n'est pas installé. Installez PASE et relancez le programme d'installation."},
		{"PASE_missing_patch", "Le programme d'installation d'Analyzer a détecté que PASE (Portable App Solutions Environment) n'est pas installé. Installez PASE et relancez le programme d'installation."},
		{ "PASE_missing_desc", "PASE non installé"}
               
   };
   
   /**
    * If user.home is unset, string concatenation yields the literal text null followed by the file
    * name. initIStream then finds no file there and returns false.
    */
   public AnzResource_fr() {
        Properties userProps = System.getProperties();
        String userhome = userProps.getProperty("user.home");
        resFile =  userhome + filename;
    }

    /**
     * Normally called by the inherited lookup rather than by callers. It returns the shared static
     * array itself, so every instance and every caller sees the same rows.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Returns true only when the file at resFile exists, is readable and opens. A missing or
     * unreadable file gives false. An open failure, such as the file being removed between the
     * check and the open, prints a message and also gives false.
     */
    protected boolean initIStream() {
        File f = new File(resFile);
        if(f.exists() && f.canRead()) {
           try {
                // Each successful call opens a new stream and stores it in fis for readProperties.
                fis = new FileInputStream(f);
                return true;
           }
           catch(Exception e) {
                // Console message in French, matching the bundle's locale; the exception's own
                // detail is not printed.
                System.out.println("Exception détectée dans initIStream");
                return false;
           }
        }
        // Reached when the file is absent or unreadable; fis keeps whatever it held before.
        return false;
    }
    
    /**
     * Must follow a true result from initIStream. With fis still null, Properties.load throws
     * NullPointerException, which the catch below prints and absorbs, leaving both lists
     * unchanged. Keys and values are trimmed before storing, so a file line "a = b  " gives key a
     * and value b, where Properties alone would keep the trailing spaces of the value.
     */
    protected void readProperties() throws IOException {        
        try {
            Properties resourceProps = new Properties();
            resourceProps.load(fis);
            
            // The enumeration follows hash-table order, not file order, so positions in the lists
            // do not match line positions in the file.
            Enumeration e = resourceProps.propertyNames();
                                   
            while(e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                
                // The name comes from propertyNames, so the lookup finds a String value and trim
                // cannot hit a null here.
                String value = resourceProps.getProperty(key);
                
                // Both adds happen in the same iteration, which keeps the two lists index-aligned.
                // A second call to readProperties appends every entry again rather than replacing
                // them. A key repeated in the file is stored once, because Properties keeps only
                // its last value.
                keyList.add(key.trim());
                valueList.add(value.trim());
            }
        }
        catch (Exception e) { 
            // Any failure, including an IOException from load, is printed here. Callers therefore
            // never receive the IOException declared in the signature from this body.
            e.printStackTrace(); 
        }
    }
    
    /**
     * Copies the parallel lists into an n-by-2 array with the same {key, value} shape as contents.
     * After loading a=x and b=y it gives {{a, x}, {b, y}} in list order; with nothing loaded it
     * gives a zero-length array. The result does not feed getContents, which still returns the
     * static table.
     */
    protected Object[][] getObjectArray() {
        Object[][] list = new Object[keyList.size()][2];
        
        // The loop bound comes from keyList alone and assumes valueList has the same length. That
        // holds as long as only readProperties adds to the two lists.
        for (int i=0; i<keyList.size(); i++)
        {
            list[i][0] = (String)keyList.elementAt(i);
            list[i][1] = (String)valueList.elementAt(i);
        }
        return list;
    }

    /**
     * Builds the bundle directly, which only computes resFile, then fetches the static table and
     * discards it. Nothing is printed, so a run only shows that construction and getContents
     * complete without an exception.
     */
    public static void main(String[] args) {
        
        AnzResource_fr anz = new AnzResource_fr();
        anz.getContents();
    }
}
