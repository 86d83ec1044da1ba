<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.1: controls lose the attribute "border". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="@border"/>
</xsl:stylesheet>
