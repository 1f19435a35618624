package com.eldatra.common.gui.database;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.persistence.TestDatabase;
import com.eldatra.common.util.swing.SwingTestUtils;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

public class TableViewerFrameTest extends TestCase
{
	public void testDialogAnswerOpensSessionAndFrameShowsTable() throws Exception
	{
		DbSession session = TestDatabase.newSession();
		// The table is dropped first so that a rerun starts from the same two rows.
		session.executeUpdate("DROP TABLE IF EXISTS viewed");
		session.executeUpdate("CREATE TABLE viewed (id INT, label VARCHAR(10))");
		session.executeUpdate("INSERT INTO viewed VALUES (1, 'one'), (2, 'two')");
		// This setup session is closed; the frame works through the session it opens from the
		// dialog answer.
		session.closeSession();

		final TableViewerFrame frame = new TableViewerFrame();
		frame.setVisible(true);
		try
		{
			// The answer is set up before the click that brings up the dialog. It holds the three
			// comma-separated values the dialog expects.
			SwingTestUtils.answerDialogs(TestDatabase.NAME + "," + TestDatabase.USER + "," + TestDatabase.PASSWORD, 1);
			// invokeAndWait runs the click on the event thread and returns only after it has been
			// handled, so the next line sees the new session.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					((JMenuItem)frame.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick();
				}
			});
			// The connection name is the ODBC URL prefix followed by the database name.
			assertEquals("jdbc:odbc:" + TestDatabase.NAME, frame.getDbSession().getConnectionName());
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					frame.getTableList().setSelectedValue("viewed", false);
				}
			});
			assertEquals(2, frame.getTable().getRowCount());
			// Row 1, column 1 is the label of the second inserted row.
			assertEquals("two", frame.getTable().getValueAt(1, 1));

			// Refresh List empties the view; choosing the same table again shows it again.
			SwingUtilities.invokeAndWait(new Runnable()
			{
				public void run()
				{
					java.util.Iterator i = SwingTestUtils.findAll(frame, JButton.class).iterator();
					while (i.hasNext())
					{
						JButton button = (JButton)i.next();
						if (button.getText().equals("Refresh List"))
						{
							button.doClick();
						}
					}
					// This check runs in the same event-thread task as the refresh, so nothing can
					// refill the table in between.
					assertEquals(0, frame.getTable().getRowCount());
					frame.getTableList().setSelectedValue("viewed", false);
				}
			});
			assertEquals(2, frame.getTable().getRowCount());
		}
		finally
		{
			frame.dispose();
			// A session exists only if the dialog step got far enough, so it is closed only when
			// present.
			if (frame.getDbSession() != null)
			{
				frame.getDbSession().closeSession();
			}
		}
	}

	public void testEntryWithoutThreeValuesIsRefused()
	{
		// Only two values are given, so the dialog must throw an exception whose message starts
		// with "Invalid entry".
		SwingTestUtils.answerDialogs("onlyName,user", 1);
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
