<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.2: the subcomponents inside MasterDetailComponent elements are removed. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="MasterDetailComponent/node()"/>
</xsl:stylesheet>
