/*
 * Stand-in for the classic SwingWorker class (construct / finished / start / get), which no
 * registry serves. Hands on to javax.swing.SwingWorker.
 */
package com.eldatra.other.swingworker;

import java.util.concurrent.ExecutionException;

public abstract class SwingWorker
{
	private final javax.swing.SwingWorker m_worker = new javax.swing.SwingWorker()
	{
		protected Object doInBackground()
		{
			return construct();
		}

		protected void done()
		{
			finished();
		}
	};

	/**
	 * Computes the value; runs off the event thread.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event thread once construct has returned.
	 */
	public void finished()
	{
	}

	public void start()
	{
		m_worker.execute();
	}

	/**
	 * Waits for construct and returns its value, or null when it was interrupted or failed.
	 */
	public Object get()
	{
		try
		{
			return m_worker.get();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return null;
		}
		catch (ExecutionException e)
		{
			return null;
		}
	}
}
