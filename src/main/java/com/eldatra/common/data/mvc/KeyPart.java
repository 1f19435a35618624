/*
 * One comparable component of a Key, whose getText feeds toTextArray.
 */
package com.eldatra.common.data.mvc;

public interface KeyPart extends Comparable {
	public String getText();
	public String getTextLowerCaseNormalizedSeparators();
}
