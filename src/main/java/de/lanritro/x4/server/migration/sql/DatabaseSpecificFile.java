package de.lanritro.x4.server.migration.sql;

import java.nio.file.Path;

/**
 * Common view of script files that sit in a directory named after their database type.
 */
public interface DatabaseSpecificFile {

    /**
     * Getter für Pfad
     *
     * @return Pfad
     */
    public Path getPath();

    /**
     * Getter für Dateireihenfolge
     *
     * @return Dateireihenfolge
     */
    public int getFileOrder();

    /**
     * Getter für Datenbankname
     *
     * @return Datenbankname
     */
    public DatabaseType getDatabaseType();

}
