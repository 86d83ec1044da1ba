/*
 * JAXB root element whose change sets are written as "changeSet" children, in list order.
 */
package de.lanritro.x4.server.migration.keycloak.changelog_beans;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A Liquibase changelog.
 */
@XmlRootElement(name = "databaseChangeLog")
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeLog {

	@XmlElement(name = "changeSet")
	private List<ChangeSet> changeSets;

	/**
	 * No-argument constructor required by JAXB for unmarshalling.
	 */
	private ChangeLog() {
	}

	/**
	 * The list is stored as given.
	 */
	public ChangeLog(List<ChangeSet> changeSets) {
		this.changeSets = changeSets;
	}
}
