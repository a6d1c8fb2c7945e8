<?xml version="1.0" encoding="UTF-8"?>
<!-- Brings a version 3 query up to date: its search path was sent as "path", now "search". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="*[local-name()='query']/path">
    <search><xsl:apply-templates select="@*|node()"/></search>
  </xsl:template>
</xsl:stylesheet>
