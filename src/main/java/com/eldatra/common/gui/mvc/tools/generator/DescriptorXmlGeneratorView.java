/*
 * The concrete generator view for descriptor XML. A DescriptorXmlView edits the generator's
 * DescriptorXml, and the generate button uses the Generate action of a
 * DescriptorXmlGeneratorController built for this view. Running main opens the view in a test
 * frame on the west side of the screen.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.gui.mvc.View;
import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXml;
import com.eldatra.common.gui.mvc.tools.descriptor.DescriptorXmlView;
import com.eldatra.common.util.swing.Windows;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;

public class DescriptorXmlGeneratorView extends AbstractGeneratorView
{
	public static void main(String[] args) throws Throwable
	{
		Windows.setFetchLookAndFeel();

		DescriptorXmlGenerator model = new DescriptorXmlGenerator();

		DescriptorXmlGeneratorView view = new DescriptorXmlGeneratorView(model);
		JFrame frame = Windows.TESTbuildAndShowFrame(view, "TEST FRAME - DescriptorXmlGeneratorView");
		Windows.positionOnScreen(frame, Windows.WEST);
	}

	public DescriptorXmlGeneratorView(DescriptorXmlGenerator model)
	{
		super(model);
	}

	public DescriptorXmlGenerator getDescriptorXmlGenerator()
	{
		return (DescriptorXmlGenerator)getModel();
	}

	protected DescriptorXmlView getDescriptorXmlView()
	{
		return (DescriptorXmlView)super.getDescriptorView();
	}

	protected Controller buildController()
	{
		return new DescriptorXmlGeneratorController(this);
	}

	protected View buildDescriptorView()
	{
		return new DescriptorXmlView();
	}

	/**
	 * With no model the subview is given null, clearing it; otherwise it is given the generator's
	 * DescriptorXml.
	 */
	protected void setValueDescriptorView()
	{
		DescriptorXml descriptorXml = null;

		if (hasModel())
		{
			descriptorXml = getDescriptorXmlGenerator().getDescriptorXml();
		}

		getDescriptorXmlView().setModel(descriptorXml);
	}

	protected JButton buildGenerateButton()
	{
		// The button takes its behaviour from the controller's Generate action, so clicking it
		// runs the display and save steps.
		Action action = getController().getAction(DescriptorXmlGeneratorController.ACTION_GENERATE);
		return new JButton(action);
	}
}
