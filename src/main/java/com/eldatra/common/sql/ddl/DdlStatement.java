package com.eldatra.common.sql.ddl;

/**
 * This class is a DdlObject placeholder to abstract classes representing database-independent DDL statements.
 * 
 */
public abstract class DdlStatement extends DdlObject
{
}
