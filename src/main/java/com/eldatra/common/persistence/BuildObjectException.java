package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * Exception that will be thrown when an attempt to build/instantiate an object fails for some reason.
 */
public class BuildObjectException 
extends FetchRuntimeException {


    // ----------------------------------------------------------------------------------------------- Constructor(s)
    /**
     * Default (and only) constructor.
     *
     * @param cause The exception that is preventing the return of an object.
     * @param builtObjectClass The type of object that could not be built.
     * @param id The object's ID.
     */
    public BuildObjectException(Throwable cause, Class builtObjectClass, String id) {
        // The message includes the class name and the id. A null builtObjectClass throws while the
        // message is being built.
        super("Cannot build object of type '" + builtObjectClass.getName() + "' with id: '" + id + "'", cause);
        m_builtObjectClass = builtObjectClass;
    }


    // ------------------------------------------------------------------------------------------------------ Accessors
    /**
     * Get the type that could not be built.
     */
    public Class getBuiltObjectClass() {
        return m_builtObjectClass;
    }


    // -------------------------------------------------------------------------------------------------------- Members
    /**
     * See accessor for details.
     */
    private Class m_builtObjectClass;


}
