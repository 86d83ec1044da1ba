<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: usages of iXmap mappings from the X4Common library point to "X4Common/iXmap/", where 6.3 keeps them. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Parameter/value[starts-with(., 'X4Common/Mappings/')]">
        <value>
            <xsl:value-of select="concat('X4Common/iXmap/', substring-after(., 'X4Common/Mappings/'))"/>
        </value>
    </xsl:template>
</xsl:stylesheet>
