package com.eldatra.common.data.mvc;

import com.eldatra.common.util.misc.Immutable;

/**
 * Key part built from text. Equality, hashing and ordering ignore case and use normalized
 * separators, while toString keeps the original text.
 */
public class TextKeyPart
    implements KeyPart, Immutable
{
  ////// NON INSTANCE STATE

  /**
   Creates a new key part for the supplied text.

   @param text the key part's source text
   @return the new key part
   */
  public static KeyPart newInstance(String text)
  {
    return new TextKeyPart(text);
  }


  ////// INSTANCE STATE

  /**
   The key part's source text.
   */
  private String m_text;

  /**
   The key part's source text, after case normalization and
   separator normalization, for hashing and comparison.
   */
  private transient String m_textLowerCaseNormalizedSeparators;

 
  
  ////// CONSTRUCTOR

  private TextKeyPart(String text)
  {
    m_text = text;
    return;
  }


  ////// ACCESS

  public String getText()
  {
    return m_text;
  }



  public String getTextLowerCaseNormalizedSeparators()
  {
    // Lazy fill; with immutable text a concurrent double computation gives the same value, so it
    // is harmless. A null text throws NullPointerException.
    if (m_textLowerCaseNormalizedSeparators == null)
    {
      m_textLowerCaseNormalizedSeparators
          = Key.normalizeSeparators(getText().toLowerCase());
    }
    return m_textLowerCaseNormalizedSeparators;
  }

  
  
  
  ////// IDENTITY
  
  public int hashCode()
  {
    // Uses the same normalized text as equals, so parts equal ignoring case hash alike.
    return getTextLowerCaseNormalizedSeparators().hashCode();
  }

  ////// DISPLAY
  
  public String toString()
  {
    return m_text;
  }

  
  
  ////// IDENTITY

  public boolean equals(Object anotherObject)
  {
    boolean equals = false;
    if (anotherObject == null)
    {
      equals = false;
    }
    else if (this == anotherObject)
    {
      equals = true;
    }
    else if (! anotherObject.getClass().equals(getClass()))
    {
      equals = false;
    }
    else
    {
      String myText = getTextLowerCaseNormalizedSeparators();
      // The exact-class check above makes this cast hold.
      String otherText = ((KeyPart) anotherObject).getTextLowerCaseNormalizedSeparators();
      equals = myText.equals(otherText);
    }
    return equals;
  }


  ////// COMPARISON
  
  /**
   Orders key parts by their lower-case, separator-normalized text.

   * @see Comparable#compareTo(Object)
   */
  public int compareTo(Object anotherObject)
  {
    String otherText = ((KeyPart) anotherObject).getTextLowerCaseNormalizedSeparators();
    // Consistent with equals: zero exactly when the normalized texts match.
    return getTextLowerCaseNormalizedSeparators().compareTo(otherText);
  }


  ////// PERSISTENCE

  /**
   Constructor used by the persistence layer; the text is set afterwards
   through setTextPERSISTENCE().
   */
  public TextKeyPart(short constructorArg1, short constructorArg2)
  {
  }

  public short getConstructorArg1PERSISTENCE()
  {
    return 0;
  }

  public short getConstructorArg2PERSISTENCE()
  {
    return 0;
  }

  /**
   * Resetting the text after a normalized form has been cached leaves the cache stale, so this is
   * only for filling in text right after the persistence constructor.
   */
  public void setTextPERSISTENCE(String text)
  {
    m_text = text;
  }
  
}
