package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

/**
 * The versions of the Web App data format.
 */
public enum DataFormatVersion {
    /**
     * Written and read by constant name, as dataFormatVersion="V1".
     */
    V1
}
