/*
 * Copies the rows of one table in a source database into a target table, first creating the target
 * table or adding the columns it lacks. copyTable reads the input table's column metadata through
 * a one-row select. It then either alters an existing output table or creates a new one, and
 * finally hands off to copyData, which reads the matching rows and issues one INSERT per row. The
 * two DbSession objects built in the constructor are shared by every method: reads go through the
 * input session, while existence checks, DDL and inserts go through the output session. Column
 * metadata travels between methods as parallel lists indexed by column position.
 */
package com.eldatra.common.util.misc;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.persistence.ConnectionUtils;
import com.eldatra.common.persistence.DbSession;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * MySQLDbCopier copies one table from a database to another, creating columns and the
 * output table if necessary.  It assumes MySQL as the database.
 */
public class MySQLDbCopier {
	
	private String m_inputDb;
	private String m_inputDbUser;
	private String m_inputDbPass;
	private String m_outputDb;	
	private String m_outputDbUser;
	private String m_outputDbPass;
	/**
	 * Created once in the constructor and reused for every copy; m_dbSessionIn only runs selects,
	 * m_dbSessionOut runs the existence check, the table DDL and the inserts.
	 */
	private DbSession m_dbSessionIn;
	private DbSession m_dbSessionOut;
	
	/**
	 * @param inputDb -  DB for input table.
	 * @param outputDb - DB for output table.
	 */
	public MySQLDbCopier(String inputDb, String inputDbUser, String inputDbPass, 
	                     String outputDb, String outputDbUser, String outputDbPass) {
		m_inputDb = inputDb;
		m_inputDbUser = inputDbUser;
		m_inputDbPass = inputDbPass;
		m_outputDb = outputDb;
		m_outputDbUser = outputDbUser;
		m_outputDbPass = outputDbPass;
		// The database argument is appended to a "jdbc:odbc:" prefix, so it is an ODBC data source
		// name, matching the "dsn name" wording in the usage text.
		m_dbSessionIn = new DbSession("jdbc:odbc:"+m_inputDb, m_inputDbUser, m_inputDbPass);
		m_dbSessionOut = new DbSession("jdbc:odbc:"+m_outputDb, m_outputDbUser, m_outputDbPass);
    }
	
	/**
	 * Passes a null where clause, which the three-argument overload turns into an empty string.
	 */
	public void copyTable(String inputTableName, String outputTableName) {
		copyTable(inputTableName, outputTableName, null);
	}	
	
