<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.2.0: labels of actions that are file names are removed; other labels stay. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action/Label[matches(., '^[\w\-.]+\.\w+$')]"/>
</xsl:stylesheet>
