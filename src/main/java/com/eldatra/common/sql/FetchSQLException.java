package com.eldatra.common.sql;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.util.misc.Fetch;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * This class encapsulates a checked SQLException into a runtime error.  Use this to propagate an SQLException without
 * requiring callers to declare and catch it.  The getMessage() method displays the full text of all exceptions in the 
 * nested chain of SQLException objects.
 * 
 */
public class FetchSQLException extends FetchRuntimeException
{
	/**
	 * Return the full exception text including all exceptions in the nested SQLException.
	 */
	public static String getFullDescription(SQLException sqlException)
	{
		// sqlException must not be null, since the next line calls getNextException on it before
		// the loop test.
		StringBuffer buffer = new StringBuffer();
		// Numbers are added only when the chain holds more than one exception. A single error
		// reads "SQL Exception: ...", while a chain reads "SQL Exception 1: ...", "SQL Exception
		// 2: ..." and so on.
		boolean addErrorSequence = (sqlException.getNextException() != null);
		int errorCounter = 0;
		while (sqlException != null)
		{
		   errorCounter++;
		   buffer.append("SQL Exception");
		   if (addErrorSequence)
		   {
			   buffer.append(" ");
			   buffer.append(errorCounter);
		   }
		   buffer.append(": ");
		   buffer.append(sqlException.getMessage());
		   buffer.append("   SQL Error Code: ");
		   buffer.append(sqlException.getErrorCode());
		   buffer.append("   SQL State: ");
		   buffer.append(sqlException.getSQLState());
		   sqlException = sqlException.getNextException();				
		   // The separator goes only between entries, so the text never ends with a line break.
		   if (sqlException != null)
		   {
			   buffer.append(Fetch.LINE_SEPARATOR);
		   }
		}		
				
		return buffer.toString();
	}

	/**
	 * Constructor must encapsulate an SQLException.
	 */
	public FetchSQLException(SQLException sqlException)
	{		
		// The chain text is built once, here, and passed up as the message string.
		super(FetchSQLException.getFullDescription(sqlException), sqlException);
	}
	
	/**
	 * Return the full message that descibes the SQL exception chain.
	 */
	public String getMessage()
	{
		return super.getOuterMessage();
	}

	/**
	 * Testing harness.
	 */
	public static void main(String[] args)
	{ 
		try 
		{
			DbSession.establishCurrentSession("jdbc:odbc:EngDevelop", "engg", "<db-password>");
			DriverManager.setLogWriter(new PrintWriter(System.err));
			DbSession.getCurrent().executeQuery("select a,b from tyco2_wrapper1");
		}
	    catch (SQLException sqlException) 
		{
			throw new FetchSQLException(sqlException);
		}
	}
}