	public void copyTable(String inputTableName, String outputTableName, String whereClause) {
		// Without this, a null clause would be concatenated into the SQL as the text "null".
		if (whereClause == null) whereClause = "";
		// Checked before reading any metadata; the result decides later whether the output table
		// is altered or created.
		boolean outputTableExists = ConnectionUtils.doesTableExist(m_dbSessionOut.getAvailableConnection(), outputTableName);
		System.out.println("Moving\n\tFrom: '"+m_inputDb+"'.'"+inputTableName+"'\n\tTo: '"+m_outputDb+"'.'"+outputTableName+"'");
		// These five lists are parallel: index i in each describes the same input column, with
		// length, nullability and scale boxed as Integer.
		ArrayList inputColumnNames = new ArrayList();
		ArrayList inputColumnTypes = new ArrayList();
		ArrayList inputColumnLengths = new ArrayList();
		ArrayList inputColumnNulls = new ArrayList();	
		ArrayList inputColumnScales = new ArrayList();
		ArrayList outputColumnNamesExisting = new ArrayList();
		// construct select used to read column meta data
		String columnSQL = "SELECT * FROM "+inputTableName+" "+whereClause+" LIMIT 1";
		try {
			// do a select to get meta data info
			ResultSet rsInputColumns = m_dbSessionIn.executeQuery(columnSQL);
			// A null result set leaves every list empty, so the later steps see zero columns.
			if(rsInputColumns != null){
				// For each column, add a record to our collections
				ResultSetMetaData rsmd = rsInputColumns.getMetaData();
				int numCols = rsmd.getColumnCount();
				// JDBC column indexes start at 1, so the loop runs from 1 to numCols inclusive;
				// getColumnDisplaySize is what is later written as the column length.
				for(int i=1;i<numCols+1;i++) {
					inputColumnNames.add(rsmd.getColumnName(i));
					inputColumnLengths.add(new Integer(rsmd.getColumnDisplaySize(i)));
					inputColumnTypes.add(rsmd.getColumnTypeName(i));
					inputColumnNulls.add(new Integer(rsmd.isNullable(i)));
					inputColumnScales.add(new Integer(rsmd.getScale(i)));
				}
			}
			// The metadata result set is closed before any query runs on the output session.
			m_dbSessionIn.closeResultSet(rsInputColumns);
			if (outputTableExists) {
				// Only the names of the existing output columns are gathered; their types and
				// lengths are never compared with the input.
				ResultSet rsOutputColumns = m_dbSessionOut.executeQuery("SELECT * FROM "+outputTableName+" LIMIT 1");
				if(rsOutputColumns != null){
					// For each column, add a record to our collections
					ResultSetMetaData rsmd = rsOutputColumns.getMetaData();
					int numCols = rsmd.getColumnCount();
					for(int i=1;i<numCols+1;i++) {
						outputColumnNamesExisting.add(rsmd.getColumnName(i));
					}
				}
				m_dbSessionOut.closeResultSet(rsOutputColumns);
				// add any columns from input collection that aren't in output
				alterOutputTableIfNeccessay(outputTableName, inputColumnNames, inputColumnLengths, inputColumnTypes, 
				                            inputColumnNulls, inputColumnScales, outputColumnNamesExisting);
			}
			// outputTableExists is not changed above, so exactly one of the alter and create paths
			// runs.
			if(!outputTableExists){
				createOutputTable(outputTableName, inputColumnNames, inputColumnLengths, inputColumnTypes, inputColumnNulls, inputColumnScales);
			}
			// Finally copy data
			copyData(inputTableName, outputTableName, inputColumnNames, whereClause);
		}
		catch (SQLException e) {
			// The checked SQLException is wrapped in a runtime exception, so "Finished" is printed
			// only when every step succeeded.
			throw new FetchRuntimeException(e);
		}
		System.out.println("Finished");
	}

	/**
	 * Selects the named columns from the input table and writes each row to the output table as a
	 * separate INSERT statement built as text.
	 */
	private void copyData(String inputTableName, String outputTableName, ArrayList columns, String whereClause) {
		StringBuffer sqlSelectBuffer = new StringBuffer();
		sqlSelectBuffer.append("SELECT ");
		// Each name is followed by a comma and the final comma is removed below, so columns [id,
		// name] give "SELECT id,name".
		for (int i=0; i<columns.size(); i++) {
			sqlSelectBuffer.append((String)columns.get(i));
			sqlSelectBuffer.append(",");
		}
		String sqlSelect = sqlSelectBuffer.toString();
		sqlSelect = sqlSelect.trim();
		if (sqlSelect.endsWith(",")) {
			sqlSelect = sqlSelect.substring(0, sqlSelect.length()-1);
		}
		// The where clause is appended verbatim after a space, so it has to be complete SQL, such
		// as "WHERE id > 5".
		sqlSelect += " FROM "+inputTableName+" "+whereClause;
		try {
			ResultSet rsSelect = m_dbSessionIn.executeQuery(sqlSelect);
			if(rsSelect != null){
				// Each row is inserted as soon as it is read; the shown code does no batching.
				while(rsSelect.next()){
					ArrayList values = new ArrayList();
					String sqlInsert = "";
					for(int i=1;i<columns.size()+1;i++){
						// Every value is fetched with getString, whatever its column type, and
						// passed through DbSession.asDbString below.
						values.add(rsSelect.getString(i));
					}
					StringBuffer sqlInsertBuffer = new StringBuffer();
					sqlInsertBuffer.append("INSERT INTO ");
					sqlInsertBuffer.append(outputTableName);
					sqlInsertBuffer.append("(");
					for (int i=0; i<columns.size(); i++) {
						sqlInsertBuffer.append((String)columns.get(i));
						sqlInsertBuffer.append(",");
					}
					sqlInsert = sqlInsertBuffer.toString();
					sqlInsert = sqlInsert.trim();
					if (sqlInsert.endsWith(",")) {
						sqlInsert = sqlInsert.substring(0, sqlInsert.length()-1);
					}
					// The buffer is rebuilt from the trimmed prefix so that the values follow
					// "VALUES ( ".
					sqlInsert += ") VALUES ( ";
					sqlInsertBuffer = new StringBuffer(sqlInsert);
					for (int i=0; i<values.size(); i++) {
						sqlInsertBuffer.append(DbSession.asDbString((String)values.get(i)));
						sqlInsertBuffer.append(",");
					}
					sqlInsert = sqlInsertBuffer.toString();
					sqlInsert = sqlInsert.trim();
					if (sqlInsert.endsWith(",")) {
						sqlInsert = sqlInsert.substring(0, sqlInsert.length()-1);
					}
					// For example, columns [id, name] with values "1" and "x" give "INSERT INTO
					// out(id,name) VALUES ( " followed by asDbString("1"), a comma,
					// asDbString("x") and ")".
					sqlInsert += ")";
					m_dbSessionOut.executeUpdate(sqlInsert);
				}
			}			
			m_dbSessionIn.closeResultSet(rsSelect);
		}
		catch (SQLException e) {
			throw new FetchRuntimeException(e);
		}	
	}

