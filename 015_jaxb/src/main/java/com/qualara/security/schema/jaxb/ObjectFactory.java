/*
 * Registers the XML bindings for the security schema with JAXB, so a JAXBContext built on this
 * package can read and write its documents. The no-argument methods each hand out a new, empty
 * bound object. The one-argument methods wrap a value in a JAXBElement that carries the element's
 * qualified name. Those names come from the static QName constants, which share one namespace and
 * differ only in their local part. No instance state is kept, so calls may come in any order.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB finds this class through the XmlRegistry annotation, and learns the package's global
 * element declarations from the XmlElementDecl methods below.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Each QName constant is used by exactly one wrapper method. Its local part must equal the
	 * name in that method's XmlElementDecl. JAXB marshals a JAXBElement under the QName it
	 * carries, so a mismatch would write a different element name than the one declared.
	 */
	private final static QName _ImportPrincipalsStatus_QNAME = new QName(
			"http://xml.qualara.com/security", "importPrincipalsStatus");
	private final static QName _AssociatedPrincipalID_QNAME = new QName(
			"http://xml.qualara.com/security", "associatedPrincipalID");
	/**
	 * XML names are case-sensitive, so "SSOProviderID" with its capital start is a different
	 * element from a lowercase spelling; the same holds for "SSOProviderConfigItem".
	 */
	private final static QName _SSOProviderID_QNAME = new QName(
			"http://xml.qualara.com/security", "SSOProviderID");
	private final static QName _ResourceID_QNAME = new QName(
			"http://xml.qualara.com/security", "resourceID");
	private final static QName _ProviderConfigItem_QNAME = new QName(
			"http://xml.qualara.com/security", "providerConfigItem");
	private final static QName _ActionListRequest_QNAME = new QName(
			"http://xml.qualara.com/security", "actionListRequest");
	private final static QName _Url_QNAME = new QName(
			"http://xml.qualara.com/security", "url");
	private final static QName _Permission_QNAME = new QName(
			"http://xml.qualara.com/security", "permission");
	private final static QName _ProviderID_QNAME = new QName(
			"http://xml.qualara.com/security", "providerID");
	private final static QName _ActionID_QNAME = new QName(
			"http://xml.qualara.com/security", "actionID");
	private final static QName _PrincipalID_QNAME = new QName(
			"http://xml.qualara.com/security", "principalID");
	private final static QName _Value_QNAME = new QName(
			"http://xml.qualara.com/security", "value");
	private final static QName _Status_QNAME = new QName(
			"http://xml.qualara.com/security", "status");
	private final static QName _SSOProviderConfigItem_QNAME = new QName(
			"http://xml.qualara.com/security", "SSOProviderConfigItem");
	private final static QName _ProviderKey_QNAME = new QName(
			"http://xml.qualara.com/security", "providerKey");

	/**
	 * Each call returns a fresh, unfilled instance and nothing is cached or shared between calls,
	 * so a caller may populate and mutate the result without affecting other callers.
	 */
	public PrincipalInfo createPrincipalInfo() {
		return new PrincipalInfo();
	}

	public AdditionalAttributeList createAdditionalAttributeList() {
		return new AdditionalAttributeList();
	}

	public AdditionalAttribute createAdditionalAttribute() {
		return new AdditionalAttribute();
	}

	public DirectoryCriterion createDirectoryCriterion() {
		return new DirectoryCriterion();
	}

	public CriterionAttribute createCriterionAttribute() {
		return new CriterionAttribute();
	}

	public ModifiedRoleDefinition createModifiedRoleDefinition() {
		return new ModifiedRoleDefinition();
	}

	public Capabilities createCapabilities() {
		return new Capabilities();
	}

	public Actions createActions() {
		return new Actions();
	}

	public Action createAction() {
		return new Action();
	}

	public NavItems createNavItems() {
		return new NavItems();
	}

	public NavItem createNavItem() {
		return new NavItem();
	}

	public Permissions createPermissions() {
		return new Permissions();
	}

	public Services createServices() {
		return new Services();
	}

	public Service createService() {
		return new Service();
	}

	public Configuration createConfiguration() {
		return new Configuration();
	}

	public ConfigItem createConfigItem() {
		return new ConfigItem();
	}

	public ProviderConfigurationUpdate createProviderConfigurationUpdate() {
		return new ProviderConfigurationUpdate();
	}

	public ProviderItemValue createProviderItemValue() {
		return new ProviderItemValue();
	}

	public SSOProviderConfigurationUpdate createSSOProviderConfigurationUpdate() {
		return new SSOProviderConfigurationUpdate();
	}

	public SSOProviderItemValue createSSOProviderItemValue() {
		return new SSOProviderItemValue();
	}

	public ProviderConfiguration createProviderConfiguration() {
		return new ProviderConfiguration();
	}

	/**
	 * Overloaded by the one-argument createProviderConfigItem further down. This form returns the
	 * bare object, while that one wraps an object as the named providerConfigItem element.
	 */
	public ProviderConfigItem createProviderConfigItem() {
		return new ProviderConfigItem();
	}

	public PrincipalData createPrincipalData() {
		return new PrincipalData();
	}

	public PrincipalDataRole createPrincipalDataRole() {
		return new PrincipalDataRole();
	}

	public ActionDetail createActionDetail() {
		return new ActionDetail();
	}

	public PrincipalDataUser createPrincipalDataUser() {
		return new PrincipalDataUser();
	}

	public AssociatedPrincipals createAssociatedPrincipals() {
		return new AssociatedPrincipals();
	}

	public AllowablePrincipalTypes createAllowablePrincipalTypes() {
		return new AllowablePrincipalTypes();
	}

	public LogoutDetails createLogoutDetails() {
		return new LogoutDetails();
	}

	public SSOProviderInfo createSSOProviderInfo() {
		return new SSOProviderInfo();
	}

	public ConfigurableProviders createConfigurableProviders() {
		return new ConfigurableProviders();
	}

	public ConfigurableProvider createConfigurableProvider() {
		return new ConfigurableProvider();
	}

	public SSOProviderConfiguration createSSOProviderConfiguration() {
		return new SSOProviderConfiguration();
	}

	/**
	 * Like createProviderConfigItem, this has a one-argument overload that wraps the object as the
	 * SSOProviderConfigItem element.
	 */
	public SSOProviderConfigItem createSSOProviderConfigItem() {
		return new SSOProviderConfigItem();
	}

	/**
	 * StatusDetails is also the declared value type of the importPrincipalsStatus element, built
	 * by createImportPrincipalsStatus.
	 */
	public StatusDetails createStatusDetails() {
		return new StatusDetails();
	}

	public NewRoleDefinition createNewRoleDefinition() {
		return new NewRoleDefinition();
	}

	public ChangePassword createChangePassword() {
		return new ChangePassword();
	}

	public ImportPrincipals createImportPrincipals() {
		return new ImportPrincipals();
	}

	public ManageableProviders createManageableProviders() {
		return new ManageableProviders();
	}

	public ManageableProvider createManageableProvider() {
		return new ManageableProvider();
	}

	public RoleID createRoleID() {
		return new RoleID();
	}

	public PrincipalIDList createPrincipalIDList() {
		return new PrincipalIDList();
	}

	public ActionList createActionList() {
		return new ActionList();
	}

	public NewPrincipal createNewPrincipal() {
		return new NewPrincipal();
	}

	public ProviderInfo createProviderInfo() {
		return new ProviderInfo();
	}

	public Property createProperty() {
		return new Property();
	}

	public PrincipalList createPrincipalList() {
		return new PrincipalList();
	}

	public ModifiedPrincipal createModifiedPrincipal() {
		return new ModifiedPrincipal();
	}

	public ManageableSSOProviders createManageableSSOProviders() {
		return new ManageableSSOProviders();
	}

	public ManageableSSOProvider createManageableSSOProvider() {
		return new ManageableSSOProvider();
	}

	public ConfigurableSSOProviders createConfigurableSSOProviders() {
		return new ConfigurableSSOProviders();
	}

	public ConfigurableSSOProvider createConfigurableSSOProvider() {
		return new ConfigurableSSOProvider();
	}

	public Plugin createPlugin() {
		return new Plugin();
	}

	public RequestManageable createRequestManageable() {
		return new RequestManageable();
	}

	public DeleteRoleDefinition createDeleteRoleDefinition() {
		return new DeleteRoleDefinition();
	}

	public Choice createChoice() {
		return new Choice();
	}

	public Plugins createPlugins() {
		return new Plugins();
	}

	public StatusItem createStatusItem() {
		return new StatusItem();
	}

	/**
	 * The JAXBElement constructor takes the element name, the declared value type, a scope and the
	 * value. A null scope makes the declaration global, so this element can appear wherever the
	 * schema allows a global element. The value is marshalled under importPrincipalsStatus rather
	 * than any name of its own class.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "importPrincipalsStatus")
	public JAXBElement<StatusDetails> createImportPrincipalsStatus(
			StatusDetails value) {
		return new JAXBElement<StatusDetails>(_ImportPrincipalsStatus_QNAME,
				StatusDetails.class, null, value);
	}

	/**
	 * The String wrappers from here to the end differ only in their QName. Passing a null value
	 * gives an element whose isNil() reports true rather than an error at construction.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "associatedPrincipalID")
	public JAXBElement<String> createAssociatedPrincipalID(String value) {
		return new JAXBElement<String>(_AssociatedPrincipalID_QNAME,
				String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderID")
	public JAXBElement<String> createSSOProviderID(String value) {
		return new JAXBElement<String>(_SSOProviderID_QNAME, String.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "resourceID")
	public JAXBElement<String> createResourceID(String value) {
		return new JAXBElement<String>(_ResourceID_QNAME, String.class, null,
				value);
	}

	/**
	 * For example, createProviderConfigItem(item) yields an element named providerConfigItem in
	 * the security namespace that holds item. createProviderConfigItem() with no argument gives
	 * only an unwrapped, empty ProviderConfigItem.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerConfigItem")
	public JAXBElement<ProviderConfigItem> createProviderConfigItem(
			ProviderConfigItem value) {
		return new JAXBElement<ProviderConfigItem>(_ProviderConfigItem_QNAME,
				ProviderConfigItem.class, null, value);
	}

	/**
	 * Declared with a String value, not an ActionList, so the element carries text and the caller
	 * supplies the string content.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionListRequest")
	public JAXBElement<String> createActionListRequest(String value) {
		return new JAXBElement<String>(_ActionListRequest_QNAME, String.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "url")
	public JAXBElement<String> createUrl(String value) {
		return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "permission")
	public JAXBElement<String> createPermission(String value) {
		return new JAXBElement<String>(_Permission_QNAME, String.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerID")
	public JAXBElement<String> createProviderID(String value) {
		return new JAXBElement<String>(_ProviderID_QNAME, String.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionID")
	public JAXBElement<String> createActionID(String value) {
		return new JAXBElement<String>(_ActionID_QNAME, String.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "principalID")
	public JAXBElement<String> createPrincipalID(String value) {
		return new JAXBElement<String>(_PrincipalID_QNAME, String.class, null,
				value);
	}

	/**
	 * The element's local name "value" matches the parameter name only textually; the parameter is
	 * the element's text content.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "value")
	public JAXBElement<String> createValue(String value) {
		return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
	}

	/**
	 * The status element takes plain text, unlike importPrincipalsStatus, which takes a structured
	 * StatusDetails.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "status")
	public JAXBElement<String> createStatus(String value) {
		return new JAXBElement<String>(_Status_QNAME, String.class, null, value);
	}

	/**
	 * Wraps a structured SSOProviderConfigItem under its global element name, in the same way
	 * createProviderConfigItem does for ProviderConfigItem.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderConfigItem")
	public JAXBElement<SSOProviderConfigItem> createSSOProviderConfigItem(
			SSOProviderConfigItem value) {
		return new JAXBElement<SSOProviderConfigItem>(
				_SSOProviderConfigItem_QNAME, SSOProviderConfigItem.class,
				null, value);
	}

	/**
	 * Adding another global element needs three things that agree with one another: a QName
	 * constant, a method annotated with the same namespace and name, and that constant passed with
	 * the matching declared type.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerKey")
	public JAXBElement<String> createProviderKey(String value) {
		return new JAXBElement<String>(_ProviderKey_QNAME, String.class, null,
				value);
	}
}
