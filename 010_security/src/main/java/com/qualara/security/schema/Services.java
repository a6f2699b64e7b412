/*
 * Wraps an ordered list of Service objects so that Castor can bind the list to XML. marshal writes
 * it, the static unmarshal reads one, and validate or isValid check it. Every accessor works on
 * the single Vector created in the constructor, either by index or by element equality.
 */
package com.qualara.security.schema;

import java.util.Vector;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * 
 * This object contains the list of services.
 */
@Deprecated
public class Services implements java.io.Serializable {

	  //----------------/
	 //- Constructors -/
	//----------------/

	public Services() {
		super();
		// The field is declared below this constructor, which makes no difference in Java; this
		// assignment is its only initialization, so every instance starts with an empty, non-null
		// list.
		this.serviceList = new Vector<Service>();
	}

	  //-----------/
	 //- Methods -/
	//-----------/


	private java.util.Vector<Service> serviceList;

	public void addService(Service vService)
			throws java.lang.IndexOutOfBoundsException {
		serviceList.addElement(vService);
	} //-- void addService(Service) 

	public void addService(int index, Service vService) throws java.lang.IndexOutOfBoundsException {
		// Inserts and shifts later services right. With 3 services, index 3 appends, while 4 makes
		// the Vector throw.
		serviceList.add(index, vService);
	} //-- void addService(int, Service) 

	public java.util.Enumeration<? extends Service> enumerateService() {
		return serviceList.elements();
	} //-- java.util.Enumeration enumerateService() 

	public Service getService(int index) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= serviceList.size())) {
			// With an empty list any index fails and the message reads [0..-1]; with 2 services,
			// index 2 reports [0..1].
			throw new IndexOutOfBoundsException("getService: Index value '" + index + "' not in range [0.." + (serviceList.size() - 1) + "]");
		}

		return serviceList.get(index);
	} //-- Service getService(int) 

	public Service[] getService() {
		Service[] array = new Service[0];
		// The zero-length argument makes toArray return a new array sized to the list, so the
		// caller's copy is detached from it.
		return serviceList.toArray(array);
	} //-- Service[] getService() 

	public int getServiceCount() {
		return serviceList.size();
	} //-- int getServiceCount() 

	public boolean isValid() {
		try {
			validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
			// A failed validation is reported as false; the exception and its message are
			// discarded.
			return false;
		}
		return true;
	} //-- boolean isValid() 

	public void marshal(java.io.Writer out) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, out);
	} //-- void marshal(java.io.Writer) 

	public void marshal(org.xml.sax.ContentHandler handler) throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		Marshaller.marshal(this, handler);
	} //-- void marshal(org.xml.sax.ContentHandler) 

	public void removeAllService() {
		serviceList.clear();
	} //-- void removeAllService() 

	public boolean removeService(Service vService) {
		// Removes only the first equal Service and returns whether one was present.
		return serviceList.remove(vService);
	} //-- boolean removeService(Service) 

	public Service removeServiceAt(int index) {
		// No range check is written here, so a bad index surfaces as the Vector's own exception.
		java.lang.Object obj = serviceList.remove(index);
		return (Service) obj;
	} //-- Service removeServiceAt(int) 

	public void setService(int index, Service vService) throws java.lang.IndexOutOfBoundsException {
		//-- check bounds for index
		if ((index < 0) || (index >= serviceList.size())) {
			// Index equal to the count is rejected, so this only overwrites an existing slot.
			throw new IndexOutOfBoundsException("setService: Index value '" + index + "' not in range [0.." + (serviceList.size() - 1) + "]");
		}

		serviceList.set(index, vService);
	} //-- void setService(int, Service) 

	public void setService(Service[] vServiceArray) {
		//-- copy array
		serviceList.clear();

		for (int i = 0; i < vServiceArray.length; i++) {
			// Runs after the clear above, so the list mirrors the array's order exactly; a null
			// array throws with the list already emptied.
			serviceList.add(vServiceArray[i]);
		}
	} //-- void setService(Service[]) 

	public static Services unmarshal(java.io.Reader reader) throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Castor builds a new Services from the XML in reader, cast to this class.
		return (Services) Unmarshaller.unmarshal(Services.class, reader);
	} //-- Services unmarshal(java.io.Reader) 

	public void validate() throws org.exolab.castor.xml.ValidationException {
		org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
		validator.validate(this);
	} //-- void validate()

}
