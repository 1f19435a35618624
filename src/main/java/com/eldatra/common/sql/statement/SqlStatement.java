package com.eldatra.common.sql.statement;

/**
 * This class represents an SQL statement such as a SELECT, DELETE, INSERT or
 * UPDATE.  A SqlStatement is composed of clauses, such as the SELECT clause,
 * the FROM clause and the WHERE clause.
 */
public abstract class SqlStatement extends SqlObject {

}
