<?xml version="1.0" encoding="UTF-8"?>
<!-- Fills a mail template (the source document) as HTML: each <item name="..."/> in it is
     replaced by the value of the item of that name in $replacement-data, or else by its content;
     the rest is copied. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" indent="no"/>

  <!-- <replacement-data><item name="...">value</item>...</replacement-data> -->
  <xsl:param name="replacement-data" select="/.."/>

  <xsl:template match="item">
    <xsl:variable name="value" select="$replacement-data/*/item[@name = current()/@name]"/>
    <xsl:choose>
      <xsl:when test="$value"><xsl:value-of select="$value"/></xsl:when>
      <xsl:otherwise><xsl:apply-templates/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
