/*
 * A generator model wrapping a DescriptorXml. It reads the package name, class name and XML text
 * from that descriptor and derives the file the XML is saved to under the root folder. Generating
 * the XML returns the descriptor's own XML string unchanged.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXml;

import org.apache.commons.lang.StringUtils;

public class DescriptorXmlGenerator extends AbstractGenerator
{
	public static final String SUFFIX_DESCRIPTOR_XML = ".descriptor.xml";

	// Property Names
	public static final String PROPERTY_DESCRIPTOR_XML = "descriptorXml";

	// Property Variables
	private DescriptorXml m_descriptorXml;

	public void initialize()
	{
		super.initialize();

		m_descriptorXml = new DescriptorXml();
	}

	// Property: DescriptorXml descriptorXml
	public DescriptorXml getDescriptorXml()
	{
		return (DescriptorXml)super.getPropertyValue(PROPERTY_DESCRIPTOR_XML);
	}

	public boolean setDescriptorXml(DescriptorXml newValue)
	{
		return super.setPropertyValue(PROPERTY_DESCRIPTOR_XML, newValue);
	}

	public String getPackageName()
	{
		// Every accessor that reads through the descriptor needs a non-null descriptor property,
		// or it throws NullPointerException.
		return getDescriptorXml().getPackageName();
	}

	public String getClassName()
	{
		return getDescriptorXml().getClassName();
	}

	public String getDescriptorXmlString()
	{
		return getDescriptorXml().getDescriptorXmlString();
	}

	public String getAbsoluteFilePath()
	{
		String filePath = getRootFilePath();

		// With no root folder set there is no target file, and callers get null.
		if (filePath == null)
		{
			return null;
		}

		// Example: root "/src", package "a.b" and class "Foo" give "/src/a/b/Foo.descriptor.xml".
		filePath = filePath + "/" + StringUtils.replace(getPackageName(), ".", "/") + "/" + getClassName() + SUFFIX_DESCRIPTOR_XML;
		return filePath;
	}

	public String getClassNameWithPackage()
	{
		return getPackageName() + "." + getClassName();
	}

	public synchronized String generateDescriptorXmlAsString()
	{
		return getDescriptorXmlString();
	}
}
