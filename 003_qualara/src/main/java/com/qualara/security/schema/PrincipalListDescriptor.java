/*
 * Castor XML class descriptor that maps PrincipalList to the "principalList" element in the
 * security namespace. The constructor registers three field descriptors: a required "id"
 * attribute, a repeating optional "principalInfo" element and a single required
 * "allowablePrincipalTypes" element. Each field pairs an anonymous handler, which reads and writes
 * through PrincipalList accessors, with a FieldValidator that sets its occurrence rules. Class
 * objects are looked up by name and cached in static fields on first use through loadClass.
 */
package com.qualara.security.schema;

/**
 * Class PrincipalListDescriptor.
 */
public class PrincipalListDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl 
{
	/**
	 * Never assigned here, so getNameSpacePrefix returns null.
	 */
	private String nsPrefix;
	private String nsURI = "http://xml.qualara.com/security";
	private String xmlName = "principalList";
	private org.exolab.castor.xml.XMLFieldDescriptor identity;
	/**
	 * Class caches filled lazily by the conditional expressions below, so each name is resolved by
	 * loadClass only when its cache is still null.
	 */
	static Class stringClass;
	static Class principalInfoClass;
	static Class allowablePrincipalTypesClass;
	static Class principalListClass;

	/**
	 * Constructor
	 */
	public PrincipalListDescriptor()
	{
		super();
		// Marks element content as a sequence; the element descriptors are added below in the
		// order principalInfo, then allowablePrincipalTypes.
		setCompositorAsSequence();
		org.exolab.castor.xml.util.XMLFieldDescriptorImpl desc = null;
		org.exolab.castor.xml.XMLFieldHandler handler = null;
		org.exolab.castor.xml.FieldValidator fieldValidator = null;
		//-- initialize attribute descriptors
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl((stringClass == null ? (stringClass
				= loadClass("java.lang.String")) : stringClass), "_id", "id", org.exolab.castor.xml.NodeType.Attribute);

		desc.setImmutable(true);
		handler = (new org.exolab.castor.xml.XMLFieldHandler()
		{
			public Object getValue(Object object) throws IllegalStateException
			{
				PrincipalList target = (PrincipalList) object;
				return target.getId();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					PrincipalList target = (PrincipalList) object;
					target.setId((String) value);
				}
				catch (Exception ex)
				{
					// Any failure, such as a ClassCastException when the value is not a String,
					// becomes an IllegalStateException carrying only ex.toString(), so the
					// original cause object is dropped.
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent)
			{
				// The attribute holds a plain String, so there is no child object for Castor to
				// construct.
				return null;
			}
		});
		desc.setHandler(handler);
		// Together with minOccurs 1 below, validation fails when the id attribute is absent.
		desc.setRequired(true);
		addFieldDescriptor(desc);

		//-- validation code for: _id
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		{ //-- local scope
			org.exolab.castor.xml.validators.StringValidator typeValidator;
			typeValidator = new org.exolab.castor.xml.validators.StringValidator();
			// Keeps attribute whitespace exactly as read instead of collapsing or replacing it.
			typeValidator.setWhiteSpace("preserve");
			fieldValidator.setValidator(typeValidator);
		}
		desc.setValidator(fieldValidator);
		//-- initialize element descriptors

		//-- _principalInfoList
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl((principalInfoClass == null ? (principalInfoClass
				= loadClass("com.qualara.security.schema.PrincipalInfo")) : principalInfoClass), "_principalInfoList",
				"principalInfo", org.exolab.castor.xml.NodeType.Element);

		handler = (new org.exolab.castor.xml.XMLFieldHandler()
		{
			public Object getValue(Object object) throws IllegalStateException
			{
				PrincipalList target = (PrincipalList) object;
				return target.getPrincipalInfo();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					PrincipalList target = (PrincipalList) object;
					// Appends rather than replaces, so each unmarshalled principalInfo element
					// adds one entry; getValue hands back whatever getPrincipalInfo returns as a
					// whole.
					target.addPrincipalInfo((PrincipalInfo) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent)
			{
				// Gives Castor an empty PrincipalInfo to fill from the child element before
				// setValue adds it.
				return new PrincipalInfo();
			}
		});
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);

		//-- validation code for: _principalInfoList
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		// Zero occurrences allowed, so a principalList with no principalInfo children still
		// validates.
		fieldValidator.setMinOccurs(0);
		desc.setValidator(fieldValidator);
		//-- _allowablePrincipalTypes
		desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl((allowablePrincipalTypesClass == null ? (allowablePrincipalTypesClass
				= loadClass("com.qualara.security.schema.AllowablePrincipalTypes")) : allowablePrincipalTypesClass),
				"_allowablePrincipalTypes", "allowablePrincipalTypes", org.exolab.castor.xml.NodeType.Element);
		handler = (new org.exolab.castor.xml.XMLFieldHandler()
		{
			public Object getValue(Object object) throws IllegalStateException
			{
				PrincipalList target = (PrincipalList) object;
				return target.getAllowablePrincipalTypes();
			}

			public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
			{
				try
				{
					PrincipalList target = (PrincipalList) object;
					target.setAllowablePrincipalTypes((AllowablePrincipalTypes) value);
				}
				catch (Exception ex)
				{
					throw new IllegalStateException(ex.toString());
				}
			}

			public Object newInstance(Object parent)
			{
				return new AllowablePrincipalTypes();
			}
		});
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setRequired(true);
		// Required and single-valued; with minOccurs 1 below, exactly one allowablePrincipalTypes
		// child is expected.
		desc.setMultivalued(false);
		addFieldDescriptor(desc);

		//-- validation code for: _allowablePrincipalTypes
		fieldValidator = new org.exolab.castor.xml.FieldValidator();
		fieldValidator.setMinOccurs(1);
		desc.setValidator(fieldValidator);
	}

