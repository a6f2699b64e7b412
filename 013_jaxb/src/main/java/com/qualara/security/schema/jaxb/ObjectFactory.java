/*
 * Declares the JAXB registry for the security namespace, which maps XML element names to the Java
 * types in this package. The no-argument methods hand out fresh, empty schema objects for callers
 * to fill in. The one-argument methods wrap a value in a JAXBElement that carries a fixed element
 * name from the static QName constants. JAXB pairs each of those names with its declared type when
 * it marshals or unmarshals a global element. The class keeps no state except those immutable
 * constants, so its methods can be called in any order and from any thread.
 */
package com.qualara.security.schema.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _ProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "providerConfigItem");
	private final static QName _ActionListRequest_QNAME = new QName("http://xml.qualara.com/security", "actionListRequest");
	private final static QName _PrincipalID_QNAME = new QName("http://xml.qualara.com/security", "principalID");
	private final static QName _AssociatedPrincipalID_QNAME = new QName("http://xml.qualara.com/security", "associatedPrincipalID");
	private final static QName _ImportPrincipalsStatus_QNAME = new QName("http://xml.qualara.com/security", "importPrincipalsStatus");
	/**
	 * XML names are case-sensitive, so this constant and its annotation must keep the upper-case
	 * "SSO" prefix exactly as written.
	 */
	private final static QName _SSOProviderID_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderID");
	private final static QName _Permission_QNAME = new QName("http://xml.qualara.com/security", "permission");
	private final static QName _ProviderID_QNAME = new QName("http://xml.qualara.com/security", "providerID");
	private final static QName _SSOProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderConfigItem");
	private final static QName _ProviderKey_QNAME = new QName("http://xml.qualara.com/security", "providerKey");
	private final static QName _Value_QNAME = new QName("http://xml.qualara.com/security", "value");
	private final static QName _ResourceID_QNAME = new QName("http://xml.qualara.com/security", "resourceID");
	private final static QName _ActionID_QNAME = new QName("http://xml.qualara.com/security", "actionID");
	private final static QName _Url_QNAME = new QName("http://xml.qualara.com/security", "url");
	private final static QName _Status_QNAME = new QName("http://xml.qualara.com/security", "status");

	/**
	 * Each no-argument factory returns a new, unpopulated instance on every call and keeps no
	 * reference to it, so the caller owns the object from then on.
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
	 * Overloads the one-argument createProviderConfigItem below: this version builds the bare
	 * object, and that one wraps an existing object as the providerConfigItem element.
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
	 * Overloads the one-argument version below: this one makes an empty SSOProviderConfigItem, and
	 * the other wraps one under the SSOProviderConfigItem element name.
	 */
	public SSOProviderConfigItem createSSOProviderConfigItem() {
		return new SSOProviderConfigItem();
	}

	/**
	 * StatusDetails also appears below under the element name importPrincipalsStatus, so one type
	 * can travel under more than one tag.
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
	 * Passing null as the scope makes this a global element declaration rather than one local to
	 * an enclosing class.
	 */
	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerConfigItem")
	public JAXBElement<ProviderConfigItem> createProviderConfigItem(final ProviderConfigItem value) {
		// A null value is accepted here, and JAXBElement then reports isNil() as true, so the
		// element is written as nil instead of being left out.
		return new JAXBElement<ProviderConfigItem>(_ProviderConfigItem_QNAME, ProviderConfigItem.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionListRequest")
	public JAXBElement<String> createActionListRequest(final String value) {
		return new JAXBElement<String>(_ActionListRequest_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "principalID")
	public JAXBElement<String> createPrincipalID(final String value) {
		// Both principalID and associatedPrincipalID yield JAXBElement<String>, so code that reads
		// them must check the element name rather than the value type.
		return new JAXBElement<String>(_PrincipalID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "associatedPrincipalID")
	public JAXBElement<String> createAssociatedPrincipalID(final String value) {
		return new JAXBElement<String>(_AssociatedPrincipalID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "importPrincipalsStatus")
	public JAXBElement<StatusDetails> createImportPrincipalsStatus(final StatusDetails value) {
		return new JAXBElement<StatusDetails>(_ImportPrincipalsStatus_QNAME, StatusDetails.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderID")
	public JAXBElement<String> createSSOProviderID(final String value) {
		return new JAXBElement<String>(_SSOProviderID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "permission")
	public JAXBElement<String> createPermission(final String value) {
		return new JAXBElement<String>(_Permission_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerID")
	public JAXBElement<String> createProviderID(final String value) {
		// providerID and SSOProviderID (above) are separate elements, even though both wrap a
		// String.
		return new JAXBElement<String>(_ProviderID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderConfigItem")
	public JAXBElement<SSOProviderConfigItem> createSSOProviderConfigItem(final SSOProviderConfigItem value) {
		// The declared type SSOProviderConfigItem.class must match the generic parameter, because
		// JAXB uses it to pick the binding for the wrapped value.
		return new JAXBElement<SSOProviderConfigItem>(_SSOProviderConfigItem_QNAME, SSOProviderConfigItem.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerKey")
	public JAXBElement<String> createProviderKey(final String value) {
		// providerKey is another String element that differs from the others only by its QName
		// constant.
		return new JAXBElement<String>(_ProviderKey_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "value")
	public JAXBElement<String> createValue(final String value) {
		// The tag written is "value" because _Value_QNAME holds that name. The parameter's name
		// plays no part in it.
		return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "resourceID")
	public JAXBElement<String> createResourceID(final String value) {
		return new JAXBElement<String>(_ResourceID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionID")
	public JAXBElement<String> createActionID(final String value) {
		// As with resourceID above, the value is stored unchanged and the element name alone marks
		// its meaning.
		return new JAXBElement<String>(_ActionID_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "url")
	public JAXBElement<String> createUrl(final String value) {
		// The URL is kept as plain String text, so nothing here checks its format.
		return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
	}

	@XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "status")
	public JAXBElement<String> createStatus(final String value) {
		// A status element unmarshals to a plain String. It is not a StatusItem or StatusDetails,
		// so it should not be confused with the structured status types created above.
		return new JAXBElement<String>(_Status_QNAME, String.class, null, value);
	}

}
