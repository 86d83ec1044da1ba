/**
 * Makes JAXB bind every element in this changelog bean package to the Liquibase changelog
 * namespace, with qualified local elements.
 */
@XmlSchema(namespace = "http://www.liquibase.org/xml/ns/dbchangelog", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.migration.keycloak.changelog_beans;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
