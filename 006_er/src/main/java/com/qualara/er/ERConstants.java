package com.qualara.er;

/**
 * 
 * <p> This interface holds constants for the Enterprise Reporting.
 * 
 * <p>
 * Remember to follow these
 * <p> 
 * 
 * <ul>
 *  <li>
 * 		This Interface should be kept free of blocks code.
 * 		eg:- 
 * 		<ul>
 * 			<li> Instead of 
 * 				<code>
 * 					static int myNum = 2;
 * 				</code>
 *  			do 
 *  			<code>
 *  				int myNum = 2;
 *  			</code>
 * 			</li>
 * 		</ul>
 *  </li>
 * </ul>
 * 
 * <br> DONOT KEEP function declaration in this interface, keep only static variables.
 *
 */
public interface ERConstants {

    /** Copyright Message. */
    String COPYRIGHT = "Copyright SPSS Inc. 2006";
 
    /**
     * Username parameter name.
     */
	String USERNAME = "username";
 
    /**
     * Password parameter name.
     */ 
    String PASSWORD ="password";
 
    /**
     * Max length for the username 
     */
    int USERNAME_MAXLENGTH = 50;
 
    /**
     * Max Length for the password
     */
    int PASSWORD_MAXLENGTH = 128;
    
    /**
     * Pointer to the provider name.
     * NOTE - this is the name and not the URL
     */
	String PROVIDER = "provider";
	
    /**
     * Pointer to use the File Listing OBJECT through out the application.
     */
	String FILE_LISTING_URL = "fileListingUrl";

    /**
     * User profile key.
     */	
	String USER_PROFILE = "UserProfile";
    
    /** This is used as key when making a remember-me choice for the
     * last selected provider.
     */
    String LAST_SELECTED_PROVIDER = "LastSelectedProvider";
	    
    /** Used while getting the 
     * document details of a particular resource. 
    */	
    String DOCUMENT_DETAIL_ACTION    = "/controller?actionName=DocumentDetailsAction";
 
    /**
     * Login Page URL
     */
    String LOGIN_PAGE_URL = "/jsp/com/qualara/security/login/login.jsp";
    
    /**
     * About Page URL
     */
    String ABOUT_PAGE_URL = "/jsp/com/qualara/er/aboutPEB.jsp";
    
    /**
     * Home Page URL
     */
    String HOME_PAGE_URL = "/jsp/com/qualara/folder/home.jsp";

    /**
     * jsp URL to display all the files / folders
     */
    String SHOW_DOCUMENTS_JSP_URL = "/jsp/com/qualara/folder/showDocuments.jsp";
    
    /**
     * URL of the ShowDocumentsAction
     */
    String SHOW_DOCUMENTS_ACTION_URL = "/controller?actionName=ShowDocumentsAction";

    /**
     * Indicates that client authentication is in progress.
     * */
    String AUTHENTICATION_IN_PROGRESS = "AuthenticationInProgress";
    
    /**
     * Used to mark Session timeout extension.
     */
    String EXTENSION_TIMEOUT = "extensionTimeout";
    
    /**
     * Used by the show all version panel.
     */
    String SHOW_ALL_VERSIONS_URL = "/jsp/com/qualara/folder/showAllVersions.jsp";

    /** Change Password URL*/
    String CHANGEPASSWORD_PAGE_URL = "/jsp/com/qualara/preferences/changePassword.jsp";

    /** Email URL*/
    String EMAIL_PAGE_URL = "/jsp/com/qualara/preferences/emailAddress.jsp";
    
    /** Active Directory*/
    String EMAIL_ACTIVE_DIR_MSG ="resources.ER.EmailAddress.ActiveDirectory";
    
    /** Save Changes Message*/
    String EMAIL_SAVE_CHANGE_MSG ="resources.ER.EmailAddress.SavedChanges";

    /** Session  URL*/
    String SESSION_PAGE_URL = "/jsp/com/qualara/preferences/session.jsp";

    /** Enterprise Reporting  URL*/
    String ENTERPRISEREPORTING_PAGE_URL = "/jsp/com/qualara/preferences/outputFileFormat.jsp";
    
    /** Save Changes Message */
    String PREF_SAVE_CHANGE_MSG="resources.ER.Preferences.SavedChanges";
 
    /** Subscription page */
    String SUBSCRIPTION_PAGE_URL = "/jsp/com/qualara/preferences/subscriptions.jsp";
    
    /** Distribution Channels page */
    String DISTRIBUTION_CHANNELS_PAGE_URL = "/jsp/com/qualara/preferences/distributionChannels.jsp";

    /** General option page */
    String GENERALOPTION_PAGE_URL = "/jsp/com/qualara/preferences/generalOption.jsp";

    /**
     * File Viewer page.
     */
    String FILE_VIEWER_PAGE = "/jsp/com/qualara/folder/fileViewer.jsp";

