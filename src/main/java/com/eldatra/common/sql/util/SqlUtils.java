/*
 * Runs a query through a DbSession and copies each row into a map from column name to value,
 * keeping column order. The result set is closed in the finally block whether reading succeeds or
 * fails, and SQLException is rethrown as FetchSQLException.
 */
package com.eldatra.common.sql.util;

import com.eldatra.common.persistence.DbSession;
import com.eldatra.common.sql.FetchSQLException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlUtils {
	private SqlUtils() { };
	
	
	public static List executeSql(DbSession dbSession, String sql) {
		List listOfRowMaps = new ArrayList();
		ResultSet resultSet = null;
		try {
			resultSet = dbSession.executeQuery(sql);
			ResultSetMetaData metaData = resultSet.getMetaData();
			while (resultSet.next()) {
				// LinkedHashMap keeps the select order, and duplicate column names collapse to the
				// last column's value.
				Map rowMap = new LinkedHashMap();
				// JDBC columns are numbered from 1, so the loop runs from 1 to the column count.
				for (int i=1; i<=metaData.getColumnCount(); i++) {
					String columnName = metaData.getColumnName(i);
					Object value = resultSet.getObject(i);
					rowMap.put(columnName, value);
				}
				listOfRowMaps.add(rowMap);
			}
		} catch (SQLException e) {
			throw new FetchSQLException(e);
		} finally {
			// This also runs when executeQuery throws, so resultSet may still be null.
			dbSession.closeResultSet(resultSet);
		}
		return listOfRowMaps;
	}
	
	
	public static void main(String[] args) {
		DbSession dbSession = new DbSession("jdbc:odbc:mintMySql", "USERNAME", "PASSWORD");
		List results = executeSql(dbSession, "SELECT baseUrlPart1, requestInputPart1, method FROM documentcache d");
		System.out.println(results);
	}
}
