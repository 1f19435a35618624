/*
 * Drives the descriptor generator's single Generate action. The action takes the XML text from the
 * model once, then acts on the model's two flags in turn. If display is on, it shows the text in a
 * new Informant frame titled with the full class name. If save is on, it writes the text to the
 * derived file path, asking before overwriting and creating missing folders.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.gui.mvc.ActionManager;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.informant.InformantFrame;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.swing.Windows;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class DescriptorXmlGeneratorController extends Controller
{
	// Action Ids
	public static final String ACTION_GENERATE = "Generate";

	public DescriptorXmlGeneratorController(DescriptorXmlGeneratorView view)
	{
		super(view);
		this.initialize();
	}

	public DescriptorXmlGenerator getDescriptorXmlGenerator()
	{
		return (DescriptorXmlGenerator)getModel();
	}

	public DescriptorXmlGeneratorView getDescriptorXmlGeneratorView()
	{
		return (DescriptorXmlGeneratorView)getView();
	}

	/**
	 * Ignores model events; the view does the reloading.
	 */
	public void modelChange(PropertyEvent evt)
	{
		if (evt.getPropertyName().equals("Model"))
		{
		}
		else if (evt.getPropertyName().equals("owner"))
		{
		}
	}

	/**
	 * No icons are registered for this controller's actions.
	 */
	protected Map buildActionIdToIconResourceIdMapCustom()
	{
		Map map = new HashMap();
		return map;
	}

	protected Map buildActionIdToActionMapCustom()
	{
		Map map = new HashMap();
		Action action = null;

		action = new ActionManager.Action(ACTION_GENERATE)
		{
			public void actionPerformedCustom(ActionEvent e)
			{
				// The XML is produced once and the same text is used for both display and save.
				String descriptorXmlAsString = getDescriptorXmlGenerator().generateDescriptorXmlAsString();

				if (getDescriptorXmlGenerator().getDisplayGeneratedClasses())
				{
					Informant informant = new Informant();
					// Each run opens a fresh frame, sized and placed on the east side of the
					// screen.
					informant.setDestinationToInformantFrame();

					InformantFrame descriptorFrame = informant.getInformantFrame();
					descriptorFrame.setTitle("DescriptorXml - " + getDescriptorXmlGenerator().getClassNameWithPackage());
					Windows.setSize(descriptorFrame, Windows.SIZE_MEDIUM_LARGE, Windows.SHAPE_VERTICAL_RECTANGLE);
					Windows.positionOnScreen(descriptorFrame, Windows.EAST);
					descriptorFrame.validate();

					informant.println(descriptorXmlAsString);
				}

				if (getDescriptorXmlGenerator().getSaveGeneratedClasses())
				{
					System.err.println("Saving classes");
					boolean save = false;

					String filePath = getDescriptorXmlGenerator().getAbsoluteFilePath();
					// getAbsoluteFilePath returns null when no root path is set; the user is
					// told and nothing is saved.
					if (filePath == null)
					{
						JOptionPane.showMessageDialog(getView(), "No root file path is set.", "Save Class Descriptor", JOptionPane.ERROR_MESSAGE);
						return;
					}
					File descriptorFile = new File(filePath);

					// An existing file is replaced only on a Yes answer; No or closing the dialog
					// leaves save false and nothing is written.
					if (descriptorFile.exists())
					{
						String msg = "Class Descriptor '" + descriptorFile.getAbsolutePath() + "' alredy exists. Overwrite?";
						int result = JOptionPane.showConfirmDialog(getView(), msg, "Save Class Descriptor", JOptionPane.YES_NO_OPTION);

						if (result == JOptionPane.YES_OPTION)
						{
							save = true;
						}
					}
					else
					{
						try
						{
							// A new file gets its parent folders and an empty file first; an
							// IOException is rethrown as the unchecked FetchRuntimeException and
							// ends the action before any write.
							descriptorFile.getParentFile().mkdirs();
							descriptorFile.createNewFile();
							save = true;
						}
						catch (IOException exception)
						{
							throw new FetchRuntimeException(exception);
						}
					}

					if (save)
					{
						// Writes the XML text into the chosen file through Files.replaceContents.
						Files.replaceContents(descriptorFile, descriptorXmlAsString);
					}
				}
			}
		};
		map.put(ACTION_GENERATE, action);
		return map;
	}
}
