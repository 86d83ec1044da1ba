/*
 * JAXB bean for one Liquibase insert. Its four names become XML attributes, and JAXB omits any
 * attribute whose field is null.
 */
package de.lanritro.x4.server.migration.keycloak.changelog_beans;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A Liquibase insert of one row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Insert {

	@XmlAttribute
	private String catalogName;

	@XmlAttribute
	private String dbms;

	@XmlAttribute
	private String schemaName;

	@XmlAttribute
	private String tableName;

	/**
	 * Each Column becomes one "column" child element, in list order.
	 */
	@XmlElement(name = "column")
	private List<Column> columns;

	/**
	 * Needed by JAXB to create instances when reading.
	 */
	private Insert() {
	}

	public Insert(String catalogName, String dbms, String schemaName, String tableName, List<Column> columns) {
		this.catalogName = catalogName;
		this.dbms = dbms;
		this.schemaName = schemaName;
		this.tableName = tableName;
		this.columns = columns;
	}
}
