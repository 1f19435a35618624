/*
 * Declares a class with no members, so it provides no behaviour.
 */
package com.eldatra.common.util.misc;

public class HtmlDomUtils {

}
