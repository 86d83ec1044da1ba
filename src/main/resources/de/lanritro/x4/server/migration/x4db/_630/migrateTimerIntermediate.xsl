<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: the delay of timer intermediate events, given in seconds, becomes an ISO-8601 duration. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action[Module = 'TimerIntermediate']/Parameters/Parameter[name = 'delay']/value[matches(., '^\d+$')]">
        <value>
            <xsl:value-of select="concat('PT', ., 'S')"/>
        </value>
    </xsl:template>
</xsl:stylesheet>
