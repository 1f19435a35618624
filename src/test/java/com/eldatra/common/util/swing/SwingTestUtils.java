package com.eldatra.common.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Finds the components of a window for the Swing tests.
 */
public class SwingTestUtils
{
	/** Every component of the type in the tree, depth first. */
	public static List findAll(Component root, Class type)
	{
		List found = new ArrayList();
		collect(root, type, found);
		return found;
	}

	/** The first component of the type in the tree, or null. */
	public static Component find(Component root, Class type)
	{
		List found = findAll(root, type);
		return found.isEmpty() ? null : (Component)found.get(0);
	}

	private static void collect(Component component, Class type, List found)
	{
		if (type.isInstance(component))
		{
			found.add(component);
		}
		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				collect(children[i], type, found);
			}
		}
	}

	/**
	 * Once the component shows, runs the action on the event thread. The check is made there,
	 * after any hiding still pending, and under the tree lock, which showing holds until it has
	 * queued its events; the action comes after those (a JOptionPane dialog resets its value when
	 * it is shown).
	 */
	public static void whenShowing(final Component component, final Runnable action)
	{
		new Thread()
		{
			public void run()
			{
				final boolean[] done = {false};
				for (int i = 0; i < 200 && !done[0]; i++)
				{
					try
					{
						Thread.sleep(20);
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								boolean showing;
								synchronized (component.getTreeLock())
								{
									showing = component.isShowing();
								}
								if (showing)
								{
									SwingUtilities.invokeLater(action);
									done[0] = true;
								}
							}
						});
					}
					catch (Exception e)
					{
					}
				}
			}
		}.start();
	}

	/** Answers the next dialogs that open: an input dialog with the text, others with OK. */
	public static void answerDialogs(final String text, final int count)
	{
		new Thread()
		{
			public void run()
			{
				int answered = 0;
				for (int tries = 0; tries < 300 && answered < count; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
					{
						final JOptionPane pane = (JOptionPane)SwingTestUtils.find(windows[i], JOptionPane.class);
						if (windows[i].isShowing() && pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
						{
							answered++;
							try
							{
								SwingUtilities.invokeAndWait(new Runnable()
								{
									public void run()
									{
										if (pane.getWantsInput())
										{
											pane.setInputValue(text);
										}
										pane.setValue(new Integer(JOptionPane.OK_OPTION));
									}
								});
							}
							catch (Exception e)
							{
							}
						}
					}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
					}
				}
			}
		}.start();
	}
}
