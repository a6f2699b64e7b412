/*
 * Holds the provider element, made of the inherited ProviderType data plus an ordered list of
 * Connection entries, mapped to and from XML by Castor. The configuration class unmarshals a
 * document into this type and reads its id. It then takes getConnection()[0] as the default
 * connection and copies that connection's authentication and search values. A document therefore
 * has to yield at least one connection: with none, the array is empty and indexing it throws
 * ArrayIndexOutOfBoundsException, which that class's catch blocks do not handle.
 */
package com.qualara.security.provider.siteminder.xml;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.Validator;

public class Provider extends ProviderType implements Serializable {


	/**
	 * Created empty in the constructor, so getConnection never returns null.
	 */
	private Vector _connectionList;


	public Provider()
		{
		super();
		_connectionList = new Vector();
	}


	public void addConnection(Connection vConnection) throws IndexOutOfBoundsException
		{
		_connectionList.addElement(vConnection);
	}


	public void addConnection(int index, Connection vConnection) throws IndexOutOfBoundsException
		{
		_connectionList.add(index, vConnection);
	}


	public Enumeration enumerateConnection()
		{
		return _connectionList.elements();
	}


	public Connection getConnection(int index) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _connectionList.size()) {
			// On an empty list, the range in the message reads [0..-1].
			throw new IndexOutOfBoundsException("getConnection: Index value '" + index + "' not in range [0.."
					+ (_connectionList.size() - 1) + "]");
		}

		return (Connection) _connectionList.get(index);
	}


	public Connection[] getConnection()
		{
		Connection[] array = new Connection[0];
		// The array keeps the list's order, and the configuration class treats element 0 as the
		// default connection.
		return (Connection[]) _connectionList.toArray(array);
	}


	public int getConnectionCount()
		{
		return _connectionList.size();
	}


	/**
	 * Overrides the inherited check so that validate runs on this Provider; only a
	 * ValidationException becomes false.
	 */
	@Override
	public boolean isValid()
		{
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			return false;
		}
		return true;
	}


	@Override
	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, out);
	}


	@Override
	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		Marshaller.marshal(this, handler);
	}


	public void removeAllConnection()
		{
		_connectionList.clear();
	}


	public boolean removeConnection(Connection vConnection)
		{
		return _connectionList.remove(vConnection);
	}


	public Connection removeConnectionAt(int index)
		{
		Object obj = _connectionList.remove(index);
		return (Connection) obj;
	}


	public void setConnection(int index, Connection vConnection) throws IndexOutOfBoundsException
		{
		// check bounds for index
		if (index < 0 || index >= _connectionList.size()) {
			throw new IndexOutOfBoundsException("setConnection: Index value '" + index + "' not in range [0.."
					+ (_connectionList.size() - 1) + "]");
		}

		_connectionList.set(index, vConnection);
	}


	public void setConnection(Connection[] vConnectionArray)
		{
		//-- copy array
		_connectionList.clear();

		for (int i = 0; i < vConnectionArray.length; i++) {
			_connectionList.add(vConnectionArray[i]);
		}
	}


	/**
	 * Parses into a Provider but declares ProviderType as the return type, so a caller that needs
	 * the connections must cast the result.
	 */
	public static ProviderType unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
		{
		return (ProviderType) Unmarshaller.unmarshal(com.qualara.security.provider.siteminder.xml.Provider.class, reader);
	}


	@Override
	public void validate() throws org.exolab.castor.xml.ValidationException
		{
		Validator validator = new Validator();
		validator.validate(this);
	}

}
