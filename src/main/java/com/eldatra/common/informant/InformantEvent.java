/*
 * Event object that carries only its source and adds nothing else.
 */
package com.eldatra.common.informant;

import java.util.EventObject;

public class InformantEvent extends EventObject {
/**
 * @param source java.lang.Object
 */
public InformantEvent (Object source)
{
	super (source);
}
}
