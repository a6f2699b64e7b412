package com.qualara.setup.component;

import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.InputStreamManager;

import java.util.Map;

/**
 *  This Interface provides services for saving the component and restoring it.
 */
public interface SaveRestoreServiceProvider
{
    /**
     * This method is called by the Save/Restore Manager to inject a context into the component.
     * @param context the save/restore context
     */
    public void setSaveRestoreContext(SaveRestoreContext context);


    /**
     * This method is called when the Save/Restore Manager wants to save the component.
     * @param ioManager is used to perform the component save.
     * @param saveOptions can be used to tailor this method of operation
     * @return false if the component could not be saved for some reason
     */
    public boolean save(IOutputStreamManager ioManager,
                           Map<String,String> saveOptions);




    /**
     * This method is called when the component is to be restored from data that was saved previously.
     * @param ioManager is used to perform the component restore
     * @param saveOptions can be used to tailor this method of operation
     * @return false if the component could not be restored
     */
    public boolean restore(InputStreamManager ioManager,
                           Map<String,String> saveOptions);



} // end-of-interface SaveRestoreServiceProvider