	/**
	 * Builds a single ALTER TABLE statement with one ADD COLUMN clause for each input column whose
	 * name is absent from the output list; List.contains compares names with String.equals, so the
	 * match is case-sensitive.
	 */
	private void alterOutputTableIfNeccessay(String tableName, ArrayList inputColumnNames, ArrayList inputColumnLengths, ArrayList inputColumnTypes, ArrayList inputColumnNulls, ArrayList inputColumnScales, ArrayList outputColumnNamesExisting) {
		String alterSQL = "";
		boolean nulls = false;
		for (int i=0; i<inputColumnNames.size(); i++) {
			String inputColumn = (String)inputColumnNames.get(i);
			if (!outputColumnNamesExisting.contains(inputColumn)) {
				String columnType = (String)inputColumnTypes.get(i);
				int columnLength = ((Integer)inputColumnLengths.get(i)).intValue();
				int columnNull = ((Integer)inputColumnNulls.get(i)).intValue();
				// Only columnNullable produces NULL; columnNoNulls and columnNullableUnknown both
				// produce NOT NULL.
				if (columnNull == java.sql.ResultSetMetaData.columnNullable) {
					nulls = true;
				}
				else {
					nulls = false;
				}
				// if the string does not include "ALTER TABLE" add it
				if (alterSQL.indexOf("ALTER TABLE") == -1) {
					alterSQL = alterSQL+"ALTER TABLE "+tableName;
				}
				// now add columnName portion if necessary
				alterSQL = alterSQL+" ADD COLUMN "+inputColumn+" ";
				// now add type and maybe length if necessary
				if (isTypeWithoutLength(columnType)) {
					alterSQL = alterSQL+columnType;
				}
				else {					
					alterSQL = alterSQL+columnType;
					alterSQL = alterSQL+" (";
					alterSQL = alterSQL+columnLength;
					if (columnType.equalsIgnoreCase("decimal")) {
						alterSQL = alterSQL+","+inputColumnScales.get(i);
					}
					alterSQL = alterSQL+")";					
				}
				if (nulls) {
					alterSQL = alterSQL+" NULL ";
				}
				else {
					alterSQL = alterSQL+" NOT NULL ";					
				}
				// Each clause ends in ", ", so two missing columns give "ALTER TABLE t ADD COLUMN
				// a int (11) NULL , ADD COLUMN b text NOT NULL" once the trailing comma is trimmed
				// below.
				alterSQL = alterSQL+", ";
			}
		}
		alterSQL = alterSQL.trim();
		if (alterSQL.endsWith(",")) {
			alterSQL = alterSQL.substring(0, alterSQL.length()-1);
		}
		// An empty string means no column was missing, so no statement is executed.
		if (!alterSQL.equals("")) {
			try {
				m_dbSessionOut.executeUpdate(alterSQL);
			}
			catch (SQLException e) {
				throw new FetchRuntimeException(e);
			}
		}
	}

