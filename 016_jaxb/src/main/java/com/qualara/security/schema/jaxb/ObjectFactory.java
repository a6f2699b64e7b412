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

    private final static QName _ProviderID_QNAME = new QName("http://xml.qualara.com/security", "providerID");
    private final static QName _ActionListRequest_QNAME = new QName("http://xml.qualara.com/security", "actionListRequest");
    private final static QName _ProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "providerConfigItem");
    private final static QName _Status_QNAME = new QName("http://xml.qualara.com/security", "status");
    /**
     * This local name starts with an upper-case letter, and so does SSOProviderConfigItem and
     * SSOProviderID. XML names are case-sensitive, so "binaryContent" would be a different element
     * from this one.
     */
    private final static QName _BinaryContent_QNAME = new QName("http://xml.qualara.com/security", "BinaryContent");
    private final static QName _ProviderKey_QNAME = new QName("http://xml.qualara.com/security", "providerKey");
    private final static QName _PrincipalID_QNAME = new QName("http://xml.qualara.com/security", "principalID");
    private final static QName _ImportPrincipalsStatus_QNAME = new QName("http://xml.qualara.com/security", "importPrincipalsStatus");
    private final static QName _Url_QNAME = new QName("http://xml.qualara.com/security", "url");
    private final static QName _Permission_QNAME = new QName("http://xml.qualara.com/security", "permission");
    private final static QName _SSOProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderConfigItem");
    private final static QName _Value_QNAME = new QName("http://xml.qualara.com/security", "value");
    private final static QName _ActionID_QNAME = new QName("http://xml.qualara.com/security", "actionID");
    private final static QName _SSOProviderID_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderID");
    private final static QName _AssociatedPrincipalID_QNAME = new QName("http://xml.qualara.com/security", "associatedPrincipalID");
    private final static QName _ResourceID_QNAME = new QName("http://xml.qualara.com/security", "resourceID");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.qualara.security.schema.jaxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PrincipalData }
     *
     */
    public PrincipalData createPrincipalData() {
        // Every no-argument factory method returns a new, separate instance on each call, so
        // callers never share state through this factory. The @XmlRegistry annotation lets the
        // binding library find these methods when this package's classes are put into a context,
        // so removing one can stop the matching type from being recognised.
        return new PrincipalData();
    }

    /**
     * Create an instance of {@link PrincipalDataRole }
     *
     */
    public PrincipalDataRole createPrincipalDataRole() {
        // The class name joins the prefix PrincipalData with Role. The separate
        // createPrincipalDataUser method follows the same naming.
        return new PrincipalDataRole();
    }

    /**
     * Create an instance of {@link ActionDetail }
     *
     */
    public ActionDetail createActionDetail() {
        return new ActionDetail();
    }

    /**
     * Create an instance of {@link PrincipalDataUser }
     *
     */
    public PrincipalDataUser createPrincipalDataUser() {
        return new PrincipalDataUser();
    }

    /**
     * Create an instance of {@link AdditionalAttributeList }
     *
     */
    public AdditionalAttributeList createAdditionalAttributeList() {
        return new AdditionalAttributeList();
    }

    /**
     * Create an instance of {@link AdditionalAttribute }
     *
     */
    public AdditionalAttribute createAdditionalAttribute() {
        return new AdditionalAttribute();
    }

    /**
     * Create an instance of {@link PrincipalInfo }
     *
     */
    public PrincipalInfo createPrincipalInfo() {
        return new PrincipalInfo();
    }

    /**
     * Create an instance of {@link AssociatedPrincipals }
     *
     */
    public AssociatedPrincipals createAssociatedPrincipals() {
        return new AssociatedPrincipals();
    }

    /**
     * Create an instance of {@link AllowablePrincipalTypes }
     *
     */
    public AllowablePrincipalTypes createAllowablePrincipalTypes() {
        return new AllowablePrincipalTypes();
    }

    /**
     * Create an instance of {@link DirectoryCriterion }
     *
     */
    public DirectoryCriterion createDirectoryCriterion() {
        return new DirectoryCriterion();
    }

    /**
     * Create an instance of {@link CriterionAttribute }
     *
     */
    public CriterionAttribute createCriterionAttribute() {
        return new CriterionAttribute();
    }

    /**
     * Create an instance of {@link ProviderConfigurationUpdate }
     *
     */
    public ProviderConfigurationUpdate createProviderConfigurationUpdate() {
        return new ProviderConfigurationUpdate();
    }

    /**
     * Create an instance of {@link ProviderItemValue }
     *
     */
    public ProviderItemValue createProviderItemValue() {
        return new ProviderItemValue();
    }

    /**
     * Create an instance of {@link StatusDetails }
     *
     */
    public StatusDetails createStatusDetails() {
        // The object built here can be given the element name importPrincipalsStatus with
        // createImportPrincipalsStatus(value).
        return new StatusDetails();
    }

    /**
     * Create an instance of {@link Property }
     *
     */
    public Property createProperty() {
        return new Property();
    }

    /**
     * Create an instance of {@link SSOProviderConfiguration }
     *
     */
    public SSOProviderConfiguration createSSOProviderConfiguration() {
        return new SSOProviderConfiguration();
    }

    /**
     * Create an instance of {@link SSOProviderConfigItem }
     *
     */
    public SSOProviderConfigItem createSSOProviderConfigItem() {
        // This no-argument form returns a bare value object that carries no element name of its
        // own. To marshal it as a standalone element, wrap it with
        // createSSOProviderConfigItem(value).
        return new SSOProviderConfigItem();
    }

    /**
     * Create an instance of {@link Capabilities }
     *
     */
    public Capabilities createCapabilities() {
        return new Capabilities();
    }

    /**
     * Create an instance of {@link Actions }
     *
     */
    public Actions createActions() {
        return new Actions();
    }

    /**
     * Create an instance of {@link Action }
     *
     */
    public Action createAction() {
        return new Action();
    }

    /**
     * Create an instance of {@link NavItems }
     *
     */
    public NavItems createNavItems() {
        return new NavItems();
    }

    /**
     * Create an instance of {@link NavItem }
     *
     */
    public NavItem createNavItem() {
        return new NavItem();
    }

    /**
     * Create an instance of {@link Permissions }
     *
     */
    public Permissions createPermissions() {
        return new Permissions();
    }

    /**
     * Create an instance of {@link Services }
     *
     */
    public Services createServices() {
        return new Services();
    }

    /**
     * Create an instance of {@link Service }
     *
     */
    public Service createService() {
        return new Service();
    }

    /**
     * Create an instance of {@link Configuration }
     *
     */
    public Configuration createConfiguration() {
        return new Configuration();
    }

    /**
     * Create an instance of {@link ConfigItem }
     *
     */
    public ConfigItem createConfigItem() {
        return new ConfigItem();
    }

    /**
     * Create an instance of {@link ProviderConfiguration }
     *
     */
    public ProviderConfiguration createProviderConfiguration() {
        return new ProviderConfiguration();
    }

    /**
     * Create an instance of {@link ProviderConfigItem }
     *
     */
    public ProviderConfigItem createProviderConfigItem() {
        // This is the bare-object counterpart of createProviderConfigItem(value), which adds the
        // providerConfigItem element name.
        return new ProviderConfigItem();
    }

    /**
     * Create an instance of {@link SSOProviderInfo }
     *
     */
    public SSOProviderInfo createSSOProviderInfo() {
        return new SSOProviderInfo();
    }

    /**
     * Create an instance of {@link ActionList }
     *
     */
    public ActionList createActionList() {
        return new ActionList();
    }

    /**
     * Create an instance of {@link SSOProviderConfigurationUpdate }
     *
     */
    public SSOProviderConfigurationUpdate createSSOProviderConfigurationUpdate() {
        return new SSOProviderConfigurationUpdate();
    }

    /**
     * Create an instance of {@link SSOProviderItemValue }
     *
     */
    public SSOProviderItemValue createSSOProviderItemValue() {
        return new SSOProviderItemValue();
    }

    /**
     * Create an instance of {@link NewPrincipal }
     *
     */
    public NewPrincipal createNewPrincipal() {
        return new NewPrincipal();
    }

    /**
     * Create an instance of {@link PrincipalIDList }
     *
     */
    public PrincipalIDList createPrincipalIDList() {
        return new PrincipalIDList();
    }

    /**
     * Create an instance of {@link ModifiedPrincipal }
     *
     */
    public ModifiedPrincipal createModifiedPrincipal() {
        return new ModifiedPrincipal();
    }

    /**
     * Create an instance of {@link ManageableProviders }
     *
     */
    public ManageableProviders createManageableProviders() {
        return new ManageableProviders();
    }

    /**
     * Create an instance of {@link ManageableProvider }
     *
     */
    public ManageableProvider createManageableProvider() {
        return new ManageableProvider();
    }

    /**
     * Create an instance of {@link LogoutDetails }
     *
     */
    public LogoutDetails createLogoutDetails() {
        return new LogoutDetails();
    }

    /**
     * Create an instance of {@link PrincipalList }
     *
     */
    public PrincipalList createPrincipalList() {
        return new PrincipalList();
    }

    /**
     * Create an instance of {@link ConfigurableProviders }
     *
     */
    public ConfigurableProviders createConfigurableProviders() {
        return new ConfigurableProviders();
    }

    /**
     * Create an instance of {@link ConfigurableProvider }
     *
     */
    public ConfigurableProvider createConfigurableProvider() {
        return new ConfigurableProvider();
    }

    /**
     * Create an instance of {@link BinaryContent }
     *
     */
    public BinaryContent createBinaryContent() {
        // This is the bare-object counterpart of createBinaryContent(value), which adds the
        // BinaryContent element name.
        return new BinaryContent();
    }

    /**
     * Create an instance of {@link NewRoleDefinition }
     *
     */
    public NewRoleDefinition createNewRoleDefinition() {
        return new NewRoleDefinition();
    }

    /**
     * Create an instance of {@link ChangePassword }
     *
     */
    public ChangePassword createChangePassword() {
        return new ChangePassword();
    }

    /**
     * Create an instance of {@link ModifiedRoleDefinition }
     *
     */
    public ModifiedRoleDefinition createModifiedRoleDefinition() {
        return new ModifiedRoleDefinition();
    }

    /**
     * Create an instance of {@link ProviderInfo }
     *
     */
    public ProviderInfo createProviderInfo() {
        return new ProviderInfo();
    }

    /**
     * Create an instance of {@link ImportPrincipals }
     *
     */
    public ImportPrincipals createImportPrincipals() {
        return new ImportPrincipals();
    }

    /**
     * Create an instance of {@link RoleID }
     *
     */
    public RoleID createRoleID() {
        return new RoleID();
    }

    /**
     * Create an instance of {@link Plugins }
     *
     */
    public Plugins createPlugins() {
        return new Plugins();
    }

    /**
     * Create an instance of {@link Plugin }
     *
     */
    public Plugin createPlugin() {
        return new Plugin();
    }

    /**
     * Create an instance of {@link ConfigurableSSOProvider }
     *
     */
    public ConfigurableSSOProvider createConfigurableSSOProvider() {
        return new ConfigurableSSOProvider();
    }

    /**
     * Create an instance of {@link RequestManageable }
     *
     */
    public RequestManageable createRequestManageable() {
        return new RequestManageable();
    }

    /**
     * Create an instance of {@link ConfigurableSSOProviders }
     *
     */
    public ConfigurableSSOProviders createConfigurableSSOProviders() {
        return new ConfigurableSSOProviders();
    }

    /**
     * Create an instance of {@link ManageableSSOProvider }
     *
     */
    public ManageableSSOProvider createManageableSSOProvider() {
        return new ManageableSSOProvider();
    }

    /**
     * Create an instance of {@link ManageableSSOProviders }
     *
     */
    public ManageableSSOProviders createManageableSSOProviders() {
        return new ManageableSSOProviders();
    }

    /**
     * Create an instance of {@link StatusItem }
     *
     */
    public StatusItem createStatusItem() {
        return new StatusItem();
    }

    /**
     * Create an instance of {@link Choice }
     *
     */
    public Choice createChoice() {
        return new Choice();
    }

    /**
     * Create an instance of {@link DeleteRoleDefinition }
     *
     */
    public DeleteRoleDefinition createDeleteRoleDefinition() {
        return new DeleteRoleDefinition();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerID")
    public JAXBElement<String> createProviderID(String value) {
        // The third argument, null, is the scope. A null scope makes the declaration global, so a
        // root or top-level element with this name maps to it wherever it appears in a document. A
        // null value still yields an element with this name, and the binding library decides how
        // it is written out.
        return new JAXBElement<String>(_ProviderID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionListRequest")
    public JAXBElement<String> createActionListRequest(String value) {
        // String.class is the declared type, and the binding library writes and reads the value as
        // a plain string. The same pattern holds for every String-typed element below: the element
        // name differs, the type does not.
        return new JAXBElement<String>(_ActionListRequest_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProviderConfigItem }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerConfigItem")
    public JAXBElement<ProviderConfigItem> createProviderConfigItem(ProviderConfigItem value) {
        // This method and createProviderConfigItem() with no arguments share a name, and they are
        // told apart only by the parameter. The no-argument form returns a bare value object. This
        // form wraps an existing object under the global providerConfigItem element name, so the
        // object can be marshalled as a root element.
        return new JAXBElement<ProviderConfigItem>(_ProviderConfigItem_QNAME, ProviderConfigItem.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "status")
    public JAXBElement<String> createStatus(String value) {
        return new JAXBElement<String>(_Status_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BinaryContent }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "BinaryContent")
    public JAXBElement<BinaryContent> createBinaryContent(BinaryContent value) {
        // The no-argument createBinaryContent() builds a bare value object, and this form wraps
        // one under the element name BinaryContent. Both must be kept together, because the
        // binding library resolves the element declaration through this method's annotation.
        return new JAXBElement<BinaryContent>(_BinaryContent_QNAME, BinaryContent.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerKey")
    public JAXBElement<String> createProviderKey(String value) {
        return new JAXBElement<String>(_ProviderKey_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "principalID")
    public JAXBElement<String> createPrincipalID(String value) {
        return new JAXBElement<String>(_PrincipalID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link StatusDetails }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "importPrincipalsStatus")
    public JAXBElement<StatusDetails> createImportPrincipalsStatus(StatusDetails value) {
        // The element name importPrincipalsStatus is bound to the StatusDetails type, so the
        // element name and the Java type differ here. Changing the class passed as the declared
        // type would change how the element content is read, while the element name stays the
        // same.
        return new JAXBElement<StatusDetails>(_ImportPrincipalsStatus_QNAME, StatusDetails.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "url")
    public JAXBElement<String> createUrl(String value) {
        return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "permission")
    public JAXBElement<String> createPermission(String value) {
        return new JAXBElement<String>(_Permission_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SSOProviderConfigItem }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderConfigItem")
    public JAXBElement<SSOProviderConfigItem> createSSOProviderConfigItem(SSOProviderConfigItem value) {
        // Like the providerConfigItem pair, this wraps an existing SSOProviderConfigItem under the
        // global element SSOProviderConfigItem. It is overloaded with the no-argument factory of
        // the same name.
        return new JAXBElement<SSOProviderConfigItem>(_SSOProviderConfigItem_QNAME, SSOProviderConfigItem.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "value")
    public JAXBElement<String> createValue(String value) {
        // The element name "value" and the parameter named value are unrelated. The element is a
        // String element with the local name value.
        return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionID")
    public JAXBElement<String> createActionID(String value) {
        return new JAXBElement<String>(_ActionID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderID")
    public JAXBElement<String> createSSOProviderID(String value) {
        return new JAXBElement<String>(_SSOProviderID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "associatedPrincipalID")
    public JAXBElement<String> createAssociatedPrincipalID(String value) {
        return new JAXBElement<String>(_AssociatedPrincipalID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     *
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "resourceID")
    public JAXBElement<String> createResourceID(String value) {
        // Every element declared in this factory uses the same namespace. Changing the namespace
        // in one annotation without changing the matching QName constant would put the two out of
        // step.
        return new JAXBElement<String>(_ResourceID_QNAME, String.class, null, value);
    }

}
