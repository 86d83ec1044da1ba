<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: the properties "valueProperty" and "displayProperty" of comboboxes get the leading "#" of a relative binding where they lack it. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="ComboBox/@valueProperty[not(starts-with(., '#'))] | ComboBox/@displayProperty[not(starts-with(., '#'))]">
        <xsl:attribute name="{name()}" select="concat('#', .)"/>
    </xsl:template>
</xsl:stylesheet>
