<?xml version="1.0" encoding="UTF-8"?>
<!--
  Schema XML (com/qualara/.../schema.xml) to PostgreSQL SQL, one statement per line ending in ";".
  <schema>
    <table name="T"> <column name="C" type="string|text|int|long|timestamp|blob" size="n" nullable="false"/>
                     <primarykey columns="A,B"/> </table>
    <index name="I" table="T" columns="A,B" unique="true"/>
    <row table="T"> <value column="C">text</value> </row>
  </schema>
  Drops come first (the create mode of XmlDBSchemaWriter runs them, the update mode skips them);
  IF NOT EXISTS and ON CONFLICT DO NOTHING let an update run over existing tables and rows.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>

  <xsl:template match="/schema">
    <xsl:for-each select="table">
      <xsl:sort select="position()" data-type="number" order="descending"/>
      <xsl:text>DROP TABLE IF EXISTS </xsl:text><xsl:value-of select="@name"/><xsl:text> CASCADE;&#10;</xsl:text>
    </xsl:for-each>
    <xsl:apply-templates select="table"/>
    <xsl:apply-templates select="index"/>
    <xsl:apply-templates select="row"/>
  </xsl:template>

  <xsl:template match="table">
    <xsl:text>CREATE TABLE IF NOT EXISTS </xsl:text><xsl:value-of select="@name"/><xsl:text> (</xsl:text>
    <xsl:for-each select="column">
      <xsl:if test="position() &gt; 1">, </xsl:if>
      <xsl:value-of select="@name"/><xsl:text> </xsl:text>
      <xsl:choose>
        <xsl:when test="@type = 'string'">VARCHAR(<xsl:value-of select="@size"/>)</xsl:when>
        <xsl:when test="@type = 'text'">TEXT</xsl:when>
        <xsl:when test="@type = 'int'">INTEGER</xsl:when>
        <xsl:when test="@type = 'long'">BIGINT</xsl:when>
        <xsl:when test="@type = 'timestamp'">TIMESTAMP</xsl:when>
        <xsl:when test="@type = 'blob'">BYTEA</xsl:when>
      </xsl:choose>
      <xsl:if test="@nullable = 'false'"> NOT NULL</xsl:if>
    </xsl:for-each>
    <xsl:for-each select="primarykey">, PRIMARY KEY (<xsl:value-of select="@columns"/>)</xsl:for-each>
    <xsl:text>);&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="index">
    <xsl:text>CREATE </xsl:text><xsl:if test="@unique = 'true'">UNIQUE </xsl:if>
    <xsl:text>INDEX IF NOT EXISTS </xsl:text><xsl:value-of select="@name"/><xsl:text> ON </xsl:text>
    <xsl:value-of select="@table"/> (<xsl:value-of select="@columns"/><xsl:text>);&#10;</xsl:text>
  </xsl:template>

  <xsl:template match="row">
    <xsl:text>INSERT INTO </xsl:text><xsl:value-of select="@table"/> (<xsl:for-each select="value">
      <xsl:if test="position() &gt; 1">, </xsl:if><xsl:value-of select="@column"/>
    </xsl:for-each>) VALUES (<xsl:for-each select="value">
      <xsl:if test="position() &gt; 1">, </xsl:if>
      <xsl:text>'</xsl:text><xsl:call-template name="quote"><xsl:with-param name="text" select="."/></xsl:call-template><xsl:text>'</xsl:text>
    </xsl:for-each>
    <xsl:text>) ON CONFLICT DO NOTHING;&#10;</xsl:text>
  </xsl:template>

  <!-- doubles each ' of a value -->
  <xsl:template name="quote">
    <xsl:param name="text"/>
    <xsl:choose>
      <xsl:when test="contains($text, &quot;'&quot;)">
        <xsl:value-of select="substring-before($text, &quot;'&quot;)"/><xsl:text>''</xsl:text>
        <xsl:call-template name="quote"><xsl:with-param name="text" select="substring-after($text, &quot;'&quot;)"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$text"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