	/**
	 * Column types that are written with no length.
	 */
	private static boolean isTypeWithoutLength(String columnType) {
		// Type names are compared case-insensitively, so "DATETIME" and "datetime" both match.
		return columnType.equalsIgnoreCase("datetime") || columnType.equalsIgnoreCase("text")
		    || columnType.equalsIgnoreCase("date") || columnType.equalsIgnoreCase("time") || columnType.equalsIgnoreCase("timestamp")
		    || columnType.equalsIgnoreCase("double");
	}

	/**
	 * Builds and runs a CREATE TABLE statement that declares every input column in order, reading
	 * the five lists at the same index.
	 */
	private void createOutputTable(	String outputTable, List columnNames, List columnLengths, List columnTypes, List columnNulls, List columnScales) {
		// create table statement
		StringBuffer creatTableSQLBuffer = new StringBuffer();
		creatTableSQLBuffer.append("CREATE TABLE ");
		creatTableSQLBuffer.append(outputTable);
		creatTableSQLBuffer.append(" (");
		for(int i=0;i<columnNames.size();i++){
			String columnName = (String)columnNames.get(i);
			String columnType = (String)columnTypes.get(i);
			int columnLength = ((Integer)columnLengths.get(i)).intValue();
			int columnNull = ((Integer)columnNulls.get(i)).intValue();
			boolean nulls;
			if (columnNull == java.sql.ResultSetMetaData.columnNullable) {
				nulls = true;
			}
			else {
				nulls = false;
			}
			creatTableSQLBuffer.append(" ");
			creatTableSQLBuffer.append(columnName);
			creatTableSQLBuffer.append(" ");
			// A datetime column is written as DATETIME, a text column is widened to LONGTEXT, and
			// the other no-length types keep the name the metadata reported.
			if (isTypeWithoutLength(columnType)) {
				if (columnType.equalsIgnoreCase("datetime")) {
					creatTableSQLBuffer.append(" DATETIME ");
				}
				else if (columnType.equalsIgnoreCase("text")) {
					creatTableSQLBuffer.append(" LONGTEXT ");
				}
				else {
					creatTableSQLBuffer.append(" "+columnType+" ");
				}
			}
			else {
				creatTableSQLBuffer.append(columnType);
				creatTableSQLBuffer.append(" (");
				creatTableSQLBuffer.append(columnLength);
				if (columnType.equalsIgnoreCase("decimal")) {
					creatTableSQLBuffer.append(",");
					creatTableSQLBuffer.append(columnScales.get(i));
				}
				creatTableSQLBuffer.append(")");
			}
			if (nulls) {
				creatTableSQLBuffer.append(" NULL");
			}
			else {
				creatTableSQLBuffer.append(" NOT NULL");
			}
			creatTableSQLBuffer.append(", ");
		}
		String creatTableSQL = creatTableSQLBuffer.toString();
		creatTableSQL = creatTableSQL.trim();
		if (creatTableSQL.endsWith(",")) {
			creatTableSQL = creatTableSQL.substring(0, creatTableSQL.length()-1);
		}
		// An int column id of length 11 that is not nullable, followed by a nullable text column
		// note, yields "CREATE TABLE out ( id int (11) NOT NULL,  note  LONGTEXT  NULL)".
		creatTableSQL += ")";
		try {
			m_dbSessionOut.executeUpdate(creatTableSQL);
		}
		catch (SQLException e) {
			// The generated SQL is included in the message so that a rejected type or length can
			// be seen in the statement that failed.
			String msg = "SQLException while attempting to create table '"+outputTable+"'.\n";
			msg += creatTableSQL;
			throw new FetchRuntimeException(msg, e);
		}
	}
		
