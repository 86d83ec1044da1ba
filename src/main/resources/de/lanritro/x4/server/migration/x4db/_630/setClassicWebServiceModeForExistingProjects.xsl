<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: existing ESB and BPM projects get the classic web service mode; other projects stay as they are. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/ProjectDescription/ESBProject[not(@webServiceMode)] | /ProjectDescription/BPMProject[not(@webServiceMode)]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="webServiceMode">classic</xsl:attribute>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
