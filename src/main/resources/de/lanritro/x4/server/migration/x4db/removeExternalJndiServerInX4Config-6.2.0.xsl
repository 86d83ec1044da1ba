<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: external JNDI servers are no longer supported: the property "x4.server.jndi" leaves X4Config.xml. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <!-- The property goes together with the indentation before it. -->
    <xsl:template match="property[@name = 'x4.server.jndi']
            | text()[not(normalize-space())][following-sibling::node()[1][self::property[@name = 'x4.server.jndi']]]"/>
</xsl:stylesheet>