	/**
	 * Method getAccessMode
	 *
	 *
	 * @return AccessMode
	 */
	public org.exolab.castor.mapping.AccessMode getAccessMode()
	{
		return null;
	}

	/**
	 * Method getExtends
	 *
	 *
	 * @return ClassDescriptor
	 */
	public org.exolab.castor.mapping.ClassDescriptor getExtends()
	{
		return null;
	}

	/**
	 * Method getIdentity
	 *
	 *
	 * @return FieldDescriptor
	 */
	public org.exolab.castor.mapping.FieldDescriptor getIdentity()
	{
		return identity;
	}

	/**
	 * Method getJavaClass
	 *
	 *
	 * @return Class
	 */
	public java.lang.Class getJavaClass()
	{
		return (principalListClass == null ? (principalListClass = loadClass("com.qualara.security.schema.PrincipalList"))
				: principalListClass);
	}

	/**
	 * Method getNameSpacePrefix
	 *
	 *
	 * @return String
	 */
	public java.lang.String getNameSpacePrefix()
	{
		return nsPrefix;
	}

	/**
	 * Method getNameSpaceURI
	 *
	 *
	 * @return String
	 */
	public java.lang.String getNameSpaceURI()
	{
		return nsURI;
	}

	/**
	 * Method getValidator
	 *
	 *
	 * @return TypeValidator
	 */
	public org.exolab.castor.xml.TypeValidator getValidator()
	{
		// The descriptor serves as its own TypeValidator, inherited from XMLClassDescriptorImpl.
		return this;
	}

	/**
	 * Method getXMLName
	 *
	 *
	 * @return String
	 */
	public java.lang.String getXMLName()
	{
		return xmlName;
	}

	static Class loadClass(String className)
	{
		try
		{
			try
			{
				return Class.forName(className);
			}
			catch (ClassNotFoundException e)
			{
				// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError
				// that keeps the original as its cause.
				throw new NoClassDefFoundError().initCause(e);
			}
		}
		catch (Throwable error)
		{
			// rethrow never returns; the throw keyword only satisfies the compiler that this path
			// ends.
			throw rethrow(error);
		}
	}

	// throws any throwable without having to declare it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		// The cast to T is erased at runtime, so the original throwable propagates unchanged
		// without a checked-exception declaration.
		throw (T)t;
	}
}