    /**
     * Blank page.
     */
    String BLANK_PAGE ="/jsp/com/qualara/folder/blank.jsp";
    
    
    /**
     * Content Syndication URL
     */
    String RSSFEED_PAGE = "/jsp/com/qualara/er/showRssFeedUrl.jsp";
    
    /**This is the servlet used to initiate the download*/
    String DOWNLOAD_SERVLET = "/controller?actionName=DownloadFileAction";

    /**Question mark*/
    String QUESTION_MARK ="?";
    
    /**EQUAL_TO mark*/
    String EQUAL_TO = "=";
    
    /** Asterisk*/
    String ASTERISK = "*";

    /**
     * A single quote. Text that is quoted with this character has to have its own single quotes
     * handled first, or the quoted value ends early.
     */
    String SINGLE_QUOTE = "'";
    
    /**AND - or query string parameter separation mark <code>ampersand</code> */
    String AND ="&";
    
    /**semi colon*/
    String SEMI_COLON =";";
   
    /** UTF Encoding - needed when working with content type of the HTTP Response*/
    String UTF_ENCODING = "charset=UTF-8";
    
    /**Constant refers UTF-8*/
    String UTF8 = "UTF-8";
   
    /**
     * Mime type used when the mimetype of the file is not known.
     */
    String UNKNOWN_MIME_TYPE = "application/x-unknown" ;

    /**
     * File Viewer
     */
    String VIEW_FILE_CONTENTS ="viewFileContents";
    
    /**
     * Bookmark URL
     */
    String BOOK_MARKED_URL ="bookmarkedUrl";

    /**
     * Selected File name
     */
    String SELECTED_FILE_NAME ="selectedFileName" ;
    
    /**
     * Selected File Mime Type
     */
    String SELECTED_FILE_MIME_TYPE="selectedFileMiMeType";
    
    /**
     * Next URL
     */
    String NEXT_URL="nexturl";
    
    /**
     * URL to be appended
     */
    String URL_TO_BE_APPENDED="urlToBeAppended"; 
    
    /**
     * Constant which defines different output formats
     */
    String HTML ="HTML";
    
    /**
     * Constant which defines different output formats
     */ 
    String HTMLC ="HTMLC";
    
    /**
     * Constant which defines different output formats
     */ 
    String PDF ="PDF";

    /**
     * Constant which defines different output formats
     */ 
    String CSV="CSV";

    /**
     * Constant which defines different output formats
     */ 
    String TEXT="Text";

    /**
     * Constant which defines different output formats
     */ 
    String LOTUS="Lotus";

    /**
     * Constant which defines different output formats
     */ 
    String EXCEL_BIFF8="Excel Biff8";

    /**
     * Constant which defines different output formats
     */ 
    String EXCEL_BIFF4="Excel Biff4";
    
    /**
     * Excel 2007 output label. It appears only in the query and dynamic report format tables, not
     * in the BIRT or visualization tables.
     */
    String EXCEL_2007="Excel 2007";
    
    /**
     * This label contains a "/" ("Excel 97/2003"). It has to be URL encoded whenever it is passed
     * in a query string. It is also a key in several of the output format tables, so renaming it
     * changes every lookup that uses those tables.
     */
    String EXCEL_97_OR_2003="Excel 97/2003";

    /**
     * Constant which defines different output formats
     */ 
    String DBASE="dBase";

    /**
     * Constant which defines different output formats
     */ 
    String MHT ="MHT";
    
    /**
     * Constant which defines different output formats
     */ 
    String PPT="PowerPoint";
    
    /**
     * Constant which defines different output formats
     */ 
    String DOC="Word Document";
    
    /**
     * Constant which defines different output formats
     */ 
    String POSTSCRIPT="PostScript";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String PDF_PRINT_TO_FIT = "PDF - Fit to Page Width";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String PDF_PAGEBREAK_PAGINATION_ONLY = "PDF - Page Break Pagination Only";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String PDF_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION = "PDF - Fit to Whole Page";
    
    /**
     * Constant which defines different output formats
     */ 
    String POSTSCRIPT_PRINT_TO_FIT = "PostScript - Fit to Page Width";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String POSTSCRIPT_PAGEBREAK_PAGINATION_ONLY = "PostScript - Page Break Pagination Only";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String POSTSCRIPT_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION = "PostScript - Fit to Whole Page";
    
    
    /**
     * Constant which defines different output formats
     */ 
    String ASK_ME="Ask Me";
    
    
    /**
     * Name used while identifying the BIRT rpt file
     */
    String REPORT_DOCUMENT="Report Document";
    
    
    /**
     * Output format name for BIRT report documents
     */
    String RPT_DOCUMENT = "RPT Document" ;

