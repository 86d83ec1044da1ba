<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: FlowLayouts lose their attribute "columns". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="FlowLayout/@columns"/>
</xsl:stylesheet>
