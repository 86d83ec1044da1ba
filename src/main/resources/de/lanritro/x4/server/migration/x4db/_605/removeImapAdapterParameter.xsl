<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.5: IMAP adapters lose the wrong parameter "smtpServer"; other adapters stay as they are. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="/Adapter[ends-with(@code, 'ImapAdapter')]/Parameters/Parameter[@name = 'smtpServer']"/>
</xsl:stylesheet>
