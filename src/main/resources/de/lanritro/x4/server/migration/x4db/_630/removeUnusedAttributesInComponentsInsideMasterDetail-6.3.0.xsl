<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.3.0 and 6.3.1: components inside a MasterDetailComponent lose the attributes "default", "path" and "showInMenu". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="MasterDetailComponent//*/@default | MasterDetailComponent//*/@path | MasterDetailComponent//*/@showInMenu"/>
</xsl:stylesheet>
