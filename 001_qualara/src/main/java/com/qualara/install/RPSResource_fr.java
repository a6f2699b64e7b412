/*
 * Holds the French installer messages, keyed the same way as the base RPSResource table, and is
 * selected by ResourceBundle.getBundle for locales whose language is fr. Its parent is the base
 * bundle, so any key this table lacks is answered with the English text rather than an exception.
 * Installer screens read messages only by key, and this class contributes nothing but the table.
 * The library loads that table into a map on the first request and serves every later lookup from
 * that map.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/**
 * Found by naming convention: the base name plus _fr, in the same package as the base class.
 */
public class RPSResource_fr extends ListResourceBundle {
	
	static final Object[][] contents = new Object[][] {
			
		{ "INSTALL_TITLE_SERVER", "Installation de SPSS Remote Process Server" },
		{ "ERROR_INVALID_DIR", "Le programme d'installation SPSS a détecté des " +
				"espaces dans le répertoire de destination que vous avez spécifié. Les espaces " +
				"ne sont pas autorisés dans le chemin d'installation, veuillez choisir un répertoire " +
				"différent pour l'installation."},
		{ "ERROR_INVALID_DIR_DESC", "Répertoire d'installation non valide"},
		{ "INFO_CONFIGURING", "Configuration de l'application..." },
		{ "INFO_LAUNCH_SETUP", "Lancement de Package Manager, veuillez patienter..." },
		{ "INFO_EXPAND_ARC", "Développement de l'archive..." },
		{ "INFO_CLEANING", "Nettoyage..." },
		{
				"REGISTER_REQUEST",
				"L'outil de configuration a installé $P(displayName) avec une période d'essai de 30\u00a0jours. " +
				" A la fin de cette période d'essai, il vous faudra une licence pour exécuter " +
				"$P(displayName).  Nous vous recommandons de vous procurer une licence dès " +
				"que possible.  Pour obtenir une licence maintenant, cochez « Lancer l'Assistant " + 
				"d'autorisation de licence »." },
		{ "LAUNCH_ACTIVATOR_REQ",
				"Lancer maintenant « L'assistant d'autorisation de licence » lorsque je clique " +
				"sur le bouton « Suivant »." },
		{ "LAUNCH_BROWSER_REQ", 
				"Enregistrer le produit en ligne lorsque je clique sur le bouton « Suivant »." },		
		{ "SPSS_REGISTER", "Enregistrement du produit SPSS" },
		{ "INFO_LICWIZ", "Assistant d'autorisation de licence" },
		{ "INFO_INITIALIZING", "Initialisation..." },
		{ "ERROR_PACKMAN_FAILURE", 
			"ERREUR\u00a0: Le programme d'installation de SPSS Adapter a échoué dans une étape de configuration " +
			"essentielle. Le package ShowCase n'a pas été correctement déployé. " },
		{ "ERROR_PES_LOGIN", "Le programme d'installation de SPSS Adapter n'a pas pu se connecter " +
			"au serveur de Predictive Enterprise Repository. Informations de connexion incorrectes." },
		{ "ERROR_PES_LOGIN_BACK", "Cliquez sur le bouton Précédent pour saisir de nouveau vos informations " +
			"de connexion et réessayer." },
		{ "ERROR_PES_LOGIN_CANCEL", "Cliquez sur le bouton Annuler pour quitter l'installation." },		
		{ "ERROR_PACKMAN_FAILURE_DESC", "Une erreur s’est produite." },
		{ "INFO_CONFIG_ECLIPSE", "Configuration des composants Eclipse..." },
		{ "PRODUCT_NAME", "SPSS Remote Process Server" },
		{ "INFO_PES_LOGIN", "Veuillez entrer vos nom d'utilisateur et mot de passe " +
				"d'administrateur Predictive Enterprise Services." },
		{ "USER_LABEL", "ID d’utilisateur"},
		{ "PASSWORD_LABEL", "Mot de passe"},
		{ "INFO_PACKAGE_DEPLOY", "Configuration des packages Predictive Applications..."},
		{ "CONTACT_SUPPORT", "Veuillez contacter le support SPSS."},
		{ "CLICK_BACK", "Cliquez sur le bouton Précédent et corrigez les informations fournies."},
		{ "ERROR_INVALIDDB", "ERREUR\u00a0: Le champ Nom de base de données est vide."},
		{ "ERROR_INVALIDUSER", "ERREUR\u00a0: Le champ Nom d'utilisateur est vide."},
		{ "ERROR_INVALIDPASSWORD", "ERREUR\u00a0: Le champ Mot de passe est vide."},
		{ "PESDB_TYPE", "Remote Process Server doit être capable de se connecter à votre base de données " +
				"PES. Veuillez spécifier le type de la base de données."},
		{ "CHOICE_SQLSERVER", "SQL\u00a0Server"},
		{ "CHOICE_ORACLE", "Oracle"},
		{ "CHOICE_WINDB2", "DB2 Windows"},
		{ "CHOICE_I5DB2", "DB2 iSeries"},
		{ "PESDB_CONN", "Remote Process Server doit être capable de se connecter à votre base de " +
				"données PES. Veuillez fournir les informations de connexion."},
		{ "PROMPT_PESDB_HOST", "Hôte de la base de données"},
		{ "PROMPT_PESDB_NAME", "Nom de la base de données"},
		{ "PROMPT_PESDB_USER", "Nom utilisateur"},
		{ "PROMPT_PESDB_PASSWORD", "Mot de passe"},
		{ "SPSS_CLUSTERING", "Remote Process Server prend en charge les groupes de serveurs " +
				"SPSS. Souhaitez-vous configurer ce support maintenant\u00a0? "},
		{ "CLUSTERING_APPROVE", "Oui, je suis prêt à configurer le groupe de serveurs."},
		{ "CLUSTERING_DISAPPROVE", "Non, je préfère ignorer cette étape."},
		{ "PES_CONN", "La prise en charge de SPSS Cluster requiert un accès à une instance PES " +
				"active. Veuillez fournir les informations de connexion"},
		{ "PROMPT_PES_HOST", "Hôte PES"},
		{ "PROMPT_PES_PORT", "placePlaceNamePES PlaceTypePort Numéro" },
		{ "PROMPT_PES_USER", "Nom d'utilisateur PES"},
		{ "PROMPT_PES_PASS", "Mot de passe PES\u00a0"},
		{ "PROMPT_PES_SSL", "Connexion à l'aide de SSL"},
		{ "RPS_INFO", "Veuillez fournir un nom et un numéro de port pour la nouvelle instance de " +
				"Remote Process Server."},
		{ "RPS_INSTANCE", "Nom de l'instance du serveur distant"},
		{ "RPS_PORT", "placePlaceNameDistant PlaceNameServer PlaceTypePort Numéro"},
		{ "RPS_SSL", "Connexion à l'aide de SSL"},
		{ "ERROR_INVALIDDB", "ERREUR\u00a0: Le champ Nom de base de données est vide."},
		{ "ERROR_INVALIDHOST", "ERREUR\u00a0: Le champ Nom de l'hôte distant est vide."},
		{ "ERROR_INVALIDPORT", "ERREUR\u00a0: Le numéro du port n'a pas été spécifié " +
				"ou ne contient pas de valeur entière."},
		{ "ERROR_PORT_RANGE", "ERREUR\u00a0: Le numéro spécifié pour le port " +
				"n'est pas valide. Veuillez entrer un numéro de port compris entre 0 et 65535."},
		{ "ERROR_INVALIDUSER", "ERREUR\u00a0: Le champ Nom d'utilisateur est vide."},
		{ "ERROR_INVALIDPASSWORD", "ERREUR\u00a0: Le champ Mot de passe est vide."},
		{ "ERROR_INVALIDRPSNAME", "ERREUR\u00a0: Le champ instance du serveur distant est vide."},
		{ "LABEL_YES", "Oui" },
		{ "LABEL_NO", "Non" },
		{ "CLICK_BACK", "Cliquez sur le bouton Précédent et corrigez les informations fournies."}
	};

	/**
	 * Called once by the ListResourceBundle machinery, not by installer screens, when the first
	 * message is requested.
	 */
	@Override
	public Object[][] getContents() {
		// Returns the static array without copying it; every later lookup uses the map built from
		// this array on first access, so the array is effectively read only once.
		return contents;
	}

}
