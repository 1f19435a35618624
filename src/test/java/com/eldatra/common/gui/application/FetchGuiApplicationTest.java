package com.eldatra.common.gui.application;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import junit.framework.TestCase;

public class FetchGuiApplicationTest extends TestCase
{
	static boolean s_splashShownDuringInit;

	static class Demo extends FetchGuiApplication
	{
		protected void initSplashScreenParams()
		{
			setSplashScreenWindowTitle("Starting demo");
		}

		protected void init()
		{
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
		FetchGuiMain.preInit();
		Demo demo = new Demo();
		assertTrue(s_splashShownDuringInit);

		final boolean[] ended = {false};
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
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(ended[0]);
		frame.dispose();
	}
}
