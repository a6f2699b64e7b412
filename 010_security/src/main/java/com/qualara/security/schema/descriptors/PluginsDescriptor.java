/*
 * Castor class descriptor that maps Plugins to a plugins element holding a sequence of plugin
 * children in the security namespace. One multivalued field is registered. Its handler reads the
 * collection with getPlugin, adds each parsed plugin with addPlugin and empties the collection
 * with removeAllPlugin.
 */
package com.qualara.security.schema.descriptors;

import com.qualara.security.schema.Plugin;
import com.qualara.security.schema.Plugins;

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
public class PluginsDescriptor extends XMLClassDescriptorImpl {
	
	private boolean			_elementDefinition;
	
	private String			_nsPrefix;
	private String			_nsURI;
	private String			_xmlName;

	private XMLFieldDescriptor					_identity;


	public PluginsDescriptor() {
		super();
		
		_nsURI			= "http://xml.qualara.com/security";
		_xmlName		= "plugins";
		_elementDefinition			= true;
		// The sequence compositor makes the order of addSequenceElement calls the expected child
		// order; there is just one child element here.
		setCompositorAsSequence();
		
		XMLFieldDescriptorImpl  desc           = null;
		FieldHandler            handler        = null;
		FieldValidator          fieldValidator = null;

		//-- _plugin;
			desc = new XMLFieldDescriptorImpl(Plugin.class, "pluginList", "plugin", NodeType.Element);
		handler = new XMLFieldHandler() {
		
				public Object getValue(Object object) throws IllegalStateException {
					Plugins target = (Plugins) object;
						return target.getPlugin();
				}
		
				public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException {
				try {
					Plugins target = (Plugins) object;
					// Each plugin element triggers one call, so the collection grows by one per
					// child, in the order the children appear.
					target.addPlugin( (Plugin) value);
				
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
				// Needed because setValue only adds: resetting through this method is the only way
				// the handler removes plugins.
				public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
				try {
					Plugins target = (Plugins) object;
					target.removeAllPlugin();
				} catch (Exception ex) {
						throw new IllegalStateException(ex.toString());
				}
				}
		
		
				public Object newInstance(Object parent) {
					// A blank Plugin that the unmarshaller populates from the child element's
					// content.
					return new Plugin();
				}
		
		};
		desc.setSchemaType("list");
		// Gives the element type that the "list" schema type holds.
		desc.setComponentType("com.qualara.security.schema.Plugin");
		desc.setHandler(handler);
		desc.setNameSpaceURI("http://xml.qualara.com/security");
		desc.setMultivalued(true);
		addFieldDescriptor(desc);
		addSequenceElement(desc);
		
			fieldValidator = new FieldValidator();
		// A minimum of zero lets a plugins element without any plugin children validate.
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
		return com.qualara.security.schema.Plugins.class;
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
