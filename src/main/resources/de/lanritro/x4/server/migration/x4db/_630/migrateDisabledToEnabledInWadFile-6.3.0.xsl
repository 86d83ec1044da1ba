<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: the attribute "disabled" becomes the negated "enabled". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="@disabled">
        <xsl:attribute name="enabled" select=". ne 'true'"/>
    </xsl:template>
</xsl:stylesheet>
