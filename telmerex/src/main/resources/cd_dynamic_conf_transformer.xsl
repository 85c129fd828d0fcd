<?xml version="1.0" encoding="UTF-8"?>
<!--
  Turns cd_dynamic_conf.xml into the web capability tree: one WebApplication (context path "/") per
  Host, with the Host's base URL and its Publication (id, NamespaceId, RelativeURL from Path), and the
  PathScanDepth of URLMappings as an ExtensionProperties entry when it is set.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" indent="no"/>

  <xsl:template match="/Configuration">
    <WebCapability>
      <xsl:if test="URLMappings/@PathScanDepth">
        <ExtensionProperties Key="PathScanDepth" Value="{URLMappings/@PathScanDepth}"/>
      </xsl:if>
      <WebApplications>
        <xsl:for-each select="URLMappings/Publications/Publication/Host">
          <WebApplication ContextPath="/">
            <BaseURLs>
              <BaseURL Protocol="{@Protocol}" Host="{@Domain}">
                <xsl:if test="@Port">
                  <xsl:attribute name="Port"><xsl:value-of select="@Port"/></xsl:attribute>
                </xsl:if>
              </BaseURL>
            </BaseURLs>
            <Publications>
              <Publication id="{../@Id}">
                <xsl:if test="../@NamespaceId">
                  <xsl:attribute name="NamespaceId"><xsl:value-of select="../@NamespaceId"/></xsl:attribute>
                </xsl:if>
                <xsl:if test="@Path">
                  <xsl:attribute name="RelativeURL"><xsl:value-of select="@Path"/></xsl:attribute>
                </xsl:if>
              </Publication>
            </Publications>
          </WebApplication>
        </xsl:for-each>
      </WebApplications>
    </WebCapability>
  </xsl:template>
</xsl:stylesheet>
