package com.eldatra.common.persistence2;

import com.eldatra.common.data.mvc.Key;
import com.eldatra.common.error.FetchRuntimeException;

public class DuplicatePersistentObjectException extends FetchRuntimeException
{
  /**
   * Kept so callers can tell which object collided; the message alone only carries the display
   * form.
   */
  private Key m_absoluteKey;

  /**
  * The DuplicatePersistentObjectException occurs when a persistent object
  * cannot be created because a persistent object with the same key
  * already exists.
  */
  public DuplicatePersistentObjectException(Key absoluteKey)
  {
    // The key is dereferenced while building the message, so a null key fails here with a
    // NullPointerException rather than being stored.
    super("Cannot save new object because an object already exists with key: "
              + absoluteKey.toDisplayString());
    m_absoluteKey = absoluteKey;
  }

  /**
   * Returns the key of the persistent object that could not be saved.
   */
  public Key getAbsoluteKey()
  {
    return m_absoluteKey;
  }

}