    /**
     *  Array which holds the mapping between the provider URLs for different output formats for Report
     */
    @Deprecated
    String[][] BIRT_OUTPUT_FORMATS ={
			{HTML,   "$$erExt/BirtRptRslt_HTML"}, 
			{HTMLC,   "$$erExt/BirtRptRslt_HTMLC"},
			{PDF,    "$$erExt/BirtRptRslt_PDF"},
			{RPT_DOCUMENT, "$$erExt/BirtRptRslt_RPTDocument"},
			{EXCEL_97_OR_2003, "$$erExt/BirtRptRslt_Excel2003"},
			{PPT,    "$$erExt/BirtRptRslt_PPT"},
			{DOC,    "$$erExt/BirtRptRslt_DOC"},
			{POSTSCRIPT,    "$$erExt/BirtRptRslt_POSTSCRIPT"},
			{PDF_PRINT_TO_FIT,    "$$erExt/BirtRptRslt_PDF_PRINT_TO_FIT"},
			{PDF_PAGEBREAK_PAGINATION_ONLY,    "$$erExt/BirtRptRslt_PDF_PAGEBREAK_PAGINATION_ONLY"},
			{PDF_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION,    "$$erExt/BirtRptRslt_PDF_PRN2FIT_PGBRK_PGNTN"},
			{POSTSCRIPT_PRINT_TO_FIT,    "$$erExt/BirtRptRslt_POSTSCRIPT_PRINT_TO_FIT"},
			{POSTSCRIPT_PAGEBREAK_PAGINATION_ONLY,    "$$erExt/BirtRptRslt_PS_PGBRK_PAGINATION_ONLY"},
			{POSTSCRIPT_PRINT_TO_FIT_AND_PAGEBREAK_PAGINATION,    "$$erExt/BirtRptRslt_PS_PRN2FIT_PGBRK_PGNTN"},
			{ASK_ME,    "$$erExt/BirtRptRslt_AskMe"}, 
	};
    
    /**
     *  Name used while identifying the image file
     */
    String PNG = "PNG" ;
    
    /**
     *  Name used while identifying the image file
     */
    String EMF = "EMF" ;
    
    /**
     *  Name used while identifying the image file
     */
    String JPEG = "JPEG" ;
    
    /** 
     *  Array which holds the mapping between the provider URLs for different output format for visualization
     */
    @Deprecated
    String VIS_OUTPUT_FORMATS[][]={
    		{HTML,    "$$erExt/VisReportResult_HTML"},
    		{HTMLC,    "$$erExt/VisReportResult_HTMLC"},
    		{PNG,    "$$erExt/VisReportResult_PNG"},
    		{EMF,    "$$erExt/VisReportResult_EMF"},
    		{PDF,    "$$erExt/VisReportResult_PDF"},
    		{JPEG,   "$$erExt/VisReportResult_JPEG"},
    		{ASK_ME,  "$$erExt/VisReportResult_AskMe"}
    };

    /** 
     *  Array which holds the mapping between the provider URLs for different output 
     *  format for query
     */
    @Deprecated
    String QUERY_OUTPUT_FORMATS[][]={
    		{HTML,  "$$erExtension/DynamicResult_HTML"},
    		{PDF,   "$$erExtension/DynamicResult_PDF"},
    		{EXCEL_97_OR_2003, "$$erExtension/DynamicResult_Excel2003"},
			{EXCEL_2007, "$$erExtension/DynamicResult_Excel2007"},
    		{TEXT,  "$$erExtension/DynamicResult_Text"},
    		{CSV,   "$$erExtension/DynamicResult_CSV"},
    		{LOTUS,  "$$erExtension/DynamicResult_Lotus"},
    		{ASK_ME,  "$$erExtension/DynamicResult_AskMe"}
    };
    
    /** 
     *  Array which holds the mapping between the provider URLs for different output 
     *  formats for dynamic report
     */
    @Deprecated
    String REPORT_OUTPUT_FORMATS[][]={
            {HTML,  "$$erExtension/DynamicResult_HTML"},
            {PDF,   "$$erExtension/DynamicResult_PDF"},
            {EXCEL_97_OR_2003, "$$erExtension/DynamicResult_Excel2003"},
			{EXCEL_2007, "$$erExtension/DynamicResult_Excel2007"},
            {TEXT,  "$$erExtension/DynamicResult_Text"},
            {CSV,   "$$erExtension/DynamicResult_CSV"},
            {ASK_ME,  "$$erExtension/DynamicResult_AskMe"}
    };
        
    /**
     * Content-Disposition header name, used by the file viewer.
     */
    public final static String CONTENT_DISPOSITION ="Content-Disposition";
    
    /**
     * Content Disposition element for the file name.
     */
    public final static String 	FILE_NAME = "filename";
    
    /**
     * Constant for file viewer.
     * 
     * Content Disposition type <code>attachment</code>.
    */
     public final static String ATTACHMENT="attachment";
     
