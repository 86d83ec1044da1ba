/*
 * Converts an H2 SQL dump into a Liquibase change log XML. It keeps only the INSERT lines that do
 * not touch DATABASECHANGELOG and sorts them into the table order from a table description XML. It
 * then parses each line into a table name and value tokens, pairs the tokens by position with that
 * table's column names, and builds one change set per line with an insert and a DELETE rollback.
 * The finished log is marshalled with JAXB into the dump's folder.
 */
package de.lanritro.x4.server.migration.keycloak;

import de.lanritro.x4.server.migration.keycloak.changelog_beans.ChangeLog;
import de.lanritro.x4.server.migration.keycloak.changelog_beans.ChangeSet;
import de.lanritro.x4.server.migration.keycloak.changelog_beans.Column;
import de.lanritro.x4.server.migration.keycloak.changelog_beans.Insert;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CreateChangeLogFromSQL {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreateChangeLogFromSQL.class);
	private static final String DELETE_FROM = "DELETE FROM ";
	private static final String WHERE = " WHERE ";
	/**
	 * These match a token that still carries its separator, such as ", 42" or ", -7", because
	 * VALUE_SPLITTER splits before numbers with a lookahead and does not consume the separator.
	 */
	private static final String NUMBER_REGEX = "(\\,)(\\s)(\\d+)";
	private static final String NEGATIVE_NUMBER_REGEX = "(\\,)(\\s)(\\-)(\\d+)";
	/**
	 * Splits the VALUES list at each comma followed by a quote, TRUE, FALSE, NULL or a number. The
	 * quote and the first three letters of the keyword are consumed, so TRUE leaves "E", FALSE
	 * leaves "SE" and NULL leaves "L"; setSpecialValue restores these. For example, "'abc', TRUE,
	 * 5" splits into "'abc'", "E" and ", 5".
	 */
	private static final String VALUE_SPLITTER = "((, ')|(, TRU)|(, FAL)|(, NUL)|(?=, \\d+)|(?=, -\\d+))";

	public static void main(String[] args) {
		try {
			// args[0] is the SQL dump and args[1] is the table description XML.
			sqlInsertToChangeLog(new File(args[0]), args[1]);
		} catch (JAXBException | IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	private static void sqlInsertToChangeLog(File dataFile, String tableDataPath) throws JAXBException, IOException {
		ChangeLog changeLog = generateChangeLog(dataFile, getTables(tableDataPath));
		File output = new File(dataFile.getParent() + "/keycloakData.xml");

		JAXBContext jaxbContext = JAXBContext.newInstance(ChangeLog.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		marshaller.setProperty(Marshaller.JAXB_SCHEMA_LOCATION,
				"http://www.liquibase.org/xml/ns/dbchangelog-ext http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-ext.xsd http://www.liquibase.org/xml/ns/pro http://www.liquibase.org/xml/ns/pro/liquibase-pro-4.1.xsd http://www.liquibase.org/xml/ns/dbchangelog http://www.liquibase.org/xml/ns/dbchangelog/dbchangelog-4.1.xsd");

		marshaller.marshal(changeLog, output);
	}

	private static ChangeLog generateChangeLog(File dataFile, Tables tablesData) throws IOException {
		List<String> content = new ArrayList<>();

		try (BufferedReader br = new BufferedReader(new FileReader(dataFile))) {
			String sqlStatement;

			while ((sqlStatement = br.readLine()) != null) {
				if (shouldAdd(sqlStatement))
					content.add(sqlStatement);
			}

			// Sorting happens before the change sets are built, so the change sets follow the
			// table order of the description.
			content = sort(content, tablesData);

			return new ChangeLog(buildChangeSets(content, tablesData));
		}
	}

	private static List<ChangeSet> buildChangeSets(List<String> content, Tables tablesData) {
		List<ChangeSet> changeSets = new ArrayList<>();
		String currentTableName;
		List<String> columnNames;
		List<String> insertValues;
		List<Column> columns;
		Insert insert;
		String rollback;
		String userName = System.getProperty("user.name");
		boolean addLastToDelete;

		for (int i = 0; i < content.size(); i++) {
			currentTableName = getTableName(content.get(i));
			// The column list fixes how many values are read: a line with fewer values than
			// columns throws IndexOutOfBoundsException, and values beyond the column count are
			// ignored.
			columnNames = tablesData.getTable(currentTableName).getColumn();
			addLastToDelete = tablesData.getTable(currentTableName).isAddlastToDelete();
			insertValues = getInsertValues(content.get(i));
			columns = new ArrayList<>();

			for (int l = 0; l < columnNames.size(); l++) {
				columns.add(new Column(columnNames.get(l), insertValues.get(l)));
			}

			insert = new Insert("keycloak", "h2", "PUBLIC", currentTableName, columns);
			rollback = generateRollback(currentTableName, addLastToDelete, columnNames, insertValues);

			changeSets.add(new ChangeSet(userName, uniqueID(), insert, rollback));
		}

		return changeSets;
	}

	/**
	 * Builds the DELETE that undoes one insert. With addLastToDelete it matches the first and last
	 * columns; otherwise it matches the first two columns when the second column name contains
	 * "ID", or else only the first column. Example: columns ID and REALM_ID with values a and b
	 * give DELETE FROM T WHERE ID='a' AND REALM_ID='b'. Values are always quoted.
	 */
	private static String generateRollback(String currentTableName, boolean addLastToDelete, List<String> columnNames,
			List<String> insertValues) {
		if (addLastToDelete) {
			return DELETE_FROM + currentTableName + WHERE + columnNames.get(0) + "='" + insertValues.get(0) + "' AND "
					+ columnNames.get(columnNames.size() - 1) + "='" + insertValues.get(insertValues.size() - 1) + "'";
		} else if (columnNames.get(1).contains("ID")) {
			return DELETE_FROM + currentTableName + WHERE + columnNames.get(0) + "='" + insertValues.get(0) + "' AND "
					+ columnNames.get(1) + "='" + insertValues.get(1) + "'";
		} else {
			return DELETE_FROM + currentTableName + WHERE + columnNames.get(0) + "='" + insertValues.get(0) + "'";
		}
	}

	private static List<String> sort(List<String> toSort, Tables tablesData) {
		// Compares lines by the position of their table in the description. List.sort is stable,
		// so lines of the same table keep their file order. A table missing from the list gets
		// index -1 and sorts first.
		toSort.sort((o1, o2) -> {
			String o1Sub = getTableName(o1);
			String o2Sub = getTableName(o2);
			List<String> tableNames = tablesData.getTableNames();

			if (tableNames.indexOf(o1Sub) == tableNames.indexOf(o2Sub))
				return 0;
			else if (tableNames.indexOf(o1Sub) > tableNames.indexOf(o2Sub))
				return 1;
			else
				return -1;
		});

		return toSort;
	}

	private static List<String> getInsertValues(final String insertSQL) {
		List<String> ret = splitToSingleValues(splitAllValuesFromSQL(insertSQL));
		String toAdd = "";
		String currentStatement;

		for (int i = 0; i < ret.size(); i++) {
			currentStatement = setSpecialValue(ret.get(i));
			ret.set(i, currentStatement);

			if (isNumber(currentStatement)) {
				currentStatement = currentStatement.replace(", ", "");
				ret.set(i, currentStatement);
			}

			// A token holding an escaped '' keeps its inner quotes and loses only its last
			// character. Any other token has every quote removed, so "'abc'" becomes "abc".
			if (hasDoubleSingleQuotes(currentStatement))
				ret.set(i, currentStatement.substring(0, currentStatement.length() - 1));
			else
				ret.set(i, currentStatement.replace("'", ""));

			// The test runs on the token as it was before the quote step, but the split works on
			// the stored, already cleaned value and keeps the part before ", STRINGDECODE". A
			// fixed grant script is then queued as one extra trailing value.
			if (hasStringDecode(currentStatement)) {
				String[] t = ret.get(i).split(", STRINGDECODE");
				ret.set(i, t[0]);
				toAdd = "// by default, grants any permission associated with this policy" + '\n' + "$evaluation.grant();" + '\n';
			}
		}

		if (!toAdd.isBlank())
			ret.add(toAdd);

		return ret;
	}

	private static Tables getTables(String path) throws JAXBException, IOException {
		JAXBContext jaxbContext = JAXBContext.newInstance(Tables.class);
		Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		try (InputStream inStream = new FileInputStream(path)) {
			return (Tables) jaxbUnmarshaller.unmarshal(inStream);
		}
	}

	private static String uniqueID() {
		return UUID.randomUUID().toString() + System.currentTimeMillis();
	}

	private static String setSpecialValue(String statement) {
		switch (statement) {
		case "E":
			return "TRUE";
		case "SE":
			return "FALSE";
		case "L":
			return "NULL";
		default:
			return statement;
		}
	}

	private static boolean isNumber(String statement) {
		return statement.matches(NUMBER_REGEX) || statement.matches(NEGATIVE_NUMBER_REGEX);
	}

	private static boolean hasDoubleSingleQuotes(String statement) {
		return statement.contains("''");
	}

	private static boolean hasStringDecode(String statement) {
		return statement.contains("STRINGDECODE");
	}

	private static String getTableName(String insertSQL) {
		// Takes the text between the first "." and the first quote followed by a space, so INSERT
		// INTO "PUBLIC"."REALM" VALUES(...) yields REALM.
		return insertSQL.substring(insertSQL.indexOf("\".\"") + 3, insertSQL.indexOf("\" "));
	}

	private static boolean shouldAdd(String sqlStatement) {
		return sqlStatement.contains("INSERT") && !sqlStatement.contains("DATABASECHANGELOG")
				&& !sqlStatement.contains("DATABASECHANGELOGLOCK");
	}

	private static String splitAllValuesFromSQL(final String toSplit) {
		return toSplit.substring(toSplit.indexOf("(") + 1, toSplit.indexOf(")"));
	}

	private static List<String> splitToSingleValues(final String toSplit) {
		// The list is wrapped in an ArrayList because getInsertValues appends to it, and the
		// fixed-size Arrays.asList view would reject an add.
		return new ArrayList<>(Arrays.asList(toSplit.split(VALUE_SPLITTER)));
	}

}
