/*
 * Castor class descriptor that maps NavItems to a navItems element whose content is a sequence of
 * navItem children in the security namespace. The constructor registers one multivalued field. Its
 * handler returns the whole list through getNavItem, appends each unmarshalled child through
 * addNavItem and clears the list through removeAllNavItem.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.NavItem;
import com.qualara.security.schema.NavItems;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

@Deprecated
@SuppressWarnings("unused")
public class NavItemsDescriptor extends XMLClassDescriptorImpl {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	private XMLFieldDescriptor					_identity;


	public NavItemsDescriptor() {
		super();
		
		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "navItems";
		_elementDefinition			= true;
		// Children are expected in the order they are passed to addSequenceElement; here only one,
		// repeatable, element is added.
		setCompositorAsSequence();
		
		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;
		FieldValidator          fieldValidator = null;

		//-- _navItem;
			desc = new XMLFieldDescriptorImpl(NavItem.class, "navItemList", "navItem", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					NavItems target = (NavItems) object;
						return target.getNavItem();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					NavItems target = (NavItems) object;
					// Called once per navItem element, so three child elements mean three
					// addNavItem calls and a list of three in document order.
					target.addNavItem( (NavItem) value);
				
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
				// Clears the list, since setValue only ever appends and could not otherwise drop
				// earlier items.
				public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					NavItems target = (NavItems) object;
					target.removeAllNavItem();
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					// Gives the unmarshaller an empty NavItem to fill from the child element
					// before it is passed to setValue.
					return new NavItem();
				}
		
		};
		desc.setSchemaType("list");
		// Names the element type of the list, since the schema type "list" alone does not say what
		// the list holds.
		desc.setComponentType("com.qualara.security.schema.NavItem");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
		// With a minimum of zero, a navItems element with no navItem children passes validation.
		fieldValidator.setMinOccurs(0);
			desc.setValidator(fieldValidator);
	}

	public AccessMode getAccessMode() {
		return null;
	}

	public FieldDescriptor getIdentity() {
		return _identity;
	}

	public Class getJavaClass() {
		return com.qualara.security.schema.NavItems.class;
	}

	public String getNameSpacePrefix() {
		return _nsPrefix;
	}

	public String getNameSpaceURI() {
		return _nsURI;
	}

	public TypeValidator getValidator() {
		return this;
	}

	public String getXMLName() {
		return _xmlName;
	}

	public boolean isElementDefinition() {
		return _elementDefinition;
	}

}
