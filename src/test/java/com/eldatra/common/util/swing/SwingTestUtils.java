package com.eldatra.common.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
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
		// The component is checked before its children, so find returns the outermost match,
		// possibly the root itself.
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
	 * Runs the step on the event thread every pause until it reports done, at most the given
	 * number of times. A step that acts on what shows there queues its action with invokeLater:
	 * it then comes after the events that showing queued (a JOptionPane dialog resets its value
	 * when it is shown).
	 */
	private static void repeatOnEventThread(final int times, final long pause, final Callable step)
	{
		// A separate thread lets the caller go on, for instance into a modal dialog that blocks
		// it; each check runs on the event thread through invokeAndWait.
		new Thread()
		{
			public void run()
			{
				// An array, so the event-thread runnable can set the flag the loop reads.
				final boolean[] done = {false};
				for (int i = 0; i < times && !done[0]; i++)
				{
					try
					{
						Thread.sleep(pause);
						SwingUtilities.invokeAndWait(new Runnable()
						{
							public void run()
							{
								try
								{
									// A step that throws counts as not done; the next try comes
									// after another pause.
									done[0] = ((Boolean)step.call()).booleanValue();
								}
								catch (Exception e)
								{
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

	/**
	 * Whether the component shows, asked under the tree lock, which showing holds until it has
	 * queued its events.
	 */
	private static boolean isShowing(Component component)
	{
		synchronized (component.getTreeLock())
		{
			return component.isShowing();
		}
	}

	/** Once the component shows, runs the action on the event thread. */
	public static void whenShowing(final Component component, final Runnable action)
	{
		// 200 tries 20 ms apart: about 4 seconds, then it gives up without error.
		repeatOnEventThread(200, 20, new Callable()
		{
			public Object call()
			{
				if (isShowing(component))
				{
					SwingUtilities.invokeLater(action);
					return Boolean.TRUE;
				}
				return Boolean.FALSE;
			}
		});
	}

	/** Once the dialog shows, types the text in its field and presses its button of that text. */
	public static void answerInputDialog(final Window dialog, final String text, final String button)
	{
		whenShowing(dialog, new Runnable()
		{
			public void run()
			{
				((JTextField)find(dialog, JTextField.class)).setText(text);
				((JOptionPane)find(dialog, JOptionPane.class)).setValue(button);
			}
		});
	}

	/** Answers the next dialogs that open: an input dialog with the text, others with OK. */
	public static void answerDialogs(final String text, final int count)
	{
		final List answered = new ArrayList();
		// 300 tries 50 ms apart: about 15 seconds.
		repeatOnEventThread(300, 50, new Callable()
		{
			public Object call()
			{
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++)
				{
					final JOptionPane pane = (JOptionPane)find(windows[i], JOptionPane.class);
					// Each pane is answered once, and only while its value is still unset.
					if (pane != null && !answered.contains(pane) && isShowing(windows[i])
						&& pane.getValue() == JOptionPane.UNINITIALIZED_VALUE)
					{
						// Recorded now, before the queued answer runs, so the next pass does not
						// queue a second one.
						answered.add(pane);
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								if (pane.getWantsInput())
								{
									// Set first so the text is in place when setting the value
									// ends the dialog.
									pane.setInputValue(text);
								}
								pane.setValue(new Integer(JOptionPane.OK_OPTION));
							}
						});
					}
				}
				return Boolean.valueOf(answered.size() >= count);
			}
		});
	}
}
