<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: resource paths in wsinc files become relative to the project: the leading project name goes. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:param name="project"/>

    <xsl:template match="@resource[starts-with(., concat($project, '/'))]">
        <xsl:attribute name="resource" select="substring-after(., concat($project, '/'))"/>
    </xsl:template>
</xsl:stylesheet>
