/*
 * Wraps one JDBC connection and a Liquibase instance behind chainable calls. connect opens the
 * connection and resolves the Liquibase database, and each update builds a new Liquibase for a
 * change log and applies it. tag, rollbackCount and rollback act through the Liquibase of the most
 * recent update, so an update must come before them. Every failure closes the connection, rolling
 * back uncommitted work, and rethrows as LiquibaseHandlerException with only the message kept.
 */
package de.lanritro.x4.server.migration.keycloak;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import liquibase.Contexts;
import liquibase.Liquibase;
import liquibase.database.Database;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.DatabaseException;
import liquibase.exception.LiquibaseException;
import liquibase.resource.ClassLoaderResourceAccessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiquibaseHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger(LiquibaseHandler.class);
	private String url;
	private String username;
	private String password;
	private String changeLogFile;
	/**
	 * This is the change log passed to the four-argument connect. It takes precedence over
	 * changeLogFile in update(), and connect() resets it to null.
	 */
	private String connectChangeLogFile;
	private Liquibase liquibase;
	private Connection connection;
	private Database database;

	public LiquibaseHandler() {
	}

	public LiquibaseHandler(final String url, final String username, final String password,
			final String changeLogFile) {
		this.url = url;
		this.username = username;
		this.password = password;
		this.changeLogFile = changeLogFile;
	}

	public LiquibaseHandler connect(final String url, final String username, final String password,
			final String changeLogFile) throws LiquibaseHandlerException {
		connectChangeLogFile = changeLogFile;

		return connectToDB(url, username, password);
	}

	public LiquibaseHandler connect() throws LiquibaseHandlerException {
		// Reset so that update() falls back to the constructor's change log rather than one left
		// by an earlier four-argument connect.
		connectChangeLogFile = null;

		if (url != null) {
			return connectToDB(url, username, password);
		} else {
			close();
			throw new LiquibaseHandlerException("no properties specified! Add to constructor or manually");
		}
	}

	private LiquibaseHandler connectToDB(final String url, final String username, final String password)
			throws LiquibaseHandlerException {
		try {
			this.connection = DriverManager.getConnection(url, username, password);
			this.database = DatabaseFactory.getInstance()
					.findCorrectDatabaseImplementation(new JdbcConnection(this.connection));
			LOGGER.info("connected to database: {}", url);
		} catch (SQLException | DatabaseException e) {
			close();
			throw new LiquibaseHandlerException(e.getMessage());
		}

		return this;
	}

	public LiquibaseHandler update() throws LiquibaseHandlerException {
		// Blank names count as missing. If neither name is usable, no Liquibase is built and the
		// previous one is kept.
		if (connectChangeLogFile != null && !connectChangeLogFile.isBlank()) {
			this.liquibase = new Liquibase(connectChangeLogFile, new ClassLoaderResourceAccessor(), this.database);

			return updateDB();
		} else if (changeLogFile != null && !changeLogFile.isBlank()) {
			this.liquibase = new Liquibase(changeLogFile, new ClassLoaderResourceAccessor(), this.database);

			return updateDB();
		} else {
			throw new LiquibaseHandlerException("No valid ChangeLogFile specified!");
		}
	}

	public LiquibaseHandler update(final String changeLogFile) throws LiquibaseHandlerException {
		// Uses only the given change log, ignoring both stored names, and replaces the Liquibase
		// that later tag and rollback calls use.
		this.liquibase = new Liquibase(changeLogFile, new ClassLoaderResourceAccessor(), this.database);

		return updateDB();
	}

	private LiquibaseHandler updateDB() throws LiquibaseHandlerException {
		try {
			this.liquibase.update(new Contexts());

			LOGGER.info("Update has been run.");
		} catch (LiquibaseException e) {
			close();
			throw new LiquibaseHandlerException(e.getMessage());
		}

		return this;
	}

	public LiquibaseHandler tag(String tagString) throws LiquibaseHandlerException {
		try {
			// Tags the last row of DATABASECHANGELOG, that is, whatever the most recent update
			// left last.
			this.liquibase.tag(tagString);

			LOGGER.info("Tag '{}' has been added to the current last line of DATABASECHANGELOG.", tagString);
		} catch (LiquibaseException e) {
			close();
			throw new LiquibaseHandlerException(e.getMessage());
		}

		return this;
	}

	public LiquibaseHandler rollbackCount(int count) throws LiquibaseHandlerException {
		try {
			this.liquibase.rollback(count, null);

			LOGGER.info("Rollback of the last: {} change(s) completed.", count);
			LOGGER.info(
					"IF ROLLBACK ACTION HASN'T ACTUALLY ROLLED BACK, MAKE SURE THE CHANGELOG SPECIFIED CONTAINS THE CHANGES YOU WANT TO UNDO!");
		} catch (LiquibaseException e) {
			close();
			throw new LiquibaseHandlerException(e.getMessage());
		}

		return this;
	}

	public LiquibaseHandler rollback(String rollbackTag) throws LiquibaseHandlerException {
		try {
			// The exception thrown here is not a LiquibaseException, so it leaves the method
			// directly, after the connection has been closed.
			if (!this.liquibase.tagExists(rollbackTag)) {
				this.close();

				throw new LiquibaseHandlerException(
						"The Tag: " + rollbackTag + " does not exist! Please parse a vialid Tag.");
			}

			this.liquibase.rollback(rollbackTag, new Contexts());

			LOGGER.info("Rolled back to: '{}' tag.", rollbackTag);
			LOGGER.info(
					"IF ROLLBACK ACTION HASN'T ACTUALLY ROLLED BACK, MAKE SURE THE CHANGELOG SPECIFIED CONTAINS THE CHANGES YOU WANT TO UNDO!");
		} catch (LiquibaseException e) {
			close();
			throw new LiquibaseHandlerException(e.getMessage());
		}

		return this;
	}

	public void close() {
		try {
			if (connection != null) {
				// Rolls back before closing, so any work not yet committed on this connection is
				// dropped. The closed message is logged even when no connection was opened.
				connection.rollback();
				connection.close();
			}

			LOGGER.info("Connection to database closed.");
		} catch (SQLException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
