<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: the schedule entries of X4PConfig processes leave schedule.xml. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <!-- Each entry goes together with the indentation before it. -->
    <xsl:template match="Job[starts-with(@process, 'X4PConfig/')]
            | text()[not(normalize-space())][following-sibling::node()[1][self::Job[starts-with(@process, 'X4PConfig/')]]]"/>
</xsl:stylesheet>
