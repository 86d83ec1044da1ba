package de.lanritro.x4.server.migration.sql;

import java.nio.file.Path;

/**
 * A clean script whose run order comes from the two digits after "clean." in its file name, and
 * whose database type comes from its parent directory.
 */
public class CleanScript implements DatabaseSpecificFile, Comparable<CleanScript> {
    private static final String FILE_ORDER_PATTERN = "^clean\\.(\\d{2}).*";

    private final Path path;
    private final int fileOrder;
    private final DatabaseType databaseType;

    /**
     * Instanz erstellen durch Übergabe einer Pfadangabe
     *
     * @param path - Pfad zur Datei
     */
    public CleanScript(final Path path) {
        this.path = path;

        final String fileName = path.getFileName().toString();

        // A name without the two-digit order, such as "clean.sql", gets order 0 and so sorts
        // before "clean.01...".
        if (fileName.matches(FILE_ORDER_PATTERN))
            fileOrder = Integer.parseInt(fileName.replaceAll(FILE_ORDER_PATTERN, "$1"));
        else
            fileOrder = 0;

        // The parent directory name must match a DatabaseType constant exactly, including lower
        // case, or valueOf throws IllegalArgumentException.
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
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(final CleanScript o) {
        return Integer.compare(fileOrder, o.fileOrder);
    }

}
