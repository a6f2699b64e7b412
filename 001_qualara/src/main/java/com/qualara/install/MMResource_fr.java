/*
 * Supplies French text for the installer's titles, progress messages, errors, licensing prompts
 * and repository login labels as key/value pairs. The static contents table holds every pair, and
 * getContents hands it to ListResourceBundle, which builds its key lookup from it the first time a
 * key is requested. The _fr suffix on the class name is what lets ResourceBundle.getBundle pick
 * this class under the base name MMResource when the locale's language is French.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class MMResource_fr extends ListResourceBundle
{
	/**
	 * Each row is a two-element pair of key and text. The trailing comma inside rows such as
	 * USER_LABEL adds no third element, because Java ignores a final comma in an array
	 * initializer. Accented letters, guillemets and the no-break space before French colons are
	 * written as Unicode escapes so the source stays ASCII. REGISTER_REQUEST keeps its
	 * $P(displayName) tokens verbatim inside the French sentences. ERROR_ECLIPSE_FAILURE carries
	 * HTML line breaks and ends with a colon and a space, so any text placed after it reads as the
	 * error message.
	 */
	static final Object[][] contents = new Object[][]
	{
		{ "INSTALL_TITLE_CLIENT",  "Installation de PASW Deployment Manager" },

		{ "INSTALL_TITLE_SERVER",  "Installation de PASW Collaboration and Deployment Services" },
		
		{ "INSTALL_TITLE_WEBAPP",  "Installation de PASW Collaboration and Deployment Services" },

		{ "ERROR_INVALID_DIR",  "Le programme d'installation SPSS a d\u00e9tect\u00e9 des espaces dans le r\u00e9pertoire de destination que vous avez sp\u00e9cifi\u00e9. Les espaces ne sont pas autoris\u00e9s dans le chemin d'installation, veuillez choisir un r\u00e9pertoire diff\u00e9rent pour l'installation." },

		{ "ERROR_INVALID_DIR_DESC",  "R\u00e9pertoire d'installation non valide" },
    
		{ "INFO_LAUNCH_SETUP",  "Lancement de l'outil de configuration, veuillez patienter..." },

		{ "INFO_EXPAND_ARC",  "D\u00e9veloppement de l'archive..." },

		{ "INFO_CLEANING",  "Nettoyage..." },

   { "REGISTER_REQUEST", "L'outil de configuration a install\u00e9 $P(displayName) avec une p\u00e9riode d'essai de 30\u00a0jours.  A la fin de cette p\u00e9riode d'essai, il vous faudra une licence pour ex\u00e9cuter $P(displayName).  Nous vous recommandons de vous procurer une licence d\u00e8s que possible.  Pour obtenir une licence maintenant, cochez \u00ab Lancer l'Assistant d'autorisation de licence \u00bb." },

   { "LAUNCH_ACTIVATOR_REQ", "Lancer maintenant \u00ab L'assistant d'autorisation de licence \u00bb lorsque je clique sur le bouton \u00ab Suivant \u00bb." },

   { "LAUNCH_BROWSER_REQ", "Enregistrer le produit en ligne lorsque je clique sur le bouton \u00ab Suivant \u00bb." },

	{ "SPSS_REGISTER", "Enregistrement du produit SPSS Inc" },  

   { "INFO_LICWIZ", "Assistant d'autorisation de licence" },  

	{ "INFO_INITIALIZING",  "Initialisation..." },

	{ "ERROR_ECLIPSE_FAILURE",  "L'installation d'Enterprise Manager a \u00e9chou\u00e9 dans une \u00e9tape de configuration essentielle. Veuillez contacter le support SPSS.<br><br> Message d'erreur\u00a0: "},

    { "ERROR_ECLIPSE_FAILURE_DESC",  "Une erreur s\u2019est produite." },

	{ "INFO_CONFIG_ECLIPSE",  "Configuration des composants Eclipse..." },

	{ "PRODUCT_NAME", "PASW Collaboration and Deployment Services" },

	{ "PRODUCT_NAME_REP", "PASW Collaboration and Deployment Services" },
	{ "INFO_PACKAGE_DEPLOY", "Configuration des packages Web, cela peut prendre plusieurs minutes..." },
	{ "ERROR_PES_LOGIN" , "Le programme d'installation n'a pas pu se connecter au serveur de r\u00e9f\u00e9rentiel. Informations de connexion incorrectes." },
	{ "ERROR_PES_LOGIN_BACK", "Cliquez sur le bouton Pr\u00e9c\u00e9dent pour saisir de nouveau vos informations de connexion et r\u00e9essayer." },
	{ "ERROR_PES_LOGIN_CANCEL", "Cliquez sur le bouton Annuler pour quitter l'installation." },
	{ "CONTACT_SUPPORT" , "Veuillez contacter le support SPSS Inc." },
	{ "ERROR_PACKMAN_FAILURE", "ERREUR\u00a0: PASW Collaboration and Deployment Services a \u00e9chou\u00e9 dans une \u00e9tape de configuration essentielle. Les applets client n'ont pas \u00e9t\u00e9 correctement d\u00e9ploy\u00e9s. ", },
	{ "INFO_PES_LOGIN", "Veuillez entrer les identifiants de l'administrateur pour le serveur de r\u00e9f\u00e9rentiel.", },
	{ "USER_LABEL" , "ID d\u2019utilisateur", },
	{ "PASSWORD_LABEL", "Mot de passe", },

	{ "INFO_REMOVE_ADR", "Suppression des anciennes entr\u00e9es Ajouter/Supprimer...", },
	{ "INFO_ISERIES_CONT", "L'installation de PASW Collaboration and Deployment Services n'est pas termin\u00e9e. Veuillez ins\u00e9rer le Disque 2 pour finaliser votre installation.", },
	{ "ISERIES_CONT" , "Veuillez ins\u00e9rer le Disque\u00a02", },

	};

	/**
	 * Returns the shared static array itself rather than a copy, so every instance of this bundle
	 * reads the same pairs.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
