package de.lanritro.x4.server.migration.keycloak;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The tables of an SQL dump, in the order their rows are inserted, each with its columns in the
 * order of the dump's values.
 */
@XmlRootElement(name = "tables")
@XmlAccessorType(XmlAccessType.FIELD)
class Tables {

	@XmlElement(name = "table")
	private final List<Table> tables = new ArrayList<>();

	/**
	 * @return the table of that name, or null
	 */
	Table getTable(String tableName) {
		// Returns the first table of that name; later tables with the same name are never
		// returned.
		return tables.stream().filter(e -> e.name.equals(tableName)).findFirst().orElse(null);
	}

	List<String> getTableNames() {
		// Names in document order, which is the insert order; duplicates are kept.
		return tables.stream().map(e -> e.name).collect(Collectors.toList());
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	static class Table {

		@XmlAttribute
		private String name;

		/**
		 * Whether the last column is part of the key that a rollback deletes by.
		 */
		@XmlAttribute
		private boolean addlastToDelete;

		/**
		 * One "column" element per column, in the order of the dump's values.
		 */
		@XmlElement
		private final List<String> column = new ArrayList<>();

		List<String> getColumn() {
			return column;
		}

		boolean isAddlastToDelete() {
			return addlastToDelete;
		}
	}
}
