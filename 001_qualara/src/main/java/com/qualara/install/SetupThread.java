/*
 * Shows progress dialogs while creating an instance of a given class by reflection, printing any
 * exception's stack trace instead of passing it on.
 */
package com.qualara.install;

import javax.swing.JOptionPane;

public class SetupThread extends Thread{

	 public void run(Class classObject)
	   {
		 JOptionPane.showMessageDialog(null,"inside RunSetupClass.WizThread.run()");
		    try
		    {
		       JOptionPane.showMessageDialog(null,"invoking class: " + classObject.getName());

			   // Only the no-argument constructor runs, and the new object is discarded.
			   classObject.newInstance();
		       JOptionPane.showMessageDialog(null,"instance created");
				
		      }
		    catch(Exception e)
		    {
		      e.printStackTrace();
		      
		    }
		  
		  }
		
		   public void setClass(Class classname)
		    {
		       Class invokeClass = classname;
		   }

}
