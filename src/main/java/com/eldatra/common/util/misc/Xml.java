/*
 * Has no members; the private constructor stops anything outside the class from creating an
 * instance.
 */
package com.eldatra.common.util.misc;

public class Xml { 	

	private Xml() { super(); }

}
