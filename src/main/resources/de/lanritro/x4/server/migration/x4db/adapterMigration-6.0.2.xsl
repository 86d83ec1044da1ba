<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.2: the states stored in adapters (and in the adapter definitions in folder 0) are cleared. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <!-- The states go together with the indentation before them. -->
    <xsl:template match="States | text()[not(normalize-space())][following-sibling::node()[1][self::States]]"/>
</xsl:stylesheet>
