package com.eldatra.common.informant;

import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JTextArea;

import junit.framework.TestCase;

public class InformantTest extends TestCase
{
	public void testLevelsTextAreaLogFileAndStream() throws Exception
	{
		Informant informant = new Informant();
		JTextArea textArea = new JTextArea();
		informant.setDestinationToTextArea(textArea);
		// At level 2, the level-2 message is written and the level-3 message is left out.
		informant.setLogLevel(Informant.LOG_LEVEL_2);
		File log = File.createTempFile("informant", ".log");
		informant.setLogFile(log);
		informant.setWriteToFile(true);

		informant.println("shown", Informant.LOG_LEVEL_2);
		informant.println("hidden", Informant.LOG_LEVEL_3);
		// The stream flushes automatically on println; the explicit flush follows as well.
		PrintStream stream = new PrintStream(new InformantOutputStream(informant), true);
		stream.println("from stream");
		stream.flush();

		String text = textArea.getText();
		assertTrue(text, text.indexOf("shown") >= 0 && text.indexOf("from stream") >= 0);
		assertEquals(-1, text.indexOf("hidden"));
		assertTrue(Files.contentsAsString(log).indexOf("shown") >= 0);
	}

	public void testCancelledProcessStopsAndIsReported() throws Exception
	{
		// The process notifies the gate at iteration 10, so cancellation comes only after progress
		// has started and the "ten" message exists.
		final Object gate = new Object();
		ProgressNotifier.Process process = new ProgressNotifier.Process()
		{
			protected void run() throws ProgressCancelledException
			{
				setMaxProgress(1000);
				for (int i = 0; i < 1000; i++)
				{
					incrementCurrentProgress();
					if (i == 10)
					{
						addMessage("ten");
						synchronized (gate)
						{
							gate.notifyAll();
						}
					}
					try
					{
						Thread.sleep(5);
					}
					catch (InterruptedException e)
					{
					}
					// The process checks for cancellation once per step. With a 5 ms pause per
					// step, 1000 steps take about 5 seconds, which leaves time to cancel.
					cancelIfRequested();
				}
			}
		};
		ProgressNotifier notifier = new ProgressNotifier(process, false, null);
		// The process is started while the test holds the gate, so it cannot notify until wait
		// releases the monitor. The notification therefore cannot be missed, and wait gives up
		// after 5 seconds.
		synchronized (gate)
		{
			notifier.start();
			gate.wait(5000);
		}
		notifier.tryToCancel();
		notifier.waitUntilFinished();
		assertEquals(ProgressNotifier.CANCELLED, notifier.getStatus());
		assertTrue(notifier.getCurrentProgress() < 1000);
		// Messages are kept in order: the added "ten" comes first, then the cancellation
		// exception.
		assertEquals("ten", notifier.getMessages().get(0));
		assertTrue(notifier.getMessages().get(1) instanceof ProgressCancelledException);
	}

	public void testDiagnosticsPrintTimedActivitiesAsCsv() throws Exception
	{
		DiagnosticManager manager = new DiagnosticManager();
		// The activity is registered at level 1 and the manager's level is set to 1; the
		// assertions expect this activity to be measured.
		manager.registerActivity("load", 1);
		manager.setLevel(1);
		manager.activityStarted("load");
		Thread.sleep(20);
		manager.activityEnded("load");
		String csv = manager.getElapsedTimesString(Arrays.asList(new String[] {"load", "unknown"}),
			DiagnosticManager.FORMAT_COMMA_SEPARATED_VALUES);
		// The output holds one value per requested name, in the order the names were given.
		String[] values = csv.split(",");
		assertEquals(2, values.length);
		// The activity spanned a 20 ms sleep, so its elapsed value must be at least 20.
		assertTrue(csv, Long.parseLong(values[0].trim()) >= 20);
		assertEquals("NOT MEASURED", values[1].trim());
		assertEquals("\t", DiagnosticManager.getFormatDelimiter(DiagnosticManager.FORMAT_TAB_SEPARATED_VALUES));
	}
}
