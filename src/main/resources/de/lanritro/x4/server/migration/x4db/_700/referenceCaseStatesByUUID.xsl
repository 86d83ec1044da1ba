<?xml version="1.0" encoding="UTF-8"?>
<!-- 7.0.0: case states get UUIDs, and the "state" parameters of actions reference them by UUID instead of by name. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:xs="http://www.w3.org/2001/XMLSchema" xmlns:x4="urn:x4:migration" exclude-result-prefixes="xs x4">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:variable name="newStates" select="/Workflow/Case/States/State[not(@uuid)]"/>
    <xsl:variable name="newUuids" select="x4:uuids(count($newStates))"/>

    <xsl:function name="x4:uuid" as="xs:string?">
        <xsl:param name="state" as="element(State)?"/>
        <xsl:sequence select="($state/@uuid, for $i in 1 to count($newStates) return $newUuids[$i][$newStates[$i] is $state])[1]"/>
    </xsl:function>

    <xsl:template match="Case/States/State[not(@uuid)]">
        <xsl:copy>
            <xsl:apply-templates select="@*"/>
            <xsl:attribute name="uuid" select="x4:uuid(.)"/>
            <xsl:apply-templates select="node()"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="Action/Parameters/Parameter[name = 'state']/value[/Workflow/Case/States/State/@name = current()]">
        <value>
            <xsl:value-of select="x4:uuid((/Workflow/Case/States/State[@name = current()])[1])"/>
        </value>
    </xsl:template>

    <!-- Random version 4 UUIDs, one for each of $count. -->
    <xsl:function name="x4:uuids" as="xs:string*">
        <xsl:param name="count" as="xs:integer"/>
        <xsl:variable name="hex" select="string-join(x4:hex(random-number-generator(), 30 * $count))"/>
        <xsl:for-each select="0 to $count - 1">
            <xsl:variable name="h" select="substring($hex, . * 30 + 1, 30)"/>
            <xsl:sequence select="concat(substring($h, 1, 8), '-', substring($h, 9, 4), '-4', substring($h, 13, 3), '-8',
                    substring($h, 16, 3), '-', substring($h, 19, 12))"/>
        </xsl:for-each>
    </xsl:function>

    <xsl:function name="x4:hex" as="xs:string*">
        <xsl:param name="generator" as="map(*)"/>
        <xsl:param name="count" as="xs:integer"/>
        <xsl:if test="$count gt 0">
            <xsl:sequence select="substring('0123456789abcdef', xs:integer(floor($generator?number * 16)) + 1, 1),
                    x4:hex($generator?next(), $count - 1)"/>
        </xsl:if>
    </xsl:function>
</xsl:stylesheet>
