package com.eldatra.common.command.api;

/**
 * Implementations of this interface adhere to the server-side form of the Command pattern.   
 * 
 */
public interface ICommandProcessor {

    /**
     * Runs the command without returning a result to the caller.
     */
    public void executeOneWay(ICommand a_command);

    /**
     * Returns the command after it has run, so a remote run can return an updated copy.
     */
    public ICommand execute(ICommand a_command);

    public void undo(ICommand a_command);

}
