package com.eldatra.common.command.api;

import java.io.Serializable;

/**
 * Implementations of this interface adhere to the Command pattern.
 * 
 */
public interface ICommand extends Serializable {

    // API
    public void execute();

    // API
    public void undo();

}
