<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: Start and Stop events become executable. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action[Module = ('Start', 'Stop')][not(@executable)]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="executable">true</xsl:attribute>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
