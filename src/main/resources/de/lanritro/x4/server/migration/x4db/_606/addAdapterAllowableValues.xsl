<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.6: boolean adapter parameters get their allowable values. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Parameter[@type = 'boolean'][not(AllowableValues)]">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <AllowableValues>
                <Value>true</Value>
                <Value>false</Value>
            </AllowableValues>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
