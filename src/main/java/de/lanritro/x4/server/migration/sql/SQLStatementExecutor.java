/*
 * Checks which X4 schema version an SQL database holds and brings it to the configured target
 * version, either by a fresh install or by an update. installOrUpdate reads the current version
 * and decides between install, up-to-date, unsupported or update. In interactive mode it asks on
 * the console for a backup confirmation and for login credentials, which become preprocessor
 * macros. It then either prints the assembled scripts or runs them in one transaction, committing
 * only if the version read back afterwards equals the target. getInstallOrUpdateSQLs selects
 * versioned script files from bundled resources and renders each one to SQL text, and executeSql
 * splits that text into statements for each dialect.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.anarres.cpp.LexerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes the X4 install or update SQL scripts.
 *
 */
public class SQLStatementExecutor {

  private static final Logger LOGGER = LoggerFactory.getLogger(SQLStatementExecutor.class);

  private static final String NO_VALID_USER_NAME = "Please enter a valid user name.";
  private static final String NO_BACKUP_WARNING = "-- Continue on own risk [y/n]: ";
  private static final String BACKUP_QUESTION = "-- Did you create a backup [y/n]: ";
  private static final String MIGRATION_WARNING = "-- You should only proceed if you have backed up your SQL database.";
  private static final String CREATE_USER = "-- Do you want to create a user/login for X4 [y/n]: ";
  private static final String ORACLE_PASSWORD = "-- It is necessary to define a password for the user X4SERVER: ";
  private static final String ENTER_USER_NAME = "-- Enter the user name to create: ";
  private static final String ENTER_USER_PASSWORD = "-- Enter the password for the user: ";
  private static final String REPEAT_USER_PASSWORD = "-- Repeat the password: ";
  private static final String PASSWORDS_DO_NOT_MATCH = "-- Passwords do not match. Please repeat entry:";
  private static final String PASSWORD_EMPTY = "-- Password can not be empty.";

  /**
   * Marks "nothing installed": it is returned when no version can be read and none is configured,
   * and it selects a fresh install with no backup prompt.
   */
  private static final Version NO_VERSION = new Version(0, 0, 0);
  private static final String DATABASE_RESOURCES = "de/lanritro/x4/database/sql/resources";
  private static final String DATABASE_SQL_RESOURCES = "sql";
  /**
   * Walked only for updates from 5.5.4 or 5.8.2, in addition to the regular sql folder.
   */
  private static final String DATABASE_LEGACY_SQL_RESOURCES = "legacy/sql/migration";
  private static final Version VERSION_5_5_4 = new Version(5, 5, 4);
  private static final Version VERSION_5_8_2 = new Version(5, 8, 2);
  private static final Version VERSION_6_0_0 = new Version(6, 0, 0);
  private static final Version VERSION_6_0_5 = new Version(6, 0, 5);
  private static final Version VERSION_6_1_0 = new Version(6, 1, 0);
  private static final Version VERSION_6_2_0 = new Version(6, 2, 0);
  /**
   * Scripts carrying this version pass every version filter, so they are run on each install and
   * update.
   */
  private static final Version VERSION_99_99_99 = new Version(99, 99, 99);

  /**
   * Pattern with a valid install filename.
   */
  private static final String INSTALL_FILE_PATTERN = "\\d{1,2}(\\.\\d{1,2}){2}\\..+\\.sql$";

  /**
   * Renders scripts of the dynamic type and the database-name query for the detected database
   * type.
   */
  private final SQLPreprocessor sqlPreprocessor = new SQLPreprocessor();

  /**
   * One scanner serves all answers read from standard input, since a scanner reads ahead.
   */
  private final Scanner scanner = new Scanner(System.in);

