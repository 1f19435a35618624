/*
 * Provides the generator manager's two actions. "Choose..." opens a file chooser at the current
 * root and stores the picked folder, or the parent folder of a picked file, as the new root path.
 * "Refresh" rebuilds the manager's type-to-file map inside a SwingWorker, showing a wait cursor
 * until the worker finishes.
 */
package com.eldatra.common.gui.mvc.tools.generator;

import com.eldatra.common.data.object.PropertyEvent;
import com.eldatra.common.gui.mvc.ActionManager;
import com.eldatra.common.gui.mvc.Controller;
import com.eldatra.other.swingworker.SwingWorker;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JFileChooser;

public class GeneratorManagerController extends Controller
{
	// Action Ids
	public static final String ACTION_CHOOSE_ROOT_FILE_PATH = "chooseRootFilePath";
	public static final String ACTION_REFRESH_FILES = "refreshFiles";

	public GeneratorManagerController(GeneratorManagerView view)
	{
		super(view);
		this.initialize();
	}

	public GeneratorManager getGeneratorManager()
	{
		return (GeneratorManager)getModel();
	}

	public GeneratorManagerView getGeneratorManagerView()
	{
		return (GeneratorManagerView)getView();
	}

	/**
	 * Ignores model events; it keeps no state of its own to reload.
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
	 * No icons are registered for these actions.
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

		// ACTION_CHOOSE_ROOT_FILE_PATH
		action = new ActionManager.Action("Choose...")
		{
			public void actionPerformedCustom(ActionEvent e)
			{
				// With no root path set the chooser starts in its default directory.
				JFileChooser chooser = new JFileChooser(getGeneratorManager().getRootFilePath());
				chooser.setMultiSelectionEnabled(false);
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

				int rc = chooser.showOpenDialog(getGeneratorManagerView());

				if (rc == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();

					// The chooser accepts files and folders; picking a file makes its folder the
					// root.
					if (file.isFile())
					{
						file = file.getParentFile();
					}

					getGeneratorManager().setRootFilePath(file.getAbsolutePath());
				}
			}
		};
		map.put(ACTION_CHOOSE_ROOT_FILE_PATH, action);

		// ACTION_REFRESH_FILES
		action = new ActionManager.Action("Refresh")
		{
			public void actionPerformedCustom(ActionEvent e)
			{
				SwingWorker worker = new SwingWorker()
				{
					public Object construct()
					{
						// The wait cursor is set when the worker's construct begins and is reset
						// in finished, so it stays for the whole scan.
						getGeneratorManagerView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						getGeneratorManager().buildTypeToFileItemMap();

						return null;
					}

					public void finished()
					{
						getGeneratorManagerView().setCursor(Cursor.getDefaultCursor());
					}
				};
				worker.start();
			}
		};
		map.put(ACTION_REFRESH_FILES, action);

		return map;
	}
}
