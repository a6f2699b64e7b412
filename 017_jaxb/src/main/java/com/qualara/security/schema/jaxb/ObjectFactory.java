package com.qualara.security.schema.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the 
 * com.qualara.security.schema.jaxb package. 
 * An ObjectFactory allows you to programatically 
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

    private final static QName _ImportPrincipalsStatus_QNAME = new QName("http://xml.qualara.com/security", "importPrincipalsStatus");
    private final static QName _ActionID_QNAME = new QName("http://xml.qualara.com/security", "actionID");
    private final static QName _ProviderKey_QNAME = new QName("http://xml.qualara.com/security", "providerKey");
    private final static QName _ResourceID_QNAME = new QName("http://xml.qualara.com/security", "resourceID");
    private final static QName _Status_QNAME = new QName("http://xml.qualara.com/security", "status");
    private final static QName _ProviderID_QNAME = new QName("http://xml.qualara.com/security", "providerID");
    private final static QName _ActionListRequest_QNAME = new QName("http://xml.qualara.com/security", "actionListRequest");
    private final static QName _PrincipalID_QNAME = new QName("http://xml.qualara.com/security", "principalID");
    private final static QName _Permission_QNAME = new QName("http://xml.qualara.com/security", "permission");
    private final static QName _ProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "providerConfigItem");
    private final static QName _Url_QNAME = new QName("http://xml.qualara.com/security", "url");
    /**
     * Local names are case-sensitive. "BinaryContent" and "SSOProviderConfigItem" start with a
     * capital letter, unlike the other names, and must stay that way to match the documents.
     */
    private final static QName _BinaryContent_QNAME = new QName("http://xml.qualara.com/security", "BinaryContent");
    private final static QName _SSOProviderConfigItem_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderConfigItem");
    private final static QName _Value_QNAME = new QName("http://xml.qualara.com/security", "value");
    private final static QName _AssociatedPrincipalID_QNAME = new QName("http://xml.qualara.com/security", "associatedPrincipalID");
    private final static QName _SSOProviderID_QNAME = new QName("http://xml.qualara.com/security", "SSOProviderID");

    /**
     * Create a new ObjectFactory that can be used 
     * to create new instances of schema derived 
     * classes for package: com.qualara.security.schema.jaxb
     */
    public ObjectFactory() {
        // JAXB needs a public no-argument constructor to instantiate this @XmlRegistry class when
        // it builds a context from the package or from this class.
        super();
    }

    /**
     * Create an instance of {@link PrincipalData }
     */
    public PrincipalData createPrincipalData() {
        return new PrincipalData();
    }

    /**
     * Create an instance of {@link PrincipalDataRole }
     */
    public PrincipalDataRole createPrincipalDataRole() {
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
	 * The methods from here on carry no Javadoc but work the same way as those above: each returns
	 * a fresh, empty instance on every call.
	 */
	public SSOProviderConfiguration createSSOProviderConfiguration() {
        return new SSOProviderConfiguration();
	}

	/**
	 * Overloaded with the one-argument method below that wraps the value as the global
	 * SSOProviderConfigItem element. This form only builds the plain object.
	 */
	public SSOProviderConfigItem createSSOProviderConfigItem() {
        return new SSOProviderConfigItem();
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

	public ProviderConfiguration createProviderConfiguration() {
		return new ProviderConfiguration();
	}

	/**
	 * This no-argument form makes a bare ProviderConfigItem object. The one-argument overload
	 * further down wraps an existing object as the global providerConfigItem element instead.
	 * Renaming either one breaks the pairing that callers rely on.
	 */
	public ProviderConfigItem createProviderConfigItem() {
        return new ProviderConfigItem();
	}

	public SSOProviderInfo createSSOProviderInfo() {
        return new SSOProviderInfo();
	}

	public ActionList createActionList() {
        return new ActionList();
	}

	public SSOProviderConfigurationUpdate createSSOProviderConfigurationUpdate() {
        return new SSOProviderConfigurationUpdate();
	}

	public SSOProviderItemValue createSSOProviderItemValue() {
		return new SSOProviderItemValue();
	}

	public NewPrincipal createNewPrincipal() {
		return new NewPrincipal();
	}

	public PrincipalIDList createPrincipalIDList() {
		return new PrincipalIDList();
	}

	public ModifiedPrincipal createModifiedPrincipal() {
		return new ModifiedPrincipal();
	}

	public ManageableProviders createManageableProviders() {
		return new ManageableProviders();
	}

	public ManageableProvider createManageableProvider() {
		return new ManageableProvider();
	}

	public LogoutDetails createLogoutDetails() {
		return new LogoutDetails();
	}

	public PrincipalList createPrincipalList() {
		return new PrincipalList();
	}

	public ConfigurableProviders createConfigurableProviders() {
		return new ConfigurableProviders();
	}

	public ConfigurableProvider createConfigurableProvider() {
		return new ConfigurableProvider();
	}

	/**
	 * Overloaded with createBinaryContent(BinaryContent), which wraps the object as the global
	 * BinaryContent element. This form returns an unwrapped instance.
	 */
	public BinaryContent createBinaryContent() {
		return new BinaryContent();
	}

    public ModifiedRoleDefinition createModifiedRoleDefinition() {
        return new ModifiedRoleDefinition();
    }
	public NewRoleDefinition createNewRoleDefinition() {
		return new NewRoleDefinition();
	}

	public ChangePassword createChangePassword() {
		return new ChangePassword();
	}

	public ProviderInfo createProviderInfo() {
		return new ProviderInfo();
	}

	public ImportPrincipals createImportPrincipals() {
		return new ImportPrincipals();
	}
	
	public RoleID createRoleID() {
		return new RoleID();
	}

	public Plugins createPlugins() {
		return new Plugins();
	}

	public Plugin createPlugin() {
		return new Plugin();
	}

	public ConfigurableSSOProvider createConfigurableSSOProvider() {
		return new ConfigurableSSOProvider();
	}

	public RequestManageable createRequestManageable() {
		return new RequestManageable();
	}

	public ConfigurableSSOProviders createConfigurableSSOProviders() {
		return new ConfigurableSSOProviders();
	}

	public ManageableSSOProvider createManageableSSOProvider() {
		return new ManageableSSOProvider();
	}

	public ManageableSSOProviders createManageableSSOProviders() {
		return new ManageableSSOProviders();
	}

	public StatusItem createStatusItem() {
        return new StatusItem();
	}

	public Choice createChoice() {
        return new Choice();
	}

    public DeleteRoleDefinition createDeleteRoleDefinition() {
        return new DeleteRoleDefinition();
    }

	/**
     * Create an instance of {@link JAXBElement }{@code <}{@link StatusDetails }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "importPrincipalsStatus")
    public JAXBElement<StatusDetails> createImportPrincipalsStatus(StatusDetails value) {
        // A null scope marks the element as a global declaration, not one local to an enclosing
        // type. The same holds for every wrapper below. A null value is accepted, and the
        // resulting JAXBElement reports isNil() as true.
        return new JAXBElement<StatusDetails>(_ImportPrincipalsStatus_QNAME, StatusDetails.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionID")
    public JAXBElement<String> createActionID(String value) {
        // Plain strings have no root element of their own, so this wrapper is what lets an
        // actionID be marshalled on its own.
        return new JAXBElement<String>(_ActionID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerKey")
    public JAXBElement<String> createProviderKey(String value) {
        return new JAXBElement<String>(_ProviderKey_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "resourceID")
    public JAXBElement<String> createResourceID(String value) {
        return new JAXBElement<String>(_ResourceID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "status")
    public JAXBElement<String> createStatus(String value) {
        // The wrapper carries the text unchanged. The content of a status string is not checked
        // here.
        return new JAXBElement<String>(_Status_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerID")
    public JAXBElement<String> createProviderID(String value) {
        return new JAXBElement<String>(_ProviderID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "actionListRequest")
    public JAXBElement<String> createActionListRequest(String value) {
        return new JAXBElement<String>(_ActionListRequest_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "principalID")
    public JAXBElement<String> createPrincipalID(String value) {
        return new JAXBElement<String>(_PrincipalID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "permission")
    public JAXBElement<String> createPermission(String value) {
        return new JAXBElement<String>(_Permission_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ProviderConfigItem }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "providerConfigItem")
    public JAXBElement<ProviderConfigItem> createProviderConfigItem(ProviderConfigItem value) {
        // Each call returns a new wrapper around the caller's object without copying it. Later
        // changes to the value show up when the wrapper is marshalled.
        return new JAXBElement<ProviderConfigItem>(_ProviderConfigItem_QNAME, ProviderConfigItem.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "url")
    public JAXBElement<String> createUrl(String value) {
        return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BinaryContent }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "BinaryContent")
    public JAXBElement<BinaryContent> createBinaryContent(BinaryContent value) {
        // The declared type must be BinaryContent.class so that it matches the generic parameter.
        // A subclass instance passed in may be marshalled with an xsi:type attribute.
        return new JAXBElement<BinaryContent>(_BinaryContent_QNAME, BinaryContent.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SSOProviderConfigItem }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderConfigItem")
    public JAXBElement<SSOProviderConfigItem> createSSOProviderConfigItem(SSOProviderConfigItem value) {
        // This is the same pattern as providerConfigItem, but under the capitalised
        // SSOProviderConfigItem name. The two element names are distinct and must not be swapped.
        return new JAXBElement<SSOProviderConfigItem>(_SSOProviderConfigItem_QNAME, SSOProviderConfigItem.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "value")
    public JAXBElement<String> createValue(String value) {
        // The parameter name "value" matches the element name "value", but here it is only the
        // content being wrapped.
        return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "associatedPrincipalID")
    public JAXBElement<String> createAssociatedPrincipalID(String value) {
        // This is a separate element from principalID, even though both hold the same kind of
        // string. Consumers tell them apart by the QName alone.
        return new JAXBElement<String>(_AssociatedPrincipalID_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://xml.qualara.com/security", name = "SSOProviderID")
    public JAXBElement<String> createSSOProviderID(String value) {
        // SSOProviderID differs from providerID both in its prefix and in its capitalisation. The
        // exact case must be kept.
        return new JAXBElement<String>(_SSOProviderID_QNAME, String.class, null, value);
    }
}
