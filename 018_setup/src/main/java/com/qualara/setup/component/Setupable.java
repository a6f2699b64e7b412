package com.qualara.setup.component;

/**
 *  This Interface provides services for removing and setup of the component.
 */
public interface Setupable extends SetupBase
{
    /**
     * This method is used to invoke the setup logic of this component.
     * @return A boolean indicating whether the setup phase was successful or not. A return value of false indicates an error.
     * @see #remove()
     */
    boolean setup();

    /**
     * This method is used to invoke the removal logic of the component.
     * @return A boolean indicating whether the removal phase was successful or not. A return value of false indicates an error.
     * @see #setup()
     */
    boolean remove();

} // end-of-interface Setupable

// eof "Setupable.java"
