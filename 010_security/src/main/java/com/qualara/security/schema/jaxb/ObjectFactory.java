package com.qualara.security.schema.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.qualara.security.schema.jaxb package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {
    
	
    private final static QName _Permission_QNAME = new QName("http://xml.qualara.com/security", "permission");    
	/** 
	 * Create a new ObjectFactory that can be used to create new instances
	 * of schema derived classes for package: com.qualara.security.schema.jaxb
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link PrincipalData }
	 */
	public PrincipalData createPrincipalData() {
		// Each no-argument factory returns a new, empty instance on every call, so callers never
		// share state through this factory. Fields are left at their Java defaults until the
		// caller fills them.
		return new PrincipalData();
	}

	/**
	 * Create an instance of {@link PrincipalDataRole }
	 */
	public PrincipalDataRole createPrincipalDataRole() {
		// Role data and user data get separate factories, so a PrincipalData tree is assembled
		// from several independently created objects.
		return new PrincipalDataRole();
	}

	/**
	 * Create an instance of {@link ActionDetail }
	 */
	public ActionDetail createActionDetail() {
		return new ActionDetail();
	}

	/**
	 * Create an instance of {@link PrincipalDataUser }
	 */
	public PrincipalDataUser createPrincipalDataUser() {
		return new PrincipalDataUser();
	}

	/**
	 * Create an instance of {@link AdditionalAttributeList }
	 */
	public AdditionalAttributeList createAdditionalAttributeList() {
		// The list and its entries come from separate factories. Adding entries to the list is up
		// to the caller, and a new list starts empty.
		return new AdditionalAttributeList();
	}

	/**
	 * Create an instance of {@link AdditionalAttribute }
	 */
	public AdditionalAttribute createAdditionalAttribute() {
		return new AdditionalAttribute();
	}

	/**
	 * Create an instance of {@link PrincipalInfo }
	 */
	public PrincipalInfo createPrincipalInfo() {
		return new PrincipalInfo();
	}

	/**
	 * Create an instance of {@link AssociatedPrincipals }
	 */
	public AssociatedPrincipals createAssociatedPrincipals() {
		return new AssociatedPrincipals();
	}

	/**
	 * Create an instance of {@link AllowablePrincipalTypes }
	 */
	public AllowablePrincipalTypes createAllowablePrincipalTypes() {
		return new AllowablePrincipalTypes();
	}

	/**
	 * Create an instance of {@link DirectoryCriterion }
	 */
	public DirectoryCriterion createDirectoryCriterion() {
		// Criterion and attribute objects are created separately. A criterion holds no attributes
		// until the caller adds them.
		return new DirectoryCriterion();
	}

	/**
	 * Create an instance of {@link CriterionAttribute }
	 */
	public CriterionAttribute createCriterionAttribute() {
		return new CriterionAttribute();
	}

	/**
	 * Create an instance of {@link ProviderConfigurationUpdate }
	 */
	public ProviderConfigurationUpdate createProviderConfigurationUpdate() {
		// The update object and its item values are separate instances. An update starts with no
		// item values.
		return new ProviderConfigurationUpdate();
	}

	/**
	 * Create an instance of {@link ProviderItemValue }
	 */
	public ProviderItemValue createProviderItemValue() {
		return new ProviderItemValue();
	}

	/**
	 * Create an instance of {@link StatusDetails }
	 */
	public StatusDetails createStatusDetails() {
		return new StatusDetails();
	}

	/**
	 * Create an instance of {@link Property }
	 */
	public Property createProperty() {
		return new Property();
	}

	/**
	 * Create an instance of {@link SSOProviderConfiguration }
	 */
	public SSOProviderConfiguration createSSOProviderConfiguration() {
		// This no-argument method shares its name with the one-argument
		// createSSOProviderConfigItem further down, which wraps an existing item in a JAXBElement.
		// Overload resolution depends only on the argument list, so keep the signatures distinct
		// when editing either one.
		return new SSOProviderConfiguration();
	}

	/**
	 * Create an instance of {@link SSOProviderConfigItem }
	 */
	public SSOProviderConfigItem createSSOProviderConfigItem() {
		// With no argument this returns a bare SSOProviderConfigItem. The overload further down
		// that takes an SSOProviderConfigItem returns it wrapped as an element.
		return new SSOProviderConfigItem();
	}

	/**
	 * Create an instance of {@link Capabilities }
	 */
	public Capabilities createCapabilities() {
		return new Capabilities();
	}

	/**
	 * Create an instance of {@link Actions }
	 */
	public Actions createActions() {
		return new Actions();
	}

	/**
	 * Create an instance of {@link Action }
	 */
	public Action createAction() {
		return new Action();
	}

	/**
	 * Create an instance of {@link NavItems }
	 */
	public NavItems createNavItems() {
		return new NavItems();
	}

	/**
	 * Create an instance of {@link NavItem }
	 */
	public NavItem createNavItem() {
		return new NavItem();
	}

	/**
	 * Create an instance of {@link Permissions }
	 */
	public Permissions createPermissions() {
		return new Permissions();
	}

	/**
	 * Create an instance of {@link Services }
	 */
	public Services createServices() {
		return new Services();
	}

	/**
	 * Create an instance of {@link Service }
	 */
	public Service createService() {
		return new Service();
	}

	/**
	 * Create an instance of {@link Configuration }
	 */
	public Configuration createConfiguration() {
		return new Configuration();
	}

	/**
	 * Create an instance of {@link ConfigItem }
	 */
	public ConfigItem createConfigItem() {
		return new ConfigItem();
	}

	/**
	 * Create an instance of {@link ProviderConfiguration }
	 */
	public ProviderConfiguration createProviderConfiguration() {
		return new ProviderConfiguration();
	}

	/**
	 * Create an instance of {@link ProviderConfigItem }
	 */
	public ProviderConfigItem createProviderConfigItem() {
		// The bare ProviderConfigItem comes from here. The overload that takes a
		// ProviderConfigItem further down wraps an existing one as the providerConfigItem element.
		return new ProviderConfigItem();
	}

	/**
	 * Create an instance of {@link SSOProviderInfo }
	 */
	public SSOProviderInfo createSSOProviderInfo() {
		return new SSOProviderInfo();
	}

	/**
	 * Create an instance of {@link ActionList }
	 */
	public ActionList createActionList() {
		return new ActionList();
	}

	/**
	 * Create an instance of {@link SSOProviderConfigurationUpdate }
	 */
	public SSOProviderConfigurationUpdate createSSOProviderConfigurationUpdate() {
		return new SSOProviderConfigurationUpdate();
	}

	/**
	 * Create an instance of {@link SSOProviderItemValue }
	 */
	public SSOProviderItemValue createSSOProviderItemValue() {
		return new SSOProviderItemValue();
	}

	/**
	 * Create an instance of {@link NewPrincipal }
	 */
	public NewPrincipal createNewPrincipal() {
		return new NewPrincipal();
	}

	/**
	 * Create an instance of {@link PrincipalIDList }
	 */
	public PrincipalIDList createPrincipalIDList() {
		return new PrincipalIDList();
	}

	/**
	 * Create an instance of {@link ModifiedPrincipal }
	 */
	public ModifiedPrincipal createModifiedPrincipal() {
		return new ModifiedPrincipal();
	}

	/**
	 * Create an instance of {@link ManageableProviders }
	 */
	public ManageableProviders createManageableProviders() {
		return new ManageableProviders();
	}

	/**
	 * Create an instance of {@link ManageableProvider }
	 */
	public ManageableProvider createManageableProvider() {
		return new ManageableProvider();
	}

	/**
	 * Create an instance of {@link LogoutDetails }
	 */
	public LogoutDetails createLogoutDetails() {
		return new LogoutDetails();
	}

	/**
	 * Create an instance of {@link PrincipalList }
	 */
	public PrincipalList createPrincipalList() {
		return new PrincipalList();
	}

	/**
	 * Create an instance of {@link ConfigurableProviders }
	 */
	public ConfigurableProviders createConfigurableProviders() {
		return new ConfigurableProviders();
	}

	/**
	 * Create an instance of {@link ConfigurableProvider }
	 */
	public ConfigurableProvider createConfigurableProvider() {
		return new ConfigurableProvider();
	}

	/**
	 * Create an instance of {@link NewRoleDefinition }
	 */
	public NewRoleDefinition createNewRoleDefinition() {
		return new NewRoleDefinition();
	}

	/**
	 * Create an instance of {@link ChangePassword }
	 */
	public ChangePassword createChangePassword() {
		// ChangePassword here and in the remote package are distinct classes with the same simple
		// name. Each factory builds only the class from its own package.
		return new ChangePassword();
	}

	/**
	 * Create an instance of {@link ModifiedRoleDefinition }
	 */
	public ModifiedRoleDefinition createModifiedRoleDefinition() {
		return new ModifiedRoleDefinition();
	}

	/**
	 * Create an instance of {@link ProviderInfo }
	 */
	public ProviderInfo createProviderInfo() {
		return new ProviderInfo();
	}

	/**
	 * Create an instance of {@link ImportPrincipals }
	 */
	public ImportPrincipals createImportPrincipals() {
		// This ImportPrincipals is the class in this package. The remote package has its own class
		// with the same simple name, created by a separate factory.
		return new ImportPrincipals();
	}

	/**
	 * Create an instance of {@link RoleID }
	 */
	public RoleID createRoleID() {
		return new RoleID();
	}

	/**
	 * Create an instance of {@link Plugins }
	 */
	public Plugins createPlugins() {
		return new Plugins();
	}

	/**
	 * Create an instance of {@link Plugin }
	 */
	public Plugin createPlugin() {
		return new Plugin();
	}

	/**
	 * Create an instance of {@link ConfigurableSSOProvider }
	 */
	public ConfigurableSSOProvider createConfigurableSSOProvider() {
		return new ConfigurableSSOProvider();
	}

	/**
	 * Create an instance of {@link RequestManageable }
	 */
	public RequestManageable createRequestManageable() {
		return new RequestManageable();
	}

	/**
	 * Create an instance of {@link ConfigurableSSOProviders }
	 */
	public ConfigurableSSOProviders createConfigurableSSOProviders() {
		return new ConfigurableSSOProviders();
	}

	/**
	 * Create an instance of {@link ManageableSSOProvider }
	 */
	public ManageableSSOProvider createManageableSSOProvider() {
		return new ManageableSSOProvider();
	}

	/**
	 * Create an instance of {@link ManageableSSOProviders }
	 */
	public ManageableSSOProviders createManageableSSOProviders() {
		return new ManageableSSOProviders();
	}

	/**
	 * Create an instance of {@link StatusItem }
	 */
	public StatusItem createStatusItem() {
		return new StatusItem();
	}

	/**
	 * Create an instance of {@link Choice }
	 */
	public Choice createChoice() {
		return new Choice();
	}

	/**
	 * Create an instance of {@link DeleteRoleDefinition }
	 */
	public DeleteRoleDefinition createDeleteRoleDefinition() {
		// DeleteRoleDefinition has a same-named counterpart in the remote package. This method
		// builds only the one in this package.
		return new DeleteRoleDefinition();
	}

	/**
	 * Create an instance of JAXBElement<String> given the permission
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "permission")
	public JAXBElement<String> createPermission(String value) {
		// The null third argument is the scope, meaning a global element declaration rather than
		// one local to a class. The value is stored as given: a null value produces an element
		// whose value is null, and nothing checks for it here.
		return new JAXBElement<String>(_Permission_QNAME, String.class, null, value);
	}
 
		
	/**
	 * This static constant sits after earlier methods, but static fields are initialized in
	 * textual order when the class loads. Every QName therefore exists before any instance method
	 * can run.
	 */
	private final static QName _ImportPrincipalsStatus_QNAME = new QName("http://xml.qualara.com/security", "importPrincipalsStatus");
	/**
	 * Create an instance of JAXBElement<StatusDetails> given the importPrincipalsStatus
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "importPrincipalsStatus")
	public JAXBElement<StatusDetails> createImportPrincipalsStatus(StatusDetails value){
		// The declared type is StatusDetails.class, not value.getClass(). A subclass instance is
		// still reported under the declared type, and JAXB marks its actual type when marshalling.
		return new JAXBElement<StatusDetails>(_ImportPrincipalsStatus_QNAME, StatusDetails.class, null, value);
	}
	
	
	/**
	 * The status element carries a plain String, unlike importPrincipalsStatus, which carries a
	 * StatusDetails object.
	 */
	private final static QName _Status_QNAME = new QName("http://xml.qualara.com/security", "status");
	/**
	 * Create an instance of JAXBElement<String> given the status
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "status")
	public JAXBElement<String> createStatus(String value){
		// The value is passed through unchanged, so empty and null strings are wrapped as given.
		return new JAXBElement<String>(_Status_QNAME, String.class, null, value);
	}
	
	
	/**
	 * The local name "SSOProviderID" starts with capitals, unlike most other names here. XML names
	 * are case-sensitive, so it must stay exactly as written to match the schema.
	 */
	private final static QName _SSOProviderID_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderID");
	/**
	 * Create an instance of JAXBElement<String> given the SSOProviderID
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderID")
	public JAXBElement<String> createSSOProviderID(String value){
		// Same wrapping rules as createPermission: global scope, declared type String, value used
		// as given.
		return new JAXBElement<String>(_SSOProviderID_QNAME, String.class, null, value);
	}
	
	
	/**
	 * actionListRequest is declared as a simple String element rather than a structured type.
	 */
	private final static QName _ActionListRequest_QNAME = new QName("http://xml.qualara.com/security", "actionListRequest");
	/**
	 * Create an instance of JAXBElement<String> given the actionListRequest
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionListRequest")
	public JAXBElement<String> createActionListRequest(String value){
		// Wraps the caller's string under actionListRequest with global scope.
		return new JAXBElement<String>(_ActionListRequest_QNAME, String.class, null, value);
	}
	
	/**
	 * actionID is a String element. The ID is not validated or normalized here.
	 */
	private final static QName _ActionID_QNAME = new QName("http://xml.qualara.com/security", "actionID");
	/**
	 * Create an instance of JAXBElement<String> given the actionID
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionID")
	public JAXBElement<String> createActionID(String value){
		// Wraps the given ID as is, so an empty or null string is still emitted under this element
		// name.
		return new JAXBElement<String>(_ActionID_QNAME, String.class, null, value);
	}
	
	/**
	 * url is held as a String, and no URL syntax check happens here.
	 */
	private final static QName _Url_QNAME = new QName("http://xml.qualara.com/security", "url");
	/**
	 * Create an instance of JAXBElement<String> given the url
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "url")
	public JAXBElement<String> createUrl(String value){
		// Returns the string wrapped as it is.
		return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
	}
	
	
	/**
	 * This local name also starts with capitals ("SSOProviderConfigItem"), while the similar
	 * providerConfigItem further down does not. Each must match its schema declaration exactly.
	 */
	private final static QName _SSOProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderConfigItem");
	/**
	 * Create an instance of JAXBElement<SSOProviderConfigItem> given the SSOProviderConfigItem
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderConfigItem")
	public JAXBElement<SSOProviderConfigItem> createSSOProviderConfigItem( SSOProviderConfigItem value ){
		// The declared type is SSOProviderConfigItem.class. The caller's instance is wrapped, not
		// copied by this method, so changes made to it before marshalling appear in the output.
		return new JAXBElement<SSOProviderConfigItem>(_SSOProviderConfigItem_QNAME, SSOProviderConfigItem.class, null, value);
	}
	
	
	private final static QName _Value_QNAME = new QName("http://xml.qualara.com/security","value");
	/**
	 * Create an instance of JAXBElement<String> given the value
	 */
	@XmlElementDecl( namespace = "http://xml.qualara.com/security", name = "value")
	public JAXBElement<String> createValue(String value){
		// Wraps the given string as the value element.
		return new JAXBElement<String>( _Value_QNAME, String.class, null, value);
	}
	
	
	/**
	 * The lower-case providerConfigItem is a different element from SSOProviderConfigItem, even
	 * though both carry config-item types.
	 */
	private final static QName _ProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "providerConfigItem");
	/**
	 * Create an instance of JAXBElement<ProviderConfigItem> given the providerConfigItem
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerConfigItem")
	public JAXBElement<ProviderConfigItem> createProviderConfigItem( ProviderConfigItem value ){
		// The one-argument overload wraps an existing ProviderConfigItem. The no-argument
		// createProviderConfigItem builds a new, empty one.
		return new JAXBElement<ProviderConfigItem>(_ProviderConfigItem_QNAME, ProviderConfigItem.class, null, value);
	}
	
	
	/**
	 * principalID carries the identifier as a String. The format is not checked here.
	 */
	private final static QName _PrincipalID_QNAME = new QName("http://xml.qualara.com/security", "principalID");
	/**
	 * Create an instance of JAXBElement<String> given the principalID
	 */
	@XmlElementDecl( namespace = "http://xml.qualara.com/security", name = "principalID")
	public JAXBElement<String> createPrincipalID( String value ){
		// Wraps the given ID with global scope and declared type String.
		return new JAXBElement<String>(_PrincipalID_QNAME, String.class, null, value);
	}
	
	
	/**
	 * providerID and providerKey are separate elements, both carrying Strings.
	 */
	private final static QName _ProviderID_QNAME = new QName("http://xml.qualara.com/security", "providerID");
	/**
	 * Create an instance of JAXBElement<String> given the providerID
	 */
	@XmlElementDecl( namespace = "http://xml.qualara.com/security", name = "providerID")
	public JAXBElement<String> createProviderID( String value ){
		// Wraps the given provider ID unchanged.
		return new JAXBElement<String>( _ProviderID_QNAME, String.class, null, value);
	}
	
	
	/**
	 * The constant's initializer has no space before "=", but its value follows the same pattern
	 * as the other constants: same namespace, local name "associatedPrincipalID".
	 */
	private final static QName _AssociatedPrincipalID_QNAME= new QName("http://xml.qualara.com/security", "associatedPrincipalID");
	/**
	 * Creates an instance of JAXBElement<String> given the associatedPrincipalID
	 */
	@XmlElementDecl( namespace = "http://xml.qualara.com/security", name = "associatedPrincipalID")
	public JAXBElement<String> createAssociatedPrincipalID( String value ){
		// Wraps the given ID unchanged under associatedPrincipalID.
		return new JAXBElement<String>( _AssociatedPrincipalID_QNAME, String.class, null, value);
	}
	
	
	/**
	 * providerKey is its own element name. Do not swap it with providerID, because the QName
	 * decides which element is written.
	 */
	private final static QName _ProviderKey_QNAME = new QName("http://xml.qualara.com/security", "providerKey");
	/**
	 * Creates an instance of JAXBElement<String> given the providerKey
	 */
	@XmlElementDecl( namespace = "http://xml.qualara.com/security", name = "providerKey")
	public JAXBElement<String> createProviderKey( String value ){
		// Wraps the given key unchanged.
		return new JAXBElement<String>( _ProviderKey_QNAME, String.class, null, value);
	}
	
	
	/**
	 * resourceID is the last declared element in this registry and follows the same global-scope,
	 * String-typed pattern.
	 */
	private final static QName _ResourceID_QNAME = new QName("http://xml.qualara.com/security", "resourceID");
	/**
	 * Creates an instance of JAXBElement<String> given the resourceID
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "resourceID")
	public JAXBElement<String> createResourceID( String value ){
		// Wraps the given resource ID unchanged.
		return new JAXBElement<String>( _ResourceID_QNAME, String.class, null, value);
	}
	
}