     /**
      * GetVersionHistory WebService input parameter: the originally selected
      * resource ID.
      */
     public final static String SELECTED_VERSION_ID ="selectedVersionId" ;


    /**
    * HashMap key to save or retrieve the value of the UserProfile.
    */
    public final static String USER_PROFILE_KEY = "user";

    /**
     * Parameter name used while setting and getting the selected resource id.
     */
    public final static String SELECTED_RESOURCE_ID_PARAM ="selectedResourceId";
    
    /**
     * Parameter name used while setting and getting the selected resource path.
     */
    public final static String SELECTED_RESOURCE_PATH_PARAM ="selectedResourcePath";
	    
    /**
     * Key for the userprofile map. Used while retrieving and storing object.
     */
    public final static String ER_DATA_MAP = "erDataMap";
    
    
    /**
     * Key for the userprofile map. Used while retrieving and storing message.
     */
    public final static String ER_MESSAGES_MAP = "erMessagesMap";
	    
    
    /**
     * KEY While setting the last version information.
     */
    public final static String FILE_INFORMATION = "FileInformation";
    	    
    
    /* Property File Name and the Path of the folder for Error, ER Default, JSMessageBundle
     * Property Files */
    
    /**
     * Error properties File Path
     */
    public final static String ERROR_PROPERTIES_FILE_PATH  = "resources.";
    
    /**
     * Error properties File Name
     */
    public final static String ERROR_PROPERTIES_FILE       = "Error";

    /**
     * Configuration Properties File Path
     */
    public final static String CONFIG_PROPERTIES_FILE_PATH ="com/qualara/er/config/";
    
    /**
     * Configuration Properties File Path
     */
    public final static String CONFIG_PROP_FILE_PATH ="com.qualara.er.config.";
    
    /**
     * Configuration Properties File Name
     */
    public final static String CONFIG_PROPERTIES_FILE      = "ERConfig";

    /**
     * Default Properties File Path
     */
    public final static String DEFAULT_PROPERTIES_FILE_PATH= "resources.";
    
    /**
     * Default Properties File Name
     */
    public final static String DEFAULT_PROPERTIES_FILE     = "ER";

    
    /**
     * JS Message Bundle Properties File Name
     */
    public final static String JS_MESSAGE_BUNDLE           = "JSMessages";
    
    
    /**
     * File name of the action mapping File
     */
    public final static String ACTION_MAPPING_XML_FILE      ="com/qualara/er/config/ERActionMapping.xml";

    
    
    /**
     * ERFileViewer.xml file name and path
     */
    public final static String FILE_VIEWER_CONFIG_XML_FILE = "com/qualara/er/config/ERFileViewer.xml";
    
    /**
     * Action , part of component
    */
    public final static String ACTION ="action";
    
    /**
     * view , part of component
     */
    public final static String VIEW   = "view";
    
    /**
 * view , part of component and added keys to the view
 */
public final static String VIEW_PARAM_KEY   = "view.param.key";
    
    /**
     * Parameter name used while retrieving the action name
    */
    public final static String ACTION_NAME_PARAM   = "actionName";
    
    /**
     * Controller URL
      */
    public final static String ER_CONTROLLER_URL = "/controller";
    
    /**
     * Key for Provider List Key stored in session
     */
    public final static String PROVIDER_LIST_KEY = "providers";

    /**
     * Key for Provider  List Key stored in session
     */
    public final static String PROVIDER_NAME_KEY = "providersname";
    	    

    /*
     * Specify the values to be used when changing the SortBy DropdownList
     */
    public final static String SORT_PARAM_TITLE        = "Title";
    /**
     * The SortBy values are shown text and are also compared with stored preferences. Renaming one
     * will stop it matching preference values that were saved earlier. Note that these names are
     * spelled SORT_PARM, while the title constant is spelled SORT_PARAM.
     */
    public final static String SORT_PARM_MODDATE       = "Date Modified";
    public final static String SORT_PARM_AUTHOR        = "Author";
    public final static String SORT_PARM_DESCRIPTION   = "Description";
    public final static String SORT_PARM_LANGUAGE      = "Language";
    /**
     * The value contains a space ("Mime Type"), just as "Date Modified" does. Any code that splits
     * or encodes these values has to allow for the space.
     */
    public final static String SORT_PARM_MimeType      = "Mime Type";
        
    /**
     * Error key for the login component
     */
    public final static String ER_LOGIN_AUTENTICATION_ERROR    ="ER.Login.Authentication.Error";
    
    /**
     * Error key for the login component - technical details
     */
    public final static String ER_LOGIN_AUTENTICATION_TECHDETAILS = "ER.Login.Authentication.TechnicalDetails";
    
    /**
     * Key for the change password form
     */
    public final static String ER_CHANGEPASSWORD_SAVE_MSG="resources.ER.ChangePassword.SavedChanges";


