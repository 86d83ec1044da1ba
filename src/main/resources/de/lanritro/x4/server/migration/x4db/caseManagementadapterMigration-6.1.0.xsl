<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.1.0: Case Management adapters to the new file format: the adapter is named "CaseManagementAdapter" instead of its class. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/Adapter/@name">
        <xsl:attribute name="name">CaseManagementAdapter</xsl:attribute>
    </xsl:template>
</xsl:stylesheet>
