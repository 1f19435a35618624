package com.eldatra.common.gui.application;

import com.eldatra.common.gui.util.ValidatedInputStringDialog;
import com.eldatra.common.util.misc.Fetch;
import com.eldatra.common.util.misc.Tracer;
import com.eldatra.common.util.swing.SwingTestUtils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import junit.framework.TestCase;

public class FetchGuiApplicationTest extends TestCase
{
	/**
	 * The flag is static because Demo sets it while it is still being constructed, before the test
	 * holds any reference to it.
	 */
	static boolean s_splashShownDuringInit;

	static class Demo extends FetchGuiApplication
	{
		protected void initSplashScreenParams()
		{
			setSplashScreenWindowTitle("Starting demo");
		}

		protected void init()
		{
			// Only a frame that is showing and has the splash title counts. So the flag is set
			// only if the splash is up while init runs.
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
			{
				if (frames[i].isShowing() && "Starting demo".equals(frames[i].getTitle()))
				{
					s_splashShownDuringInit = true;
				}
			}
		}
	}

	public void testSplashWhileInitThenMainFrameAroundIt()
	{
		// preInit runs before the application object is built, and postInit runs after the frame
		// holds it.
		FetchGuiMain.preInit();
		Demo demo = new Demo();
		assertTrue(s_splashShownDuringInit);

		final boolean[] ended = {false};
		// endApplication is overridden to record the call instead of ending the application.
		FetchGuiMain frame = new FetchGuiMain()
		{
			public void endApplication()
			{
				ended[0] = true;
			}
		};
		frame.getContentPane().add(demo);
		FetchGuiMain.postInit(frame);
		assertTrue(frame.isShowing());
		// Dispatching WINDOW_CLOSING directly exercises the frame's close handling without a real
		// user.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(ended[0]);
		frame.dispose();
	}

	public void testTracerMenuAddsAClassAfterACancel()
	{
		// Development mode is switched on before the menu bar and its development menu are built.
		Fetch.setInDevelopmentMode("true");
		FetchMenuBar bar = new FetchMenuBar(null, "", "Demo");
		bar.addDevelopmentMenu();
		JMenu menu = bar.getMenu(0);
		JMenuItem turnOnForAClass = null;
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			if (menu.getItem(i).getText().equals("Turn Tracer On For A Class"))
			{
				turnOnForAClass = menu.getItem(i);
			}
		}
		// This search runs before any click, so it can only find a ValidatedInputStringDialog
		// window that already exists here.
		Window dialog = null;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++)
		{
			if (windows[i] instanceof ValidatedInputStringDialog)
			{
				dialog = windows[i];
			}
		}
		// Each answer is set up before the click that brings up the dialog. The first answer
		// cancels; the second enters a class name and presses OK.
		SwingTestUtils.answerInputDialog(dialog, "java.lang.String", "Cancel");
		turnOnForAClass.doClick();
		SwingTestUtils.answerInputDialog(dialog, "java.lang.String", "OK");
		turnOnForAClass.doClick();

		// Tracing covers only selected classes at WARNING level, so the warn call below prints
		// only if String was added through the dialog.
		Tracer.turnOn(Tracer.SELECTED_CLASSES);
		Tracer.setTraceLevel(Tracer.WARNING);
		// System.out is swapped for a buffer and restored in finally, so a failing warn call
		// cannot leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try
		{
			Tracer.warn(String.class, "m", "traced");
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().indexOf("traced") >= 0);
	}
}
