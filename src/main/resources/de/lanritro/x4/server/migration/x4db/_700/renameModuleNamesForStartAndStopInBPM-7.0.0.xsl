<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: the modules "Start" and "Stop" of BPM processes become "StartEvent" and "EndEvent". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action/Module[. = 'Start']">
        <Module>StartEvent</Module>
    </xsl:template>

    <xsl:template match="Action/Module[. = 'Stop']">
        <Module>EndEvent</Module>
    </xsl:template>
</xsl:stylesheet>
