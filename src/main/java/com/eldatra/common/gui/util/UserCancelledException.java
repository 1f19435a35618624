package com.eldatra.common.gui.util;

import com.eldatra.common.error.FetchCheckedException;
import com.eldatra.other.dom.Xmlizable;

/**
    This class is used by various parts of
    the application to indicate that the user cancelled
    an action.  Systems having specific procedures for
    the action can use this to intercept
    cancellation conditions. 
*/
public class UserCancelledException extends FetchCheckedException implements Xmlizable
{
    public UserCancelledException()
    {
        super();
    }

    public UserCancelledException(String s)
    {
        super(s);
    }

    public UserCancelledException(Throwable aThrowable)
    {
        super(aThrowable);
    }

    public UserCancelledException(String s, Throwable aThrowable)
    {
        super(s, aThrowable);
    }
}
