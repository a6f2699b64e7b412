/*
 * In-memory Config for tests: each key maps to an array of strings, and every typed getter reads
 * the first element through getPropertyValues. The getter returns the caller's default when the
 * key is missing or its array is empty.
 */
package com.qualara.configsys.test;

import com.qualara.configsys.Config;
import com.qualara.util.String2Bool;

import java.util.HashMap;
import java.util.Map;

public class MockConfig implements Config {

	/**
	 * Raw map from key to String[]; adding a key that already exists replaces its earlier values.
	 */
	private Map m_values = new HashMap();

	
	  public MockConfig() {
	  }

	  public MockConfig( String key, String value ) {
	    this.add( key, value );
	  }

	  public final void add( String key, String value ) {
	    m_values.put( key, new String[] { value } );
	  }
	  
	  /**
	   * The caller's array is stored by reference, so later changes to it show through the
	   * getters.
	   */
	  public final void add( String key, String[] values ) {
	    m_values.put( key, values );
	  }
	  
	  public boolean getPropertyValue(String key, boolean defaultValue) {
	    boolean result = defaultValue;

	    try
	    {
	      String[] values = getPropertyValues(key);
	      if((values != null) && (values.length > 0))
	        result = String2Bool.parse(values[0]);
	    }
	    catch(NumberFormatException nfe)
	    {
	      nfe.printStackTrace();
	    }
	    return result;
	  }

	  public int getPropertyValue(String key, int defaultValue)
	  {
	    int result = defaultValue;

	    // A value such as "abc" makes parseInt throw, so the default is returned after the stack
	    // trace prints.
	    try
	    {
	      String[] values = getPropertyValues(key);
	      if((values != null) && (values.length > 0))
	        result = Integer.parseInt(values[0]);
	    }
	    catch(NumberFormatException nfe)
	    {
	      nfe.printStackTrace();
	    }
	    return result;
	  }

	  public String getPropertyValue(String key, String defaultValue)
	  {
	    String result = defaultValue;

	    try
	    {
	      String[] values = getPropertyValues(key);
	      if((values != null) && (values.length > 0))
	        result = values[0];
	    }
	    catch(NumberFormatException nfe)
	    {
	      nfe.printStackTrace();
	    }
	    return result;
	  }

	  public String[] getPropertyValues(String key)
	  {
	    // A missing key yields an empty array, not null, so a length check alone is enough.
	    String[] values = (String[])m_values.get(key);
	    if(values == null)
	      values = new String[0];
	    return values;
	  }
	}
