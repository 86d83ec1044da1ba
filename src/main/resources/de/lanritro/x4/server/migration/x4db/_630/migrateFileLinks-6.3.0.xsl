<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: FileLink controls get the file id switch "useFileId", off for existing links. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="FileLink[not(@useFileId)]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="useFileId">false</xsl:attribute>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