    /**
     * Message key for a login that fails a license check, shown to an administrator. The key asks
     * the user to contact the administrator, while the non-admin key names a license error. Keep
     * these spellings as they are, because the keys have to match the resource bundle.
     */
    public final static String ER_NO_LISCENSE_ERROR_ADMIN ="ER.Login.ContactAdmin.Error";
    
    /**
     * Message key for a failed license check, shown to a user who is not an administrator.
     */
    public final static String ER_NO_LISCENSE_ERROR_NONADMIN ="ER.Login.License.Error";
    
    /**
     * Message key for a login page reached after the session timed out.
     */
    public final static String ER_LOGIN_SESSIONTIMEOUT_ERROR ="ER.Login.SessionTimeout.Error";
    
    /**
     * Message key for a session that is either invalid or timed out, used where the two cases are
     * not told apart.
     */
    public final static String ER_LOGIN_SESSIONINVALID_ERROR ="ER.Login.InvalidOrTimeoutSession.Error";
    
    /**
     * Class path of the capability properties file. It uses "/" separators, unlike the dotted
     * bundle paths above, so it is meant for resource loading and not for a resource bundle base
     * name.
     */
    public final static String CAPABILITY_PROPERTIES_PATH = "com/qualara/er/config/Capabilities.properties";
    
    /**
     * Error Message Key for Change Password
     */
    public final static String ER_CHANGEPASSWORD_AUTENTICATION_ERROR ="ER.ChangePassword.Authentication.Error";

    
    
    /**
     * Message key for an authentication failure on the change-password-at-login page. This is kept
     * apart from ER_CHANGEPASSWORD_AUTENTICATION_ERROR, which is used by the preferences form.
     */
    public final static String ER_CHANGEPASSWORDLOGIN_AUTENTICATION_ERROR ="ER.ChangePasswordLogin.Authentication.Error";

    
    /**
     * Page used when a password change is part of logging in.
     */
    public final static String CHANGEPASSWORDLOGIN_PAGE_URL ="/jsp/com/qualara/security/login/changePasswordLogin.jsp";


    /**
     * Name used as a key for a security exception.
     */
    public final static String SECURITY_EXCEPTION = "SecurityException";
    
    /**
     * URI syntax error key
     */
    public final static String URI_SYNTAX_ERROR = "ER.Filter.Class.URISyntaxException.Error";
    
    /* Access permission for Peb    */
    public final static String ER_LOGIN_ACCESS_ERROR ="ER.Login.Access.Error";
    
    /**
     * URL for the Access Permission JSP
     */
    
    public final static String ACCESSPERMISSION_PAGE_URL ="/jsp/com/qualara/security/error/accessPermision.jsp";
    
    /**
     * Used while viewing the actual rpt / vis / bar chart output
     */
    public final static String ER_PERMISSION_ACCESS_ERROR = "ER.Action.Class.Permission.Perform.Error";

    /**
     * Used while viewing the actual output ONLY rpt / vis / bar chart
     */
    public final static String ER_PERMISSION_RUN_JOB_ACCESS_ERROR = "ER.Action.Class.Permission.Perform.Run.Job.Error";
 
    /**
     * Used while running the document
     */
    public final static String ER_REPORT_PERMISSION_ACCESS_ERROR = "ER.Action.Class.Permission.Perform.RunReport.Error";
    
    /** Error Parameter*/
    public final static String ERROR_PARAM = "error";
    
    /**
     * Name used as a key for an ERException.
     */
    public final static String EREXCEPTION = "ERException";
    
	/**
	 * Different on what a particular resource can be done
	 */
	public static final String OPEN = "Open";
	/**
	 * The Run action, a sibling of OPEN. Both are shown labels, so they are compared as text.
	 */
	public static final String RUN  = "Run";
	
	/**
	 * BECAREFUL with these , since they are strings and not Booleans.
	 */
    public static final String TRUE = "true";
    /**
     * Like TRUE above, this is the text "false" and not a Boolean. It must be compared with
     * equals() or parsed, because a Boolean test on it will not compile and a reference comparison
     * with == may fail for strings built at run time.
     */
    public static final String FALSE = "false";

    /* Default Extension Point for Document Details */
    public final static String DEFAULT_EXTENSION_POINT = "Home";

    /*  MimeType for DBQ, RPT Files*/
    public final static String DBQ_MIMETYPE = "application/vnd.scc-dbq";
    /**
     * The MIME types below are compared as exact strings. Case and vendor prefix matter, since
     * "vnd." and "x-vnd." are different values.
     */
    public final static String RPT_MIMETYPE = "application/vnd.scc-rpt";
    /**
     * MIME type for a BIRT report design.
     */
    public final static String BIRT_MIMETYPE = "application/vnd.birt-rptdesign";
    /**
     * MIME type for a visualization.
     */
    public final static String VIS_MIMETYPE = "application/x-vnd.spss-visualization";
    /**
     * MIME type for a BIRT report document. It is a separate type from the design file.
     */
    public final static String RPT_DOCUMENT_MIMETYPE = "application/vnd.birt-rptdocument";
    /**
     * MIME type for a job.
     */
    public final static String PRMS_JOB_MIMETYPE ="application/x-vnd.spss-prms-job";
    
