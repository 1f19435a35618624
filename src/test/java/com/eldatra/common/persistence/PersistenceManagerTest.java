/*
 * Checks that PersistenceManager retrieves Gadgets through GadgetFactory, where the same key given
 * as an array, a list or an ObjectKey yields the one cached object; the static Gadget.s_built
 * counts how many objects were built.
 */
package com.eldatra.common.persistence;

import com.eldatra.common.error.FetchRuntimeException;

import java.util.Arrays;

import junit.framework.TestCase;

public class PersistenceManagerTest extends TestCase
{
	public void testObjectsComeThroughTheirFactoryAndCache()
	{
		PersistenceManager manager = PersistenceManager.getCurrent();
		// The first retrieval builds the object. s_built is static and starts at 0, so the counts
		// assume no other test built a Gadget earlier in the same JVM.
		Gadget byArray = (Gadget)manager.retrieveObject(Gadget.class, new String[] {"acme", "x1"});
		assertEquals(1, Gadget.s_built);
		assertSame(byArray, manager.retrieveObject(Gadget.class, Arrays.asList(new String[] {"acme", "x1"})));
		assertSame(byArray, manager.retrieveObject(Gadget.class, ObjectFactory.getFactory(Gadget.class).newKey(new String[] {"acme", "x1"})));
		assertEquals(1, Gadget.s_built);
		// The key "acme" differs from ("acme", "x1"), so a second Gadget is built and s_built
		// rises to 2.
		assertNotSame(byArray, manager.retrieveObject(Gadget.class, "acme"));
		assertEquals(2, Gadget.s_built);
	}

	public void testClassWithoutFactoryIsRefused()
	{
		try
		{
			PersistenceManager.getCurrent().retrieveObject(String.class, "x");
			fail();
		}
		catch (FetchRuntimeException e)
		{
			// No factory is found for String, and the failure arrives as a FetchRuntimeException
			// wrapping a ClassNotFoundException.
			assertTrue(e.getWrappedThrowable() instanceof ClassNotFoundException);
		}
	}

	public void testMissingKeyGivesNull()
	{
		// GadgetFactory returns no data for the maker "none", so buildObjectCustom returns null
		// and the retrieval gives null.
		assertNull(PersistenceManager.getCurrent().retrieveObject(Gadget.class, new String[] {"none", "x1"}));
	}
}
