<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.5: default date-time values of case features without a time zone become UTC. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Case//Feature[@type = 'DateTime']/@defaultValue[matches(., '^\d{4}-\d{2}-\d{2}T\d{2}:\d{2}(:\d{2}(\.\d+)?)?$')]">
        <xsl:attribute name="defaultValue" select="concat(., 'Z')"/>
    </xsl:template>
</xsl:stylesheet>
