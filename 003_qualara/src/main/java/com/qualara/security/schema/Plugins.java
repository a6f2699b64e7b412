package com.qualara.security.schema;

import java.util.Vector;

/**
 * Castor-bound wrapper over an ordered list of Plugin entries; the list is created empty in the
 * constructor and never reassigned, so it is never null.
 */
public class Plugins implements java.io.Serializable
{
	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/
	
	private java.util.Vector _pluginList;
	
	
	//----------------/
	//- Constructors -/
	//----------------/
	
	public Plugins()
	{
		super();
		this._pluginList = new Vector();
	} //-- com.qualara.security.schema.Plugins()
	
	
	//-----------/
	//- Methods -/
	//-----------/
	
	/**
	 * 
	 * 
	 * @param vPlugin
	 */
	public void addPlugin(com.qualara.security.schema.Plugin vPlugin)
	throws java.lang.IndexOutOfBoundsException
	{
		this._pluginList.addElement(vPlugin);
	} //-- void addPlugin(com.qualara.security.schema.Plugin) 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vPlugin
	 */
	public void addPlugin(int index, com.qualara.security.schema.Plugin vPlugin)
	throws java.lang.IndexOutOfBoundsException
	{
		// Vector.add allows index equal to size, which appends; anything outside 0..size throws.
		this._pluginList.add(index, vPlugin);
	} //-- void addPlugin(int, com.qualara.security.schema.Plugin) 
	
	/**
	 * Method enumeratePlugin.
	 * 
	 * @return an Enumeration over all
	 * com.qualara.security.schema.Plugin elements
	 */
	public java.util.Enumeration enumeratePlugin()
	{
		return this._pluginList.elements();
	} //-- java.util.Enumeration enumeratePlugin() 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.Plugin getPlugin(int index)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._pluginList.size()) {
			// Checked here so the message names the method and the valid range; on an empty list
			// the range reads [0..-1].
			throw new IndexOutOfBoundsException("getPlugin: Index value '" + index + "' not in range [0.." + (this._pluginList.size() - 1) + "]");
		}
		
		return (com.qualara.security.schema.Plugin) _pluginList.get(index);
	} //-- com.qualara.security.schema.Plugin getPlugin(int) 
	
	/**
	 * Method getPlugin.Returns the contents of the collection in
	 * an Array.  <p>Note:  Just in case the collection contents
	 * are changing in another thread, we pass a 0-length Array of
	 * the correct type into the API call.  This way we <i>know</i>
	 * that the Array returned is of exactly the correct length.
	 * 
	 * @return this collection as an Array
	 */
	public com.qualara.security.schema.Plugin[] getPlugin()
	{
		com.qualara.security.schema.Plugin[] array = new com.qualara.security.schema.Plugin[0];
		// Passing a zero-length typed array makes toArray allocate one of the exact size and
		// runtime type, so the cast holds; an empty list yields an empty array, not null.
		return (com.qualara.security.schema.Plugin[]) this._pluginList.toArray(array);
	} //-- com.qualara.security.schema.Plugin[] getPlugin() 
	
	/**
	 * Method getPluginCount.
	 * 
	 * @return the size of this collection
	 */
	public int getPluginCount()
	{
		return this._pluginList.size();
	} //-- int getPluginCount() 
	
	/**
	 * Method isValid.
	 * 
	 * @return true if this object is valid according to the schema
	 */
	public boolean isValid()
	{
		try {
			// Validation failure is reported as false instead of an exception.
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	} //-- boolean isValid() 
	
	/**
	 * Method marshal.
	 * 
	 * @param out
	 */
	public void marshal(java.io.Writer out)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		
		// Serializes the whole list including every contained Plugin.
		org.exolab.castor.xml.Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 
	
	/**
	 * Method marshal.
	 * 
	 * @param handler
	 */
	public void marshal(org.xml.sax.ContentHandler handler)
	throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		
		org.exolab.castor.xml.Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 
	
	public void removeAllPlugin()
	{
		this._pluginList.clear();
	} //-- void removeAllPlugin() 
	
	/**
	 * 
	 * 
	 * @param vPlugin
	 */
	public boolean removePlugin(com.qualara.security.schema.Plugin vPlugin)
	{
		// Removes only the first element equal by equals(); Plugin does not override it, so this
		// matches by identity.
		boolean removed = _pluginList.remove(vPlugin);
		return removed;
	} //-- boolean removePlugin(com.qualara.security.schema.Plugin) 
	
	/**
	 * 
	 * 
	 * @param index
	 */
	public com.qualara.security.schema.Plugin removePluginAt(int index)
	{
		// No explicit bounds check here; an out-of-range index throws from Vector.remove without
		// the method-named message.
		java.lang.Object obj = this._pluginList.remove(index);
		return (com.qualara.security.schema.Plugin) obj;
	} //-- com.qualara.security.schema.Plugin removePluginAt(int) 
	
	/**
	 * 
	 * 
	 * @param index
	 * @param vPlugin
	 */
	public void setPlugin(int index, com.qualara.security.schema.Plugin vPlugin)
	throws java.lang.IndexOutOfBoundsException
	{
		//-- check bounds for index
		if (index < 0 || index >= this._pluginList.size()) {
			// Same explicit bounds check as getPlugin; set cannot append, so index must already
			// exist.
			throw new IndexOutOfBoundsException("setPlugin: Index value '" + index + "' not in range [0.." + (this._pluginList.size() - 1) + "]");
		}
		
		this._pluginList.set(index, vPlugin);
	} //-- void setPlugin(int, com.qualara.security.schema.Plugin) 
	
	/**
	 * 
	 * 
	 * @param vPluginArray
	 */
	public void setPlugin(com.qualara.security.schema.Plugin[] vPluginArray)
	{
		//-- copy array
		_pluginList.clear();
		
		for (int i = 0; i < vPluginArray.length; i++) {
				this._pluginList.add(vPluginArray[i]);
		}
	} //-- void setPlugin(com.qualara.security.schema.Plugin[]) 
	
	/**
	 * Method unmarshal.
	 * 
	 * @param reader
	 */
	public static com.qualara.security.schema.Plugins unmarshal(java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// Rebuilds the list from XML; entries come back in document order.
		return (com.qualara.security.schema.Plugins) org.exolab.castor.xml.Unmarshaller.unmarshal(com.qualara.security.schema.Plugins.class, reader);
	} //-- com.qualara.security.schema.Plugins unmarshal(java.io.Reader) 
	
	/**
	 * Method validate.
	 */
	public void validate()
	throws org.exolab.castor.xml.ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate() 
	
}
