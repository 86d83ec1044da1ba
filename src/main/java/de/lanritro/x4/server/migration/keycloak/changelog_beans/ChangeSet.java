package de.lanritro.x4.server.migration.keycloak.changelog_beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A Liquibase change set of one insert, with the SQL that rolls it back.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeSet {

	@XmlAttribute
	private String author;

	@XmlAttribute
	private String id;

	@XmlElement
	private Insert insert;

	/**
	 * Written as element text, the SQL that undoes the insert.
	 */
	@XmlElement
	private String rollback;

	/**
	 * No-argument constructor for JAXB.
	 */
	private ChangeSet() {
	}

	/**
	 * Any value may be null; JAXB then leaves out that attribute or element.
	 */
	public ChangeSet(String author, String id, Insert insert, String rollback) {
		this.author = author;
		this.id = id;
		this.insert = insert;
		this.rollback = rollback;
	}
}
