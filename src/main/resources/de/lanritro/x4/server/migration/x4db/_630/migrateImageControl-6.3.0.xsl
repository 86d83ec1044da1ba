<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: the attribute "source" of Image controls becomes "url". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Image/@source">
        <xsl:attribute name="url" select="."/>
    </xsl:template>
</xsl:stylesheet>
