<?xml version="1.0" encoding="UTF-8"?>
<!--
  Stylesheet of RuleUpgrader, loaded from next to the class. RuleUpgrader passes no parameters
  and reads the result as it stands: it refines the mode of if-op-attr conditions, and
  ConfigUpgrader converts the driver-filter elements. So every node is copied unchanged.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
