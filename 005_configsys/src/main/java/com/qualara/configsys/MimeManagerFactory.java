package com.qualara.configsys;

import com.qualara.configsys.internal.MimeManager;
import com.qualara.configsys.internal.MimeManagerDAO;

/** 
 * This class vends instances of MimeManager.
 * 
 * This class is the only supported method of using the MimeManager API.
 */
public class MimeManagerFactory
{
	/**
	 * No arg constructor
	 */
	public MimeManagerFactory()
	{
		super();
	}
	
	/**
	 * This method should be used to vend new instances of MimeManager.  It should be called
	 * for every use by clients of MimeManager.
	 * 
	 * @return A new MimeManager instance each time it is called.
	 */
	public static MimeManager create()
	{
		// Returns a new DAO on every call; nothing is cached or shared.
		return new MimeManagerDAO();
	}
}
