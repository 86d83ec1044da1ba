<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.0: counter modules in processes: the parameter "counter" of a Counter action becomes "counterName". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action[Module = 'Counter']/Parameters/Parameter/name[. = 'counter']">
        <name>counterName</name>
    </xsl:template>
</xsl:stylesheet>
