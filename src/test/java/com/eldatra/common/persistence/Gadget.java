package com.eldatra.common.persistence;

/** A test object of the old persistence, built by GadgetFactory. */
public class Gadget extends PersistentObject
{
	/**
	 * Counts gadgets built by GadgetFactory; being static, the count carries over between tests in
	 * one JVM.
	 */
	public static int s_built = 0;
}
