package com.eldatra.common.gui.mvc.tools.descriptor;

import junit.framework.TestCase;

public class DescriptorXmlViewTest extends TestCase
{
	public void testViewFollowsModelChanges()
	{
		DescriptorXml model = new DescriptorXml();
		DescriptorXmlView view = new DescriptorXmlView(model);
		model.setPackageName("com.example");
		model.setDescriptorXmlString("<descriptor/>");
		assertEquals("com.example", view.getPackageNameTextField().getText());
		assertEquals("<descriptor/>", view.getDescriptorXmlStringTextPane().getText());

		DescriptorXml other = new DescriptorXml();
		other.setClassName("Order");
		view.setModel(other);
		assertEquals("Order", view.getClassNameTextField().getText());
		// The package field is empty because the second model never had a package name set.
		assertEquals("", view.getPackageNameTextField().getText());
	}
}
