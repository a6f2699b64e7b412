package com.qualara.security.schema;

import java.io.IOException;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.ContentHandler;

/**
 * Class PrincipalDataUser.
 */
public class PrincipalDataUser implements java.io.Serializable 
{
	/**
	 * Stored exactly as passed to setPassword, with no copy or encoding; null means no value was
	 * set.
	 */
	private java.lang.String _password;
	/**
	 * Cached Class for unmarshal, filled on first use by loadClass. It is not synchronized, but a
	 * racing second load yields the same Class.
	 */
	static Class principalDataUserClass;

	/**
	 * Method getPassword
	 *
	 *
	 * @return String
	 */
	public java.lang.String getPassword()
	{
		return this._password;
	}

	/**
	 * Method isValid
	 *
	 *
	 * @return boolean
	 */
	public boolean isValid()
	{
		// Only ValidationException is turned into false; any runtime exception from validate still
		// propagates.
		try
		{
			validate();
		}
		catch (org.exolab.castor.xml.ValidationException vex)
		{
			return false;
		}
		return true;
	}

	/**
	 * Method marshal
	 *
	 * @param out Writer object
	 *
	 * @throws Marshal Exception
	 * @throws Validation Exception
	 *
	 * @return void
	 */
	public void marshal(Writer out) throws MarshalException, ValidationException
	{
		Marshaller.marshal(this, out);
	}
	
	/**
	 * Method marshal
	 *
	 * @param handler ContentHandler object
	 *
	 * @throws IO Exception
	 * @throws Marshal Exception
	 * @throws Validation Exception
	 *
	 * @return void
	 */
	public void marshal(ContentHandler handler) throws IOException, MarshalException, ValidationException
	{
		Marshaller.marshal(this, handler);
	}

	/**
	 * Method setPassword
	 *
	 * @param password String object
	 *
	 * @return void
	 */
	public void setPassword(java.lang.String password)
	{
		this._password = password;
	}

	/**
	 * Method unmarshal
	 *
	 * @param reader Reader object
	 *
	 * @throws Marshal Exception
	 * @throws Validation Exception
	 *
	 * @return Object
	 */
	public static java.lang.Object unmarshal(java.io.Reader reader) throws MarshalException, ValidationException
	{
		// The cast makes a document whose root maps to another type fail with ClassCastException
		// instead of returning it.
		return (PrincipalDataUser) Unmarshaller.unmarshal((principalDataUserClass == null ? (principalDataUserClass
				= loadClass("com.qualara.security.schema.PrincipalDataUser")) : principalDataUserClass), reader);
	}

	/**
	 * Method validate
	 *
	 *
	 * @throws Validation Exception
	 *
	 * @return void
	 */
	public void validate() throws ValidationException
	{
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, then throws it unchecked, so lazy
	 * class fields need no throws clause.
	 */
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
				throw new NoClassDefFoundError().initCause(e);
			}
		}
		catch (Throwable error)
		{
			throw rethrow(error);
		}
	}

	// throws any throwable without having to declare it
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T
	{
		// The cast is erased at runtime, so t is thrown unchanged; the RuntimeException return
		// type only lets callers write "throw rethrow(...)".
		throw (T)t;
	}
}
