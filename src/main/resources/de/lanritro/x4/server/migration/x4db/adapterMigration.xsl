<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.0: adapters to the 6.0 file format: the root element "adapter" becomes "Adapter", its attribute "ixname" becomes "iXname". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/adapter">
        <Adapter>
            <xsl:apply-templates select="@*|node()"/>
        </Adapter>
    </xsl:template>

    <xsl:template match="/adapter/@ixname">
        <xsl:attribute name="iXname" select="."/>
    </xsl:template>
</xsl:stylesheet>
