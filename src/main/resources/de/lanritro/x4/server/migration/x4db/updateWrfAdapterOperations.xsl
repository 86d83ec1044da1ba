<?xml version="1.0" encoding="UTF-8"?>
<!-- The actions that use the adapter at $adapterPath with the operation $oldOperation get $newOperation. -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

    <xsl:mode on-no-match="shallow-copy"/>

    <xsl:param name="oldOperation"/>
    <xsl:param name="newOperation"/>
    <xsl:param name="adapterPath"/>

    <xsl:template match="Action[Parameters/Parameter[name = 'adapter'][value = $adapterPath]]/Parameters/Parameter[name = 'operation']/value[. = $oldOperation]">
        <value>
            <xsl:value-of select="$newOperation"/>
        </value>
    </xsl:template>
</xsl:stylesheet>
