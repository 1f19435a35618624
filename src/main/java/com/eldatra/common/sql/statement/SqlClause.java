package com.eldatra.common.sql.statement;

/**
 * This class represents a clause of a SQL statement.  SqlClauses are divided
 * into WHERE clauses, FROM clauses, SELECT clauses, etc.
 */
public abstract class SqlClause extends SqlObject {

}
