<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: a theme without a charts scheme gets the default one. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/Theme[not(ChartsScheme)]">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <ChartsScheme name="default"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
