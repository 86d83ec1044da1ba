package de.lanritro.x4.server.migration.keycloak.changelog_beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The value of one column of an insert.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Column {

	@XmlAttribute
	private String name;

	@XmlAttribute
	private String value;

	private Column() {
	}

	/**
	 * The SQL value NULL is written as a column without a value, which Liquibase inserts as NULL.
	 */
	public Column(String name, String value) {
		this.name = name;
		// Only the exact uppercase text "NULL" becomes SQL NULL; "null" or a quoted 'NULL' stays a
		// string.
		this.value = "NULL".equals(value) ? null : value;
	}
}
