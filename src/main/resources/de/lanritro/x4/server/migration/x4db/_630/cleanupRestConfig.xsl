<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0: internal endpoints are removed from restconfig.xml. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <!-- Each endpoint goes together with the indentation before it. -->
    <xsl:template match="Endpoint[@internal = 'true']
            | text()[not(normalize-space())][following-sibling::node()[1][self::Endpoint[@internal = 'true']]]"/>
</xsl:stylesheet>
