package com.eldatra.common.data.mvc;

import com.eldatra.common.error.FetchRuntimeException;

/**
 * Thrown when a key meant to be relative already holds an owner key; keeps the offending key for
 * the handler.
 */
public class RelativeKeyHasOwnerException
  extends FetchRuntimeException
{
  /**
   * Holds value of property relativeKey.
   */
  private Key m_relativeKey;

  public RelativeKeyHasOwnerException(Key relativeKey)
  {
    // Calls the key before the field is set, so a null key throws here instead of building the
    // exception.
    super("Relative key cannot have owner: " + relativeKey.toDisplayString(true));
    m_relativeKey = relativeKey;
    return;
  }
  
  /**
   * Getter for property relativeKey.
   * @return Value of property relativeKey.
   */
  public Key getRelativeKey()
  {
    return m_relativeKey;
  }
  
}
