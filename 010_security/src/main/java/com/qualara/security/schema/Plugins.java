/*
 * Keeps an ordered list of Plugin objects and reads or writes it as XML through Castor's
 * Marshaller and Unmarshaller. Items can be added, replaced or removed by position or by equality,
 * and the array forms of getPlugin and setPlugin swap the whole list at once. validate hands the
 * object to Castor's Validator, and isValid reports the same check as a boolean.
 */
package com.qualara.security.schema;

import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

@Deprecated
public class Plugins implements java.io.Serializable {
	/**
	 * Never null after construction; insertion order is the order returned by the enumeration and
	 * array getters.
	 */
	private java.util.Vector<Plugin> pluginList;

	public Plugins() {
		super();
		pluginList = new java.util.Vector<Plugin>();
	}

	public void addPlugin(Plugin vPlugin) throws IndexOutOfBoundsException {
		pluginList.addElement(vPlugin);
	}

	public void addPlugin(int index, Plugin vPlugin) throws IndexOutOfBoundsException {
		pluginList.add(index, vPlugin);
	}

	public Enumeration<? extends Plugin> enumeratePlugin() {
		return pluginList.elements();
	}

	public Plugin getPlugin(int index) throws IndexOutOfBoundsException {
		// The range is checked here so the exception names this method and shows the valid bounds,
		// e.g. index 3 on a list of two reports [0..1].
		if (index >= 0 && index < pluginList.size()) {
			return pluginList.get(index);
		}

		throw new IndexOutOfBoundsException("getPlugin: Index value '" + index + "' not in range [0.."
				+ (pluginList.size() - 1) + "]");
	}

	public Plugin[] getPlugin() {
		Plugin[] array = new Plugin[0];
		return pluginList.toArray(array);
	}

	public int getPluginCount() {
		return pluginList.size();
	}

	public boolean isValid() {
		try {
			validate();
		} catch (ValidationException vex) {
			return false;
		}
		return true;
	}

	public void marshal(Writer out) throws MarshalException, ValidationException {
		Marshaller.marshal(this, out);
	}

	public void marshal(ContentHandler handler) throws java.io.IOException, MarshalException, ValidationException {
		Marshaller.marshal(this, handler);
	}

	public void removeAllPlugin() {
		pluginList.clear();
	}

	public boolean removePlugin(Plugin vPlugin) {
		// Matches with Plugin.equals and drops only the first match.
		return pluginList.remove(vPlugin);
	}

	public Plugin removePluginAt(int index) {
		// Unlike the indexed getter and setter, no range check is made here, so a bad index
		// surfaces as the Vector's own exception.
		Object obj = pluginList.remove(index);
		return (Plugin) obj;
	}

	public void setPlugin(int index, Plugin vPlugin) throws IndexOutOfBoundsException {
		if (index >= 0 && index < pluginList.size()) {
			pluginList.set(index, vPlugin);
			return;
		}
		throw new IndexOutOfBoundsException("setPlugin: Index value '" + index + "' not in range [0.."
				+ (pluginList.size() - 1) + "]");
	}

	public void setPlugin(Plugin[] vPluginArray) {
		// Replaces rather than merges: the old entries are dropped, then the array's entries are
		// added in order.
		pluginList.clear();

		for (int i = 0; i < vPluginArray.length; i++) {
			pluginList.add(vPluginArray[i]);
		}
	}

	public static com.qualara.security.schema.Plugins unmarshal(Reader reader) throws MarshalException,
			ValidationException {
		return (com.qualara.security.schema.Plugins) Unmarshaller.unmarshal(com.qualara.security.schema.Plugins.class,
				reader);
	}

	public void validate() throws ValidationException {
		Validator validator = new Validator();
		validator.validate(this);
	}

}