    /**
     * Attribute key for the SOAP response message object.
     */
    public final static String SOAP_RESPONSE_MESSAGE_OBJECT = "SOAPResponseMessageObject";
    
    /**
     * Attribute key for the SOAP response document for versions.
     */
    public static final String SOAP_RESPONSE_DOCUMENT_FOR_VERSIONS="SOAPResponseDocumentForVersions";
    
    /**  Extension  */
    public final static String ER_EXTENSION = "ERExtension";
    
    /**
     * Key to store and retrieve the query result page Id's e.g queryKey,reportKey,visReportKey
     */
    public final static String ER_EXTENSION_SESSION_KEYS = "ERExtensionSssionKeys";
    
/*  Native Provider Name  */
    public final static String ER_NATIVE_PROVIDER = "//uNative//";
    
    /* Peb Preferences  */
    public final static String PREF_DEFID_VIEWTYPE 			= "peb/ViewType";
    /**
     * The peb/ preference ids have to match the ids the preference store holds. Renaming one of
     * them loses the values that were saved under it.
     */
    public final static String PREF_DEFID_SORTCOLUMN 		= "peb/SortColumn";
    /**
     * Holds a TRUE or FALSE string, not a Boolean.
     */
    public final static String PREF_DEFID_SORTASCE 			= "peb/SortAscending";
    /**
     * Holds one of the FILES_PER_PAGE entries as text.
     */
    public final static String PREF_DEFID_FILEPERPAGE 		= "peb/FilePerPage";
    /**
     * A separate page size for search results, so that it can differ from the folder view.
     */
    public final static String PREF_DEFID_SEARCH_FILEPERPAGE 		= "peb/SearchFilePerPage";
    /**
     * Initial view of the content repository.
     */
    public final static String PREF_DEFID_INITIALCRVIEW 	= "peb/InitialCRView";
    /**
     * Extension point preference. DEFAULT_EXTENSION_POINT is the fallback value for it.
     */
    public final static String PREF_DEFID_EXTENSIONPOINT    = "peb/ExtensionPoint";
    /**
     * Path preference for the content repository.
     */
    public final static String PREF_DEFID_CRSPECIFICPATH 	= "peb/CRSpecificPath";
    /**
     * Holds PREF_VALUE_SUBSCRIPTION_LINK or PREF_VALUE_SUBSCRIPTION_ATTACHMENT.
     */
    public final static String PREF_DEFID_SUBSENDFILETYPE 	= "peb/SubscriptionSendFileType";
    
    /**
     * Preference ids outside the peb/ prefix, each with its own path.
     */
    public final static String PREF_DEFID_SMTP_ENABLED = "smtp/enabled";
    /**
     * Syndication switch, held as text.
     */
    public final static String PREF_DEFID_RSS_ENABLED = "syndication/enabled";
	/**
	 * Extension preferences use the erExtension/ prefix and end in the same names as the
	 * ER_*_RESULT constants below.
	 */
	public final static String PREF_DEFID_DYNQUERYRESULT = "erExtension/DynamicQueryResult";
	/**
	 * Dynamic report result preference.
	 */
	public final static String PREF_DEFID_DYNREPORTRESULT = "erExtension/DynamicReportResult";
	/**
	 * BIRT report result preference.
	 */
	public final static String PREF_DEFID_BIRTREPORTRESULT = "erExtension/BirtReportResult";
	/**
	 * Visualization report result preference.
	 */
	public final static String PREF_DEFID_VISREPORTRESULT = "erExtension/VisReportResult";
    
    /**
     * Default email preference id.
     */
    public final static String PREF_DEFID_EMAIL = "email/default";

    /**
     * Message key for when the extension is not installed.
     */
    public static final String ER_EREXTENSION_NOT_INSTALLED = "ER.Action.ERExtension.NotInstalled.Error";

    
	/**
	 * These names match the last part of the erExtension/ preference ids above.
	 */
	public final static String ER_DYNAMIC_QUERY_RESULT = "DynamicQueryResult";

	/**
	 * Dynamic report result name.
	 */
	public final static String ER_DYNAMIC_REPORT_RESULT = "DynamicReportResult";
    /**
     * BIRT report result name.
     */
    public final static String ER_BIRT_REPORT_RESULT = "BirtReportResult";
    /**
     * Visualization report result name.
     */
    public final static String ER_VIS_REPORT_RESULT = "VisReportResult";
	    
