-- The name of the current database.
#ifdef H2
SELECT CURRENT_CATALOG
#endif
#ifdef POSTGRESQL
SELECT current_database()
#endif
#ifdef MSSQL
SELECT DB_NAME()
#endif
#ifdef ORACLE
SELECT ora_database_name FROM DUAL
#endif
