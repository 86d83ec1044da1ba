<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: the attributes "min" and "max" of Gauge elements become "minValue" and "maxValue". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Gauge/@min">
        <xsl:attribute name="minValue" select="."/>
    </xsl:template>

    <xsl:template match="Gauge/@max">
        <xsl:attribute name="maxValue" select="."/>
    </xsl:template>
</xsl:stylesheet>