    /*Preference constant - Last Used SortBy Values*/
    public final static String PREF_DEFID_LASTSORTORDER		      = "peb/LastSortOrder";
    /**
     * Last used sort direction, held as text.
     */
    public final static String PREF_DEFID_LASTSORTASCENDING		  = "peb/LastSortAscending";
    /**
     * Last used sort column, held as one of the SortBy values.
     */
    public final static String PREF_DEFID_LASTSORTCOLUMN	      = "peb/LastSortColumn";
   
    
    /* Preference constant - supported values */
    public final static String PREF_VALUE_SUBSCRIPTION_LINK = "Link"; 
   	/**
   	 * Sending files as attachments. Compare this with ATTACHMENT, which is lowercase; the two
   	 * values differ in case.
   	 */
   	public final static String PREF_VALUE_SUBSCRIPTION_ATTACHMENT = "Attachment"; 

    
    /**
     * View type codes. Stored values have to equal these exactly.
     */
    public final static String PREF_VALUE_VIEWTYPE_C        = "C";
    /**
     * View type code.
     */
    public final static String PREF_VALUE_VIEWTYPE_D        = "D";
    /**
     * View type code.
     */
    public final static String PREF_VALUE_VIEWTYPE_RC       = "RC";
    /**
     * View type code.
     */
    public final static String PREF_VALUE_VIEWTYPE_RD		= "RD";
   
    
    /**
     * This default sort value is the same text as SORT_PARAM_TITLE, so the stored default matches
     * one of the SortBy dropdown values. Changing one of them without the other breaks that match.
     */
    public final static String PREF_VALUE_SORT_ON		    = "Title";
    /**
     * The default page size is held as text. It has to be one of the entries in FILES_PER_PAGE
     * ("20" is), or a dropdown built from that list will have no entry to preselect.
     */
    public static final String PREF_VALUE_PAGE_SIZE         = "20";
    /**
     * The default number of advanced search controls is held as text. It has to be one of the
     * entries in NUMBER_OF_CONTROLS ("5" is the first), or the default will not match any offered
     * choice.
     */
    public static final String PREF_VALUE_ADVANCEDSEARCH_CONTROLS         = "5";
	/**
	 * Default for PREF_DEFID_REPORTVSJOB.
	 */
	public final static String PREF_VALUE_REPORTVSJOB = "Reports"; 

	/**
	 * Stored as the text "-1" and not as a number. Code that reads it must parse it before doing
	 * any numeric comparison.
	 */
	public final static String PREF_VALUE_EXECUTIONMODE = "-1";
	/**
	 * The empty string, kept as a named value so callers can tell a preference that was set to
	 * nothing apart from one that was never set (null).
	 */
	public final static String PREF_VALUE_EMPTY = "";
	
    /**
     * Label for advanced search.
     */
    public final static String ER_ADVANCED_SEARCH = "Advanced Search";
    
    /** Menu Provider Name */
    public final static String CONTENT_REPOSITORY ="Content Repository";
  
    /* search results*/
    public final static String ERURLParameter = "ERURLParameter";
    /**
     * Key under which a preference path is passed.
     */
    public final static String PREFERENCE_PATH = "preferencePath";
    
    /**
     * The message keys below start with the "resources." bundle prefix.
     */
    public final static String REPORT_RESULTS_LOG_NOT_AVAILABLE = "resources.ER.MyReports.ReportResults.Log.NotAvailable";
    /**
     * Message key for when the start time is not available.
     */
    public final static String REPORT_RESULTS_START_DATE_TIME_NOT_AVAILABLE = "resources.ER.MyReports.ReportResults.StartDateTime.NotAvailable";
    /**
     * Message key for when the end time is not available.
     */
    public final static String REPORT_RESULTS_END_DATE_TIME_NOT_AVAILABLE = "resources.ER.MyReports.ReportResults.EndDateTime.NotAvailable";
    /**
     * Message key for when the path is not available.
     */
    public final static String REPORT_RESULTS_PATH_NOT_AVAILABLE = "resources.ER.MyReports.ReportResults.Path.NotAvailable";
    /**
     * Message key for when the version is not available.
     */
    public final static String REPORT_RESULTS_VERSION_NOT_AVAILABLE = "resources.ER.MyReports.ReportResults.Version.NotAvailable";
    
    //The date format for web service
    public static final String WEB_SERVICE_DATE_FORMAT       = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    
    //Constants used for setting the value of File Information in Request
    public static final String FILE_INFORMATION_FILE_NAME              = "fileInformation.fileName" ;
    /**
     * Request key for the file modification date.
     */
    public static final String FILE_INFORMATION_FILE_MODIFICATION_DATE = "fileInformation.modificationDate";