	/**
	 * Reads flag and value pairs, matching flag names case-insensitively, fills in defaults for
	 * any flag not given, and then copies the table.
	 */
	public static void main(String[] args) {		
		String usage = "\nUSAGE: " +
			"\n\tcom.fetch.common.util.misc.MySQLDbCopier -inputTableName <tablename>" +
			"\n\n\tOptions" +			
			"\n\t\t-outputTableName <name for output table>" +			
			"\n\t\t-inputDb <dsn name for input database>" +
			"\n\t\t-inputDbUser <user name for input database>" +
			"\n\t\t-inputDbPass <password name for input database>" +
			"\n\t\t-outputDb <dsn name for output database>" +
			"\n\t\t-outputDbUser <user name for output database>" +
			"\n\t\t-outputDbPass <password name for output database>" +
			"\n\t\t-where <\"where clause for the select in double quotes\">\n";
		// These defaults apply whenever the matching flag is absent from the arguments.
		String inputTableName = "";
		String outputTableName = "";
		String inputDb = "test1";
		String inputDbUser = "root";
		String inputDbPass = "";
		String outputDb = "test1";
		String outputDbUser = "root";
		String outputDbPass = "";
		String whereClause = "";
		if (args.length > 0){
			for(int i=0; i<args.length; i++){
				if (args[i].equalsIgnoreCase("-inputTableName")) {
					// A flag must be followed by its value; the pre-increment consumes that value,
					// so the loop does not treat it as a flag.
					if (i+1 < args.length) {
						inputTableName = args[++i];
					}
					else {
						throw new FetchRuntimeException("-tableName requires a table name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-outputTableName")) {
					if (i+1 < args.length) {
						outputTableName = args[++i];
					}
					else {
						throw new FetchRuntimeException("-outputTableName requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-inputDb")) {
					if (i+1 < args.length) {
						inputDb = args[++i];
					}
					else {
						throw new FetchRuntimeException("-inputDb requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-inputDbUser")) {
					if (i+1 < args.length) {
						inputDbUser = args[++i];
					}
					else {
						throw new FetchRuntimeException("-inputDbUser requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-inputDbPass")) {
					if (i+1 < args.length) {
						inputDbPass = args[++i];
					}
					else {
						throw new FetchRuntimeException("-inputDbPass requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-outputDb")) {
					if (i+1 < args.length) {
						outputDb = args[++i];
					}
					else {
						throw new FetchRuntimeException("-outputDb requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-outputDbUser")) {
					if (i+1 < args.length) {
						outputDbUser = args[++i];
					}
					else {
						throw new FetchRuntimeException("-outputDbUser requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-outputDbPass")) {
					if (i+1 < args.length) {
						outputDbPass = args[++i];
					}
					else {
						throw new FetchRuntimeException("-outputDbPass requires a database name"+usage);
					}
				}
				else if (args[i].equalsIgnoreCase("-where")) {
					if (i+1 < args.length) {
						whereClause = args[++i];
					}
					else {
						throw new FetchRuntimeException("-where option requires a where clause in double quotes"+usage);
					}
				}
				else {
					// Any argument that is not a known flag in a flag position stops the run with
					// the usage text.
					throw new FetchRuntimeException("illegal option '"+args[i]+"'"+usage);
				}
			}
		}
		// -inputTableName is the only required option.
		if (inputTableName.equals("")) {
			throw new FetchRuntimeException("Missing Required Option -inputTableName"+usage);
		}
		// When no output name is given, the output table gets the same name as the input table.
		if (outputTableName.equals("")) {
			outputTableName = inputTableName;
		}
		MySQLDbCopier mySQLDbCopier = new MySQLDbCopier(inputDb, inputDbUser, inputDbPass, outputDb, outputDbUser, outputDbPass);
		mySQLDbCopier.copyTable(inputTableName, outputTableName, whereClause);
	}
}
