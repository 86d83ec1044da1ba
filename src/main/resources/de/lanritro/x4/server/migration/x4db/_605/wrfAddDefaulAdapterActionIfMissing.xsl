<?xml version="1.0" encoding="UTF-8"?>
<!-- 6.0.5: an adapter action without an action gets the default one. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:template match="Action[Module = 'Adapter'][not(Parameters)]">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <Parameters>
                <xsl:call-template name="defaultAction"/>
            </Parameters>
        </xsl:copy>
    </xsl:template>

    <xsl:template match="Action[Module = 'Adapter']/Parameters[not(Parameter[name = 'action'])]">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
            <xsl:call-template name="defaultAction"/>
        </xsl:copy>
    </xsl:template>

    <xsl:template name="defaultAction">
        <Parameter id="{max((0, ../Parameters/Parameter/@id ! number(.), Parameter/@id ! number(.))) + 1}">
            <name>action</name>
            <value>default</value>
        </Parameter>
    </xsl:template>
</xsl:stylesheet>
