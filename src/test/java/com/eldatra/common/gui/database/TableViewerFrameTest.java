package com.eldatra.common.gui.database;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.persistence.TestDatabase;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class TableViewerFrameTest extends TestCase
{
	/** Answers the next input dialog that opens with the given text. */
	private static void answerNextDialog(final String answer)
	{
		new Thread()
		{
			public void run()
			{
				for (int tries = 0; tries < 200; tries++)
				{
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
					{
						final JOptionPane pane = find(windows[i]);
						if (windows[i].isShowing() && pane != null)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									pane.setInputValue(answer);
									pane.setValue(new Integer(JOptionPane.OK_OPTION));
								}
							});
							return;
						}
					}
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		}.start();
	}

	private static JOptionPane find(Component component)
	{
		if (component instanceof JOptionPane)
		{
			return (JOptionPane)component;
		}
		if (component instanceof Container)
		{
			Component[] children = ((Container)component).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				JOptionPane pane = find(children[i]);
				if (pane != null)
				{
					return pane;
				}
			}
		}
		return null;
	}

	public void testDialogAnswerOpensSessionAndFrameShowsTable() throws Exception
	{
		DbSession session = TestDatabase.newSession();
		session.executeUpdate("DROP TABLE IF EXISTS viewed");
		session.executeUpdate("CREATE TABLE viewed (id INT, label VARCHAR(10))");
		session.executeUpdate("INSERT INTO viewed VALUES (1, 'one'), (2, 'two')");
		session.closeSession();

		final TableViewerFrame frame = new TableViewerFrame();
		frame.setVisible(true);
		try
		{
			answerNextDialog(TestDatabase.NAME + "," + TestDatabase.USER + "," + TestDatabase.PASSWORD);
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					((JMenuItem)frame.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
				}
			});
			assertEquals("jdbc:odbc:" + TestDatabase.NAME, frame.getDbSession().getConnectionName());
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					frame.getTableList().setSelectedValue("viewed", false);
				}
			});
			assertEquals(2, frame.getTable().getRowCount());
			assertEquals("two", frame.getTable().getValueAt(1, 1));
		}
		finally
		{
			frame.dispose();
			if (frame.getDbSession() != null)
			{
				frame.getDbSession().closeSession();
			}
		}
	}

	public void testEntryWithoutThreeValuesIsRefused()
	{
		answerNextDialog("onlyName,user");
		try
		{
			EstablishSessionDialog.showSessionDialog();
			fail();
		}
		catch (FetchRuntimeException e)
		{
			assertTrue(e.getMessage().startsWith("Invalid entry"));
		}
	}
}
