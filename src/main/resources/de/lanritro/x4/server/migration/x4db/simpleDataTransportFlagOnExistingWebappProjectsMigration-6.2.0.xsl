<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: existing Web App projects keep the old process API: their simple data transport is switched off. Other projects stay as they are. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/ProjectDescription/WebPortalProject[not(@simpleDataTransport)]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="simpleDataTransport">false</xsl:attribute>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
