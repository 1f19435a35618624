/*
 * Runtime exception that remembers the class of the data involved and puts it in front of the
 * inherited message.
 */
package com.eldatra.common.error;

import com.eldatra.common.util.misc.Fetch;

public class DataElementException extends FetchRuntimeException {
	
	private Class m_class = null;
	
	public DataElementException(Class aClass, String aMessage) {
		super(aMessage);
		m_class = aClass;
	}

	public DataElementException(Class aClass, String aMessage, Throwable aThrowable) {
		super(aMessage, aThrowable);
		m_class = aClass;
	}

	public DataElementException(Class aClass, Throwable aThrowable) {
		super(aThrowable);
		m_class = aClass;
	}

	/*
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		String aMessage = super.getMessage();
		String aLocalMessage = "";
		
		// With a null class the prefix stays empty, so the result is just the inherited message.
		if (m_class != null)
			aLocalMessage = Fetch.LINE_SEPARATOR + "Data class: " + m_class.toString() + 
								Fetch.LINE_SEPARATOR;
			
		// For example, a String class gives a line separator, then "Data class: class
		// java.lang.String", then a line separator, all before the inherited text.
		return aLocalMessage + aMessage;
	}

}
