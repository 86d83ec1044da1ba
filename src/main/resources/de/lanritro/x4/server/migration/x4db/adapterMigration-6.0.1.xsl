<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.1: adapters (and the adapter definitions in folder 0) that 6.0.0 left without a name are named after their code. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="*[@code][not(normalize-space(@name))]">
        <xsl:copy>
            <xsl:apply-templates select="@* except @name"/>
            <xsl:attribute name="name" select="@code"/>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