  /**
   * Decides what to do from the current and target versions, gathers confirmation and macros
   * unless silent, then simulates or executes; SQL, IO and lexer failures are logged rather than
   * thrown.
   */
  public void installOrUpdate(UpdateConfiguration configuration) {

    LOGGER.info("Checking SQL Database ...");

    // reads the version from the database; if that fails, the configured installed
    // version is used, and without one a fresh install is performed
    Version currentVersion = readCurrentVersion(configuration);

    // The checks run in order, so a target at or below the current version returns before the
    // unsupported check. For example, current 5.9.0 with target 6.2.0 throws, because 5.9.0 is
    // below 6.0.0 and is neither 5.8.2 nor 5.5.4, while current 5.8.2 goes on to the update.
    if (NO_VERSION.equals(currentVersion)) {
      LOGGER.info("Installing SQL Database " + configuration.getTargetVersion().toVersionString() + " ...");
    } else if (configuration.getTargetVersion().isLessThanOrEqual(currentVersion)) {
      LOGGER.info("SQL Database is up-to-date: " + currentVersion.toVersionString());
      return;
    } else if (!NO_VERSION.equals(currentVersion) && VERSION_6_0_0.isGreaterThan(currentVersion) && !VERSION_5_8_2.equals(currentVersion)
      && !VERSION_5_5_4.equals(currentVersion)) {
      throw new IllegalStateException("Only Updates from Version 5.5.4, 5.8.2 and later than 6.0.0 are supported.");
    } else {
      LOGGER.info(
        "Updating SQL Database from " + currentVersion.toVersionString() + " to "
          + configuration.getTargetVersion().toVersionString() + " ...");
    }

    // Silent runs and fresh installs skip the backup prompt; otherwise a "no" to both backup
    // questions ends the method without touching the database.
    if (configuration.isSilent() || NO_VERSION.equals(currentVersion) || continueMigration()) {
      // A new connection is opened here, because readCurrentVersion closes the one it used.
      try (Connection connection = openJdbcConnection(configuration)) {
        DatabaseType databaseType = detectDatabaseType(connection);
        try {
          Map<String, String> macros = new HashMap<>();
          // Credentials are requested only on an interactive fresh install. Oracle asks only for a
          // password, while other databases first ask whether a user should be created at all.
          if (!configuration.isSilent() && NO_VERSION.equals(currentVersion)) {
            if (DatabaseType.oracle == databaseType) {
              System.out.println(ORACLE_PASSWORD);
              requestPassword(macros);
            } else {
              if (requestUserCreation(configuration)) {
                detectDatabaseName(connection, databaseType, macros);
                requestUsername(macros);
                requestPassword(macros);
              }
            }
          }
          // Simulation renders the same scripts, macros included, and prints them instead of
          // executing anything.
          if (configuration.isSimulate()) {
            getInstallOrUpdateSQLs(databaseType, currentVersion, macros).forEach(System.out::println);
          } else {
            runStatements(configuration, currentVersion, connection, databaseType, macros);
          }
        } catch (IOException | LexerException e) {
          LOGGER.error(e.getMessage(), e);
        }
      } catch (SQLException e) {
        LOGGER.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Disables auto-commit so that every script runs in one transaction. executeSql wraps SQL errors
   * in RuntimeException, and these are caught below so that the transaction is rolled back and the
   * error is logged, not rethrown.
   */
  private void runStatements(
    UpdateConfiguration configuration,
    Version currentVersion,
    Connection connection,
    DatabaseType databaseType,
    Map<String, String> macros) throws IOException, SQLException {
    try {
      LOGGER.info("Executing SQL Statements on " + connection.getMetaData().getDatabaseProductName() + "...");
      connection.setAutoCommit(false);
      getInstallOrUpdateSQLs(databaseType, currentVersion, macros).forEach(sql -> executeSql(sql, connection, databaseType));
      try {
        // The version is read back on the same connection, so it reflects the uncommitted changes.
        currentVersion = readCurrentVersionFromDatabase(configuration, connection);
        if (!currentVersion.equals(configuration.getTargetVersion())) {
          throw new SQLException(
            "SQL Statements did not execute properly. The expected X4 Version is "
              + configuration.getTargetVersion().toVersionString()
              + " and not "
              + currentVersion.toVersionString());
        }
      } catch (SQLException e) {
        // Logged both when the read fails and when the version differs from the target; the
        // exception is then rethrown into the rollback handler.
        LOGGER.error("FATAL: SQL Statements terminated without error but the X4 version could not be detected.");
        throw e;
      }
      connection.commit();
      LOGGER.info("Done.");
    } catch (SQLException | RuntimeException e) {
      connection.rollback();
      LOGGER.error(e.getMessage(), e);
    }
  }

  /**
   * Adds CREATE_USER as a key with no value, then runs the preprocessed request-database-name.sql
   * and stores the first column of its first row as DB_NAME and DB_NAME_QUOTED. An empty result
   * throws.
   */
  private void detectDatabaseName(Connection connection, DatabaseType databaseType, Map<String, String> macros)
    throws SQLException, IOException, LexerException {
    macros.put("CREATE_USER", null);
    try (Resources resources = new Resources(DATABASE_RESOURCES);
      Statement statement = connection.createStatement();
      ResultSet resultSet =
        statement.executeQuery(
          new String(
            sqlPreprocessor.preprocess(
              resources.getPath().resolve(DATABASE_SQL_RESOURCES).resolve("dynamic").resolve("request-database-name.sql").toFile(),
              databaseType), StandardCharsets.UTF_8))) {
      if (resultSet.next()) {
        String databaseName = resultSet.getString(1);
        macros.put("DB_NAME", databaseName);
        // The quoted variants let scripts use the value as a quoted identifier; the password uses
        // single quotes for a string literal, with its own single quotes doubled. The name is not
        // escaped, so a double quote inside it would break the generated SQL.
        macros.put("DB_NAME_QUOTED", "\"" + databaseName + "\"");
      } else {
        throw new IllegalStateException("Could not read database name.");
      }
    }
  }

  /**
   * Loops until the name consists only of letters, digits and underscores; for example, x4_user is
   * accepted and x4-user is rejected.
   */
  private void requestUsername(Map<String, String> macros) {
    boolean validUserName = false;
    do {
      String userName = requestInput(ENTER_USER_NAME);
      validUserName = !userName.isEmpty() && userName.matches("\\w+");
      if (!validUserName) {
        System.out.println(NO_VALID_USER_NAME);
      } else {
        macros.put("DB_USER", userName);
        macros.put("DB_USER_QUOTED", "\"" + userName + "\"");
      }
    } while (!validUserName);
  }

  /**
   * Loops until a non-empty password has been typed twice identically; an empty entry re-prompts
   * without asking for the repeat.
   */
  private void requestPassword(Map<String, String> macros) {
    boolean passwordsMatch = false;
    do {
      String password = requestInput(ENTER_USER_PASSWORD, true);
      if (password.isEmpty()) {
        System.out.println(PASSWORD_EMPTY);
      } else {
        passwordsMatch = password.equals(requestInput(REPEAT_USER_PASSWORD, true));
        if (!passwordsMatch) {
          System.out.println(PASSWORDS_DO_NOT_MATCH);
        } else {
          macros.put("DB_PASSWORD", password);
          // The doubled quotes keep the literal intact: o'k becomes 'o''k'.
          macros.put("DB_PASSWORD_QUOTED", "'" + password.replace("'", "''") + "'");
        }
      }
    } while (!passwordsMatch);
  }

  /**
   * Runs the complete install with no macros on a caller-supplied connection, leaving auto-commit,
   * commit and version checks to the caller; errors from executeSql surface as RuntimeException.
   */
  public void install(Connection connection) throws IOException, SQLException {
    final DatabaseType databaseType = detectDatabaseType(connection);
    getInstallOrUpdateSQLs(databaseType, NO_VERSION, Collections.emptyMap())
      .forEach(sql -> executeSql(sql, connection, databaseType));
  }

  private Connection openJdbcConnection(UpdateConfiguration configuration) throws SQLException {
    return DriverManager.getConnection(configuration.getJdbcUrl(), configuration.getJdbcUser(), configuration.getJdbcPassword());
  }

  /**
   * Rendering happens inside the try because the scripts are read from the resources, which are
   * released when the try closes.
   */
  private List<String> getInstallOrUpdateSQLs(DatabaseType databaseType, Version currentVersion, Map<String, String> macros) throws IOException {
    List<InstallScript> installScripts;
    // The scripts are read from the copied resources, so these stay until all are read.
    try (Resources resources = new Resources(DATABASE_RESOURCES)) {
      // For 5.5.4, this keeps scripts versioned exactly 5.5.4, those above 6.0.0 up to
      // Version.getCurrentVersion(), and 99.99.99 scripts, from both the legacy and the regular
      // folders.
      if (VERSION_5_5_4.equals(currentVersion)) {
        installScripts = collectInstallScripts(resources, this::isUpdateFileFromVersion554, DATABASE_LEGACY_SQL_RESOURCES, DATABASE_SQL_RESOURCES);
      } else if (VERSION_5_8_2.equals(currentVersion)) {
        installScripts = collectInstallScripts(resources, this::isUpdateFileFromVersion582, DATABASE_LEGACY_SQL_RESOURCES, DATABASE_SQL_RESOURCES);
      } else {
        // For a fresh install the limit is 0.0.0, so every script up to
        // Version.getCurrentVersion() is selected.
        installScripts = collectInstallScripts(resources, fileVersion -> isUpdateFileFromVersion(fileVersion, currentVersion), DATABASE_SQL_RESOURCES);
      }
      // Keeps dynamic scripts, which the preprocessor adapts, and scripts written for exactly the
      // detected database type.
      return installScripts.stream()
        .filter(v -> v.getDatabaseType() == DatabaseType.dynamic || v.getDatabaseType() == databaseType)
        .map(script -> createSQL(script, databaseType, macros))
        .collect(Collectors.toList());
    }
  }

  /**
   * Walks each folder recursively, keeps files whose names match the install pattern, applies the
   * version filter, then sorts the combined list from all folders by InstallScript's natural
   * ordering.
   */
  private List<InstallScript> collectInstallScripts(Resources resources, Predicate<InstallScript> fileFilter, String... resourceFolders) throws IOException {
    final List<InstallScript> files = new ArrayList<>();
    for (String resourceFolder : resourceFolders) {
      try (Stream<Path> resourcePaths = Files.walk(resources.getPath().resolve(resourceFolder))) {
        resourcePaths
          .filter(this::isInstallScript)
          .map(InstallScript::new)
          .filter(fileFilter)
          .forEach(files::add);
      }
    }
    return files.stream().sorted().collect(Collectors.toList());
  }

  /**
   * Matches the driver's product name exactly; any other name throws IllegalArgumentException.
   */
  private DatabaseType detectDatabaseType(Connection connection) throws SQLException {
    switch (connection.getMetaData().getDatabaseProductName()) {
    case "Microsoft SQL Server":
      return DatabaseType.mssql;
    case "H2":
      return DatabaseType.h2;
    case "PostgreSQL":
      return DatabaseType.postgresql;
    case "Oracle":
      return DatabaseType.oracle;
    default:
      throw new IllegalArgumentException("Database " + connection.getMetaData().getDatabaseProductName() + " is not supported.");
    }
  }

  /**
   * Dynamic scripts go through the preprocessor with the macros, while others are read verbatim as
   * UTF-8. Checked exceptions are wrapped so the method can be used inside a stream map.
   */
  private String createSQL(DatabaseSpecificFile file, DatabaseType databaseType, Map<String, String> macros) {
    try {
      if (file.getDatabaseType() == DatabaseType.dynamic) {
        return new String(sqlPreprocessor.preprocess(file.getPath().toFile(), databaseType, macros), StandardCharsets.UTF_8);
      } else {
        return new String(Files.readAllBytes(file.getPath()), StandardCharsets.UTF_8);
      }
    } catch (IOException | LexerException | SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Strips line comments, then sends the script as separate statements for Oracle and SQL Server,
   * or in one call for other databases.
   */
  private void executeSql(String sql, Connection connection, DatabaseType databaseType) {
    try {
      try (Statement statement = connection.createStatement()) {
        sql = sql.replaceAll("--[^\n]*", "");
        if (databaseType == DatabaseType.oracle) {
          // Splits at a semicolon ending a line unless the next line holds only "/", and at any
          // line holding only "/". A PL/SQL block ending "END;" followed by a "/" line therefore
          // stays whole, including its semicolon.
          for (String batchSql : sql.split(";\\s*(\n|$)(?!\\s*/\\s*\n)|\\s*/\\s*(\n|$)")) {
            if (!batchSql.trim().isEmpty())
              statement.execute(batchSql);
          }
        } else if (databaseType == DatabaseType.mssql) {
          // Splits at lines consisting of GO, which is a batch separator and not SQL the driver
          // accepts.
          for (String batchSql : sql.split("\nGO\\s*(\n|$)")) {
            if (!batchSql.trim().isEmpty())
              statement.execute(batchSql);
          }
        } else {
          statement.execute(sql);
        }
      }
    } catch (SQLException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Uses the first row of X4_VERSION; an empty table throws.
   */
  private Version readCurrentVersionFromDatabase(UpdateConfiguration configuration, Connection connection) throws SQLException {
    try (Statement statement = connection.createStatement();
      ResultSet resultSet = statement.executeQuery("SELECT VERSION FROM X4SERVER.X4_VERSION")) {
      if (resultSet.next()) {
        final Version version = new Version(resultSet.getString(1));
        // When a repair is needed, the returned object is built with 6.0.0, so the version-based
        // script selection starts at 6.0.0 again, while toVersionString still prints the stored
        // version in log messages.
        if (isDatabasePotentiallyBroken(version) && isDatabaseRepairRequired(connection, version))
          return new Version(6, 0, 0) {
            @Override
            public String toVersionString() {
              return version.toVersionString();
            }
          };
        return version;
      } else {
        throw new SQLException("Expected exactly one row in table X4SERVER.X4_VERSION but none was found.");
      }
    }
  }

  /**
   * True below 6.0.5 and for exactly 6.1.0 or 6.2.0.
   */
  private boolean isDatabasePotentiallyBroken(Version version) {
    return version.isLessThan(VERSION_6_0_5) || version.isSame(VERSION_6_1_0) || version.isSame(VERSION_6_2_0);
  }

  /**
   * Below 6.0.5 a repair is always needed; otherwise a failing query on CASE_DOCUMENTS.UUID
   * signals it. For example, 6.1.0 without that column yields true.
   */
  private boolean isDatabaseRepairRequired(Connection connection, Version version) throws SQLException {
    if (version.isLessThan(VERSION_6_0_5)) {
      return true;
    }
    try (Statement statement = connection.createStatement()) {
      try (ResultSet testQuery = statement.executeQuery("SELECT UUID FROM X4SERVER.CASE_DOCUMENTS")) {
        return false;
      } catch (SQLException e) {
        return true;
      }
    }
  }

  /**
   * Any SQLException, whether from connecting, a missing table or an empty table, falls back to
   * the configured installed version, and to NO_VERSION without one.
   */
  private Version readCurrentVersion(UpdateConfiguration configuration) {
    try (Connection connection = openJdbcConnection(configuration)) {
      return readCurrentVersionFromDatabase(configuration, connection);
    } catch (SQLException e) {
      return configuration.getInstalledVersion().orElse(NO_VERSION);
    }
  }

  private boolean isUpdateFileFromVersion554(InstallScript fileVersion) {
    return fileVersion.isSame(VERSION_5_5_4) || isUpdateFileFromVersion(fileVersion, VERSION_6_0_0);
  }

  private boolean isUpdateFileFromVersion582(InstallScript fileVersion) {
    return fileVersion.isSame(VERSION_5_8_2) || isUpdateFileFromVersion(fileVersion, VERSION_6_0_0);
  }

  /**
   * With current 6.1.0 and a program version of 6.3.0, scripts 6.1.1 through 6.3.0 are selected,
   * while 6.1.0 and 6.4.0 are not.
   */
  private boolean isUpdateFileFromVersion(InstallScript fileVersion, Version lowerExclusiveVersionLimit) {
    return fileVersion.isSame(VERSION_99_99_99) || (fileVersion.isGreaterThan(lowerExclusiveVersionLimit) && fileVersion.isLessThanOrEqual(Version
      .getCurrentVersion()));
  }

  /**
   * For example, 6.2.0.tables.sql matches, but 6.2.sql and 106.2.0.x.sql do not.
   */
  private boolean isInstallScript(Path path) {
    return path.getFileName().toString().matches(INSTALL_FILE_PATTERN);
  }

  /**
   * A "yes" to the backup question suffices; only a "no" leads to the own-risk question.
   */
  private boolean continueMigration() {
    System.out.println(MIGRATION_WARNING);
    boolean backupExists = yes(requestInput(BACKUP_QUESTION));
    boolean continueOwnRisk = false;
    if (!backupExists) {
      continueOwnRisk = yes(requestInput(NO_BACKUP_WARNING));
    }
    return backupExists || continueOwnRisk;
  }

  private boolean requestUserCreation(UpdateConfiguration configuration) {
    return yes(requestInput(CREATE_USER));
  }

  private String requestInput(String message) {
    return requestInput(message, false);
  }

  /**
   * Without a console, input comes from the shared scanner on standard input, and passwords are
   * echoed. nextLine throws NoSuchElementException when input has ended.
   */
  private String requestInput(String message, boolean password) {
    if (System.console() == null) {
      // no console attached, read from standard input instead
      System.out.print(message);
      return scanner.nextLine().trim();
    }
    if (password) {
      return new String(System.console().readPassword(message)).trim();
    } else {
      return System.console().readLine(message).trim();
    }
  }

  private boolean yes(String text) {
    // Accepts y, yes, j and ja in any case; anything else, including an empty answer, counts as
    // no.
    return text.toLowerCase().matches("y(es)?|ja?");
  }

}
