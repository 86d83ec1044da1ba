package de.lanritro.x4.server.shared.project.beans;

import java.nio.file.Path;
import java.util.EnumSet;

/**
 * The types of the files of a project, named after their file extension.
 */
public enum FileType {
    fa, tra, wrf, bpm, pld, wsinc, restconfig, wad, imprint, dpr, theme, detail, masterdetail, state, domainmodel,
    humantask, rule,
    /**
     * Any other file, and every directory.
     */
    unknown;

    /**
     * state, domainmodel, humantask and rule are not processes here, though BPM projects keep them
     * in "Processes".
     */
    private static final EnumSet<FileType> PROCESSES = EnumSet.of(wrf, bpm, pld);
    private static final EnumSet<FileType> ADAPTERS = EnumSet.of(fa, tra);
    private static final EnumSet<FileType> INDENTABLE = EnumSet.of(wsinc, restconfig, wad, imprint, dpr, theme, detail,
            masterdetail);

    /**
     * Maps the extension of the path's file name to its file type, without touching the disk.
     *
     * @return the file type, {@link #unknown} for any other extension
     */
    public static FileType valueOf(Path path) {
        // A path without a file name, such as a root, gives an empty name and so unknown.
        Path fileName = path.getFileName();
        String name = fileName == null ? "" : fileName.toString();
        // Without a dot lastIndexOf is -1 and the whole name is taken, which the contains check
        // below rejects.
        String extension = name.substring(name.lastIndexOf('.') + 1);
        for (FileType fileType : values()) {
            // Case-sensitive: "Order.BPM" is unknown, "a.tar.bpm" is bpm, a file named just "bpm"
            // is unknown.
            if (fileType != unknown && fileType.name().equals(extension) && name.contains(".")) {
                return fileType;
            }
        }
        return unknown;
    }

    /**
     * @return {@code true} for XML files that are written indented after a transformation
     */
    public boolean isIndentable() {
        return INDENTABLE.contains(this);
    }

    public boolean isProcess() {
        return PROCESSES.contains(this);
    }

    public boolean isProcessOrAdapter() {
        return isProcess() || ADAPTERS.contains(this);
    }
}