  	/**
  	 * HTTP header names are case insensitive, so the uppercase form still matches the header on
  	 * lookup.
  	 */
  	public final static String USER_AGENT =  "USER-AGENT";
  	/**
  	 * Marker text that is searched for in the User-Agent header.
  	 */
  	public final static String MSIE = "MSIE";
  	/**
  	 * Browser marker text.
  	 */
  	public final static String MOZILLA = "Mozilla";	
  	/**
  	 * Browser marker text.
  	 */
  	public final static String SAFARI = "Safari";
  	
  	/**
  	 * Cache header name, written in uppercase.
  	 */
  	public static final String CACHECONTROL =  "CACHE-CONTROL";
  	/**
  	 * The Cache-Control value. HTTP treats directive names without regard to case.
  	 */
  	public static final String NOCACHE = 	"NO-CACHE";
  	
  	/**
  	 * Header name for HTTP/1.0 caching.
  	 */
  	public static final String PRAGMA = "PRAGMA";  	
  	/**
  	 * Expires header name.
  	 */
  	public static final String EXPIRES = "EXPIRES";
  	
  	//Folder preference constants
  	public static final String SORT_FILE_BY = "resources.ER.EnterpriseReporting.SortFileListBy";
  	/**
  	 * Comma separated list of the page sizes a user may choose. Splitting it on "," gives seven
  	 * entries, from 10 to 500. There are no spaces after the commas, so the pieces can be parsed
  	 * without trimming.
  	 */
  	public static final String FILES_PER_PAGE = "10,20,30,50,100,200,500";
  	
  	//Advanced Search constants
  	public static final String PREF_DEFID_ADVANCEDSEARCHCONTROL = "peb/AdvancedSearchControl";
  	/**
  	 * Comma separated list of the allowed numbers of advanced search controls, from 5 to 10 with
  	 * no spaces. It has to keep containing PREF_VALUE_ADVANCEDSEARCH_CONTROLS.
  	 */
  	public static final String NUMBER_OF_CONTROLS = "5,6,7,8,9,10";
  	
  	//Advanced Search property text
  	public static final String TITLE_PROPERTY = "resources.ER.AdvancedSearch.Properties.Title";
  	/**
  	 * Message keys for the advanced search property labels.
  	 */
  	public static final String AUTHOR_PROPERTY = "resources.ER.AdvancedSearch.Properties.Author";
  	/**
  	 * Message key for the topics property label.
  	 */
  	public static final String TOPICS_PROPERTY = "resources.ER.AdvancedSearch.Properties.Topics";
  	/**
  	 * Message key for the labels property label; the key itself ends in the singular "Label".
  	 */
  	public static final String LABELS_PROPERTY = "resources.ER.AdvancedSearch.Properties.Label";
  	/**
  	 * Message key for the date modified property label.
  	 */
  	public static final String LAST_MODIFIED_DATE_PROPERTY = "resources.ER.AdvancedSearch.Properties.DateModified";
  	/**
  	 * Message key for the description property label.
  	 */
  	public static final String DESCRIPTION_PROPERTY = "resources.ER.AdvancedSearch.Properties.Description";
  	/**
  	 * Message key for the keyword property label.
  	 */
  	public static final String KEYWORD_PROPERTY = "resources.ER.AdvancedSearch.Properties.Keyword";
  	/**
  	 * Message key for the version created by property label.
  	 */
  	public static final String VERSION_CREATED_BY_PROPERTY = "resources.ER.AdvancedSearch.Properties.VersionCreationBy";
  	/**
  	 * Message key for the expiration date property label.
  	 */
  	public static final String EXPIRATION_DATE_PROPERTY = "resources.ER.AdvancedSearch.Properties.ExpirationDate";
  	/**
  	 * Message key for the version creation date property label.
  	 */
  	public static final String VERSION_CREATION_DATE_PROPERTY = "resources.ER.AdvancedSearch.Properties.VersionCreationDate";
  	/**
  	 * Message key for the MIME type property label.
  	 */
  	public static final String MIME_TYPE_PROPERTY = "resources.ER.AdvancedSearch.Properties.MimeType";
  	/**
  	 * Attribute key under which a date parser is stored.
  	 */
  	public static final String DATE_PARSER     = "dateParser";	
  	/**
  	 * Attribute key under which a date formatter is stored.
  	 */
  	public static final String DATE_FORMATTER     = "dateFormatter";
 
  	/* Preference constant - Report Vs Job Execution */
  	public final static String PREF_DEFID_REPORTVSJOB = "peb/reportVsJob";
  	/**
  	 * Execution mode preference. Its default is PREF_VALUE_EXECUTIONMODE, which is "-1".
  	 */
  	public final static String PREF_DEFID_EXECUTIONMODE = "peb/executionMode";
  	
	/**
	 * File Access Error
	 */
	public final static String ER_FILE_ACCESS_ERROR = "ER.Error.File.Access";
}
