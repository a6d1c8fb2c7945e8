<?xml version="1.0" encoding="UTF-8"?>
<!-- Answers a version 3 client in its form: the query result is sent as "result", not "queryResult". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="*[local-name()='queryResponse']/queryResult">
    <result><xsl:apply-templates select="@*|node()"/></result>
  </xsl:template>
</xsl:stylesheet>
