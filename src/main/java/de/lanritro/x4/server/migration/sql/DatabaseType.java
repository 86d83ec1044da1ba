/*
 * Database kinds, matched by exact lowercase constant name.
 */
package de.lanritro.x4.server.migration.sql;

public enum DatabaseType {
    dynamic, mssql, oracle, postgresql, h2
}
