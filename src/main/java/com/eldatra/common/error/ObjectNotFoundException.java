package com.eldatra.common.error;

/**
 * An ObjectNotFoundException is thrown when an attempt has been made
 * to retrieve or update an object and the object can't be found.
 */
public class ObjectNotFoundException extends FetchRuntimeException {
	private Class m_objectClass = null;
	private Object m_id = null;
	/**
	 * If object is not contained within a containing object,
	 * then these will be null.
	 */
	private Object m_containingObject = null;
	private String m_containingObjectDisplayString = null;
// --------------------------------------------------------
//						new methods
// --------------------------------------------------------
	/**
	 * Build the exception message from the missing object's class and id,
	 * and the containing object's display string if there is one.
	 */
	
	private static String buildMessage (
			Class aClass, Object anId, String aContainingObjectDisplayString) {
		String aMessage;
		// With no display string, the message names only the class and id, e.g. "Foo not found
		// with id = '7'". aClass must be non-null here.
		if (aContainingObjectDisplayString == null) {
			aMessage = aClass.getName() + " not found with id = '" + anId + "'";
		}
		else {
			aMessage = aContainingObjectDisplayString + " does not contain "
						+ aClass.getName() + " with id = '" + anId + "'";
		}
		return aMessage;
	}
	public ObjectNotFoundException (
			Class aClass, Object anId, 
			Object aContainingObjectOrNull, String aContainingObjectDisplayString) {
		// The message is built from the display string only; the containing object itself is just
		// stored for getters.
		super(buildMessage(aClass, anId, aContainingObjectDisplayString));
		m_objectClass = aClass;
		m_id = anId;
		// This may be null when the object is not held by a container; the display string is
		// judged separately.
		m_containingObject = aContainingObjectOrNull;
		m_containingObjectDisplayString = aContainingObjectDisplayString;
	}

	public Class getObjectClass () {
		return m_objectClass;
	}

	public Object getId () {
		return m_id;
	}

	public Object getContainingObject () {
		return m_containingObject;
	}

	public String getContainingObjectDisplayString () {
		return m_containingObjectDisplayString;
	}

}
