<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: the attribute "font" of a theme becomes "fontFamily". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/Theme/@font">
        <xsl:attribute name="fontFamily" select="."/>
    </xsl:template>
</xsl:stylesheet>
