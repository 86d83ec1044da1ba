<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: the attribute "color" of CalendarComponent elements becomes "eventColor". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="CalendarComponent/@color">
        <xsl:attribute name="eventColor" select="."/>
    </xsl:template>
</xsl:stylesheet>
