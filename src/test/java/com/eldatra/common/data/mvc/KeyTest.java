/*
 * JUnit 3 tests for Key: value equality of separately built keys across several owner shapes,
 * ordering between keys, the text printed by Key.main, and setRelativeKey refusing a key that
 * carries an owner key. Each test builds its own keys, and setUp and tearDown hold no state.
 */
package com.eldatra.common.data.mvc;

import junit.framework.TestCase;

public class KeyTest
    extends TestCase
{


  protected void setUp()
  {
  }


  protected void tearDown()
  {
  }




  /**
   * Each pair is built from separate but equal arguments, so the assertions check value equality
   * rather than identity; the second key of each owned pair uses the second owner instance, so
   * owners must also compare by value.
   */
  public void testEqualsMethod()
  {
    Class aClass = Object.class;
    Key relativeEmpty1 = null;
    Key relativeEmpty2 = null;
    Key relativeSingle1 = null;
    Key relativeSingle2 = null;
    Key relativeComposite1 = null;
    Key relativeComposite2 = null;

    Key noOwnerEmpty1 = null;
    Key noOwnerEmpty2 = null;
    Key noOwnerSingle1 = null;
    Key noOwnerSingle2 = null;
    Key noOwnerComposite1 = null;
    Key noOwnerComposite2 = null;

    Key singleOwnerEmpty1 = null;  Key singleOwnerEmpty2 = null;
    Key singleOwnerSingle1 = null;  Key singleOwnerSingle2 = null;
    Key singleOwnerComposite1 = null;  Key singleOwnerComposite2 = null;

    Key compositeOwnerSingle1 = null;  Key compositeOwnerSingle2 = null;
    Key compositeOwnerComposite1 = null;  Key compositeOwnerComposite2 = null;

    Key multiOwner1 = null;  Key multiOwner2 = null;


    String mountPointName = "$Data";



    // "" and new String() are distinct objects with the same empty text.
    relativeEmpty1 = Key.newInstance(aClass, "");
    relativeEmpty2 = Key.newInstance(aClass, new String());

    relativeSingle1 = Key.newInstance(aClass, "abc");
    relativeSingle2 = Key.newInstance(aClass, "abc");

    relativeComposite1 = Key.newInstance(aClass, new String[] {"abc", "def"});
    relativeComposite2 = Key.newInstance(aClass, new String[] {"abc", "def"});




    // Four-argument form with mountPointName and a null owner, unlike the two-argument relative
    // keys above.
    noOwnerEmpty1 = Key.newInstance(aClass, mountPointName, null, "");
    noOwnerEmpty2 = Key.newInstance(aClass, mountPointName, null, new String());

    noOwnerSingle1 = Key.newInstance(aClass, mountPointName, null, "abc");
    noOwnerSingle2 = Key.newInstance(aClass, mountPointName, null, "abc");

    noOwnerComposite1 = Key.newInstance(aClass, mountPointName, null, new String[] {"abc", "def"});
    noOwnerComposite2 = Key.newInstance(aClass, mountPointName, null, new String[] {"abc", "def"});




    singleOwnerEmpty1 = Key.newInstance(aClass, null, noOwnerSingle1, "");
    singleOwnerEmpty2 = Key.newInstance(aClass, null, noOwnerSingle2, "");

    singleOwnerSingle1 = Key.newInstance(aClass, null, noOwnerSingle1, "abc");
    singleOwnerSingle2 = Key.newInstance(aClass, null, noOwnerSingle2, "abc");

    singleOwnerComposite1 = Key.newInstance(aClass, null, noOwnerSingle1, new String[] {"abc", "def"});
    singleOwnerComposite2 = Key.newInstance(aClass, null, noOwnerSingle2, new String[] {"abc", "def"});





    compositeOwnerSingle1 = Key.newInstance(aClass, null, noOwnerComposite1, "abc");
    compositeOwnerSingle2 = Key.newInstance(aClass, null, noOwnerComposite2, "abc");

    compositeOwnerComposite1 = Key.newInstance(aClass, null, noOwnerComposite1, new String[] {"abc", "def"});
    compositeOwnerComposite2 = Key.newInstance(aClass, null, noOwnerComposite2, new String[] {"abc", "def"});



    // Two levels of ownership: the owner singleOwnerSingle1 itself has the owner noOwnerSingle1.
    multiOwner1 = Key.newInstance(aClass, null, singleOwnerSingle1, "abc");
    multiOwner2 = Key.newInstance(aClass, null, singleOwnerSingle2, "abc");


    assertEquals(relativeEmpty1, relativeEmpty2);
    assertEquals(relativeSingle1, relativeSingle2);
    assertEquals(relativeComposite1, relativeComposite2);

    assertEquals(noOwnerEmpty1, noOwnerEmpty2);
    assertEquals(noOwnerSingle1, noOwnerSingle2);
    assertEquals(noOwnerComposite1, noOwnerComposite2);

    assertEquals(singleOwnerEmpty1, singleOwnerEmpty2);
    assertEquals(singleOwnerSingle1, singleOwnerSingle2);
    assertEquals(singleOwnerComposite1, singleOwnerComposite2);


    assertEquals(compositeOwnerSingle1, compositeOwnerSingle2);
    assertEquals(compositeOwnerComposite1, compositeOwnerComposite2);

    assertEquals(multiOwner1, multiOwner2);
  }

  /** Key and TextKeyPart are Immutable; the interface KeyPart promises nothing of its implementations. */
  public void testMainSaysKeysAreImmutable()
  {
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    java.io.PrintStream stdout = System.out;
    // Redirects stdout to a buffer with autoflush so main's output is captured; the finally block
    // restores the real stream even if main throws.
    System.setOut(new java.io.PrintStream(out, true));
    try
    {
      Key.main(new String[0]);
    }
    finally
    {
      System.setOut(stdout);
    }
    // Trimming and collapsing whitespace compares the four printed words whether they were
    // separated by spaces or by line breaks.
    assertEquals("true false true true", out.toString().trim().replaceAll("\\s+", " "));
  }

  public void testKeysOfDifferentClassesOrderByClassName()
  {
    Key string = Key.newInstance(String.class, "$m", null, "b");
    Key integer = Key.newInstance(Integer.class, "$m", null, "a");
    // Here Integer precedes String both by class name and by text ("a" before "b"); the third
    // assertion keeps the class fixed, so only the text decides.
    assertTrue(integer.compareTo(string) < 0);
    assertTrue(string.compareTo(integer) > 0);
    assertTrue(Key.newInstance(String.class, "$m", null, "a").compareTo(string) < 0);
  }

  public void testRelativeKeyWithOwnerIsRefused()
  {
    Key owner = Key.newInstance(String.class, "$m", null, "owner");
    Key withOwner = Key.newInstance(String.class, null, owner, "child");
    try
    {
      // setRelativeKey validates before storing, so RelativeKeyHasOwnerException is expected here;
      // reaching fail() means the key was accepted.
      new com.eldatra.common.data.application.Application().setRelativeKey(withOwner);
      fail();
    }
    catch (RelativeKeyHasOwnerException e)
    {
    }
  }
}
