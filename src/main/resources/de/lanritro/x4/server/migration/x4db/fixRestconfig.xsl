<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.0: restconfig and wsinc files to the 6.0 file format: the attribute "process" becomes "resource". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="@process">
        <xsl:attribute name="resource" select="."/>
    </xsl:template>
</xsl:stylesheet>
