/*
 * Describes one versioned install script found on disk. It takes its version, its order within
 * that version and its database type from the path alone. The version part of the file name goes
 * to the Version superclass. compareTo sorts scripts by version and then by file order. equals and
 * hashCode both use the superclass state, type, order and path, so they stay consistent.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.server.shared.project.beans.Version;

import java.nio.file.Path;

public class InstallScript extends Version implements DatabaseSpecificFile {
    private static final String FILE_VERSION_PATTERN = "^(\\d{1,2}(\\.\\d{1,2}){2}).*";
    private static final String FILE_ORDER_PATTERN = "^\\d{1,2}(\\.\\d{1,2}){2}\\.(\\d{2}).*";

    private final Path path;
    private final int fileOrder;
    private final DatabaseType databaseType;

    /**
     * Instanz erstellen durch Übergabe einer Pfadangabe
     *
     * @param path - Pfad zur Datei
     */
    public InstallScript(final Path path) {
        // If the name does not match, replaceAll returns the whole file name unchanged, and that
        // name is passed on as the version string.
        super(path.getFileName().toString().replaceAll(FILE_VERSION_PATTERN, "$1"));

        this.path = path;

        final String fileName = path.getFileName().toString();

        if (fileName.matches(FILE_ORDER_PATTERN))
            fileOrder = Integer.parseInt(fileName.replaceAll(FILE_ORDER_PATTERN, "$2"));
        else
            fileOrder = 0;

        // The parent directory name must equal a DatabaseType constant exactly (for example "h2").
        // Otherwise valueOf throws IllegalArgumentException.
        databaseType = DatabaseType.valueOf(path.getParent().getFileName().toString());
    }

    /**
     * Getter für Pfad
     *
     * @return Pfad
     */
    public Path getPath() {
        return path;
    }

    /**
     * Getter für Dateireihenfolge
     *
     * @return Dateireihenfolge
     */
    public int getFileOrder() {
        return fileOrder;
    }

    /**
     * Getter für Datenbankname
     *
     * @return Datenbankname
     */
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    /*
     * (non-Javadoc)
     *
     * @see de.lanritro.x4.server.shared.project.beans.Version#compareTo(de.lanritro.x4.server.shared.project.beans.Version)
     */
    @Override
    public int compareTo(final Version o) {
        // bei gleicher Version entscheidet die Dateireihenfolge
        final int compare = super.compareTo(o);
        // The tie-break applies only against another InstallScript. Against a plain Version, equal
        // versions stay equal (0).
        if (compare == 0 && o instanceof InstallScript)
            return Integer.compare(fileOrder, ((InstallScript) o).fileOrder);

        return compare;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((databaseType == null) ? 0 : databaseType.hashCode());
        result = prime * result + fileOrder;
        return prime * result + ((path == null) ? 0 : path.hashCode());
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!super.equals(obj)) {
            return false;
        }

        // getClass is used rather than instanceof, so a subclass instance is never equal to an
        // InstallScript.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final InstallScript other = (InstallScript) obj;
        if (databaseType != other.databaseType) {
            return false;
        }

        if (fileOrder != other.fileOrder) {
            return false;
        }

        if (path == null) {
            if (other.path != null) {
                return false;
            }
        } else if (!path.equals(other.path)) {
            return false;
        }

        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return path.toString();
    }

}
