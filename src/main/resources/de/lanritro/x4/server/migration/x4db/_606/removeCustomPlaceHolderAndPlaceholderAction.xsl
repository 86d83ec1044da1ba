<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.6: custom placeholders and placeholder actions are removed from processes. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="CustomPlaceHolder"/>

    <xsl:template match="Action[Module = 'PlaceholderAction']"/>
</xsl:stylesheet>
