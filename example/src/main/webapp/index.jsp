<%@ page contentType="text/html; charset=UTF-8" session="false" trimDirectiveWhitespaces="true" import="java.io.*, java.net.URL, java.util.*,
    com.sdl.delivery.configuration.ConfigurationLoaderImpl,
    com.sdl.delivery.configuration.xml.XMLResourceDescriptor,
    com.sdl.web.discovery.delivery.configuration.*,
    com.telmerex.ambientdata.web.*, com.telmerex.cache.CacheFactory,
    com.telmerex.configuration.ConfigurationException,
    com.telmerex.data.CharacterData, com.telmerex.dcp.*, com.telmerex.dcp.filters.query.XMLQueryResult,
    com.telmerex.dynamiccontent.*, com.telmerex.dynamiccontent.ComponentPresentationAssembler,
    com.telmerex.dynamiccontent.publication.*,
    com.telmerex.dynamiccontent.publication.resolver.*,
    com.telmerex.personalization.TrackingKeys,
    com.telmerex.storage.*, com.telmerex.storage.dao.PageDAO,
    com.telmerex.taxonomies.*, com.telmerex.taxonomies.filters.DepthFilter,
    com.telmerex.tcdl.*, com.telmerex.tcdl.renderer.utils.LinkingUtils,
    com.telmerex.user.*, com.telmerex.web.XSLTProcessor, com.telmerex.web.jsp.*" %>
<%@ taglib uri="http://www.telmerex.com/tags" prefix="tx" %>
<%@ taglib uri="/WEB-INF/example.tld" prefix="ex" %>
<%!
    static String esc(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String mapping(PublicationMapping m) {
        return m == null ? "null" : "pub " + m.getPublicationId() + " ns " + m.getNamespaceId() + " " + m.getProtocol()
                + "://" + m.getDomain() + ":" + m.getPort() + " path '" + m.getPath() + "' depth " + m.getPathScanDepth();
    }

    static String identifier(Object cached) {
        com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier mdi = (com.telmerex.dynamiccontent.meta.resolver.MetaDataIdentifier) cached;
        return mdi == null ? "none" : "pub " + mdi.getPublicationId() + " '" + mdi.getRelativePath() + "'";
    }

    /** The stored TCDL source of a page (the input of the TCDL engine). */
    static String source(int publicationId, int pageId) throws Exception {
        CharacterData data = ((PageDAO) StorageManagerFactory.getDAO(publicationId, StorageTypeMapping.PAGE)).findByPrimaryKey(publicationId, pageId);
        return data.getString();
    }
%>
<%
    // The JSPPage first: the page's user (from the cookie, or a new one that gets the cookie) before any output.
    String incoming = request.getHeader("Cookie");
    JSPPage jspPage = new JSPPage(pageContext, "tcm:5-10-64");
    User user = jspPage.getUser();
    String base = "http://localhost:8080";
    DynamicMappingsRetriever mappings = new DynamicMappingsRetriever();
    DynamicContent dc = DynamicContent.getInstance();
    com.telmerex.cache.Cache identifiers = CacheFactory.getInstance().getCache(DynamicContent.REGION_METADATA_IDENTIFIER);
    Map<String, String> vars = new HashMap<String, String>();
%>
<!DOCTYPE html>
<html><head><title>Telmerex example</title></head><body>
<h1>Telmerex example: each feature on the example's data</h1>
<ul>
<li>JSPPage tcm:5-10-64: incoming cookie: <%= esc(incoming) %>; user <%= esc(user) %>, valid <%= user != null && user.isValid() %>;
 presentation <%= jspPage.getPresentation().getPresentationId() %> (personalization <%= jspPage.getPresentation().isPersonalizationEnabled() %>,
 cookie '<%= jspPage.getPresentation().getCookieName() %>', expires <%= jspPage.getPresentation().getExpireDate() %> s); getCookie("userId") = <%= jspPage.getCookie("userId") %>;
 UserManager.checkUser(1, <%= user.getId() %>, null) = <%= esc(UserManager.checkUser(1, user.getId(), null)) %></li>

<li>URL mapping, static: <%= mapping(mappings.getPublicationMapping(base + "/en/index.html")) %>;
 getPublicationId/Protocol/Domain/Port/Path/PathScanDepth: <% String enUrl = base + "/en/index.html"; %><%= mappings.getPublicationId(enUrl)
        + " " + mappings.getPublicationProtocol(enUrl) + " " + mappings.getPublicationDomain(enUrl) + " " + mappings.getPublicationPort(enUrl)
        + " " + mappings.getPublicationPath(enUrl) + " " + mappings.getPublicationPathScanDepth(enUrl) %></li>
<li>URL mapping in namespace 1: <%= mapping(mappings.getPublicationMapping(1, base + "/en/index.html")) %></li>
<li>URL mapping from the store (publication URL): <%= mapping(mappings.getPublicationMapping(base + "/de/index.html")) %></li>
<li>URL mapping from page meta: <%= mapping(mappings.getPublicationMapping("http://news.example.org/news/today.html")) %></li>
<li>URL mapping, unknown: <% try { mappings.getPublicationMapping("http://elsewhere.org/x.html"); } catch (ConfigurationException e) { out.print("ConfigurationException: " + esc(e.getMessage())); } %></li>

<li>Publication of identifier '<%= base %>/en' -> <%= dc.getPublicationIdForIdentifier(base + "/en") %>, '/de' -> <%= dc.getPublicationIdForIdentifier("/de") %>,
 '/xx' -> <%= dc.getPublicationIdForIdentifier("/xx") %>; cached '/de': <%= identifier(identifiers.get("/de")) %>; getUrlMappings() = <%= dc.getUrlMappings() %></li>

<li>URLs of publication 5: <%= mappings.getPublicationUrls(5) %>, of 6: <%= mappings.getPublicationUrls(6) %></li>

<% DynamicMetaRetriever meta = new DynamicMetaRetriever(); %>
<li>Page meta <%= base %>/en/index.html: <%= esc(meta.getPageMetaByURL(base + "/en/index.html")) %>;
 <%= base %>/en/news/today.html (path scan): <%= esc(meta.getPageMetaByURL(base + "/en/news/today.html")) %>;
 cached identifier: <%= identifier(identifiers.get(base + "/en/news/today.html")) %></li>
<li>Binary meta <%= base %>/en/img/logo.png: <%= esc(meta.getBinaryMetaByURL(base + "/en/img/logo.png")) %></li>

<%
    MappingsResolver before = dc.getMappingsResolver();
    new ConfigurationLoaderImpl().load(new HybridResourceDescriptor(new ODataResourceDescriptor("cd_storage_conf.xml", "Web"),
            new XMLResourceDescriptor("cd_dynamic_conf.xml", "schemas/cd_dynamic_conf.xsd", "cd_dynamic_conf_transformer.xsl")));
%>
<li>Configuration reloaded: URL mappings rebuilt <%= before != dc.getMappingsResolver() %>; <%= base %>/en/index.html -> publication <%= mappings.getPublicationId(base + "/en/index.html") %></li>

<% vars.put("source", "example"); %>
<li>PageContentAssembler.getContent("tcm:5-10-64"):<div><%= new PageContentAssembler().getContent("tcm:5-10-64") %></div>
 getContent(5, 11, variables): <%= new PageContentAssembler().getContent(5, 11, vars) %></li>

<li>Component presentations, static (assembler of publication 5): <%= new ComponentPresentationAssembler(5).getContent(20, 30) %>
 dynamic (of item tcm:5-10-64): <%= new ComponentPresentationAssembler("tcm:5-10-64").getContent("tcm:5-21", "tcm:5-31-32") %>
 XML through its XSLT (of the JSPPage): <%= new ComponentPresentationAssembler(jspPage).getContent(22, 32) %>
 deprecated web.jsp assembler: <%= new com.telmerex.web.jsp.ComponentPresentationAssembler(jspPage).getContent("tcm:5-22", "tcm:5-32-32") %>
 JSP through the request dispatcher: <% out.flush(); %><%= new ComponentPresentationAssembler("tcm:5-10-64", application, request, response).getContent(24, 34) %></li>

<% TaxonomyAssembler taxonomy = new TaxonomyAssembler(); %>
<li>Taxonomy, root shown: <%= taxonomy.assembleTaxonomy("tcm:5-1-512", null, true, true, false, "/en/topics.html", "kw") %>
 context keyword News, empty keywords hidden, descriptions: <%= taxonomy.assembleTaxonomy("tcm:5-1-512", "tcm:5-2-1024", true, false, true, "", "kw") %>
 one level, News expanded, Events selected: <%= new TaxonomyAssembler(new DepthFilter(1, 1), null, null).assembleTaxonomy("tcm:5-1-512",
        new String[] {"tcm:5-2-1024"}, new TaxonomyFactory().getClassifyingKeywords("tcm:5-22-16").toArray(new Keyword[0]),
        null, false, true, false, "/en/topics.html", "kw") %></li>

<%
    Map<String, Object> arguments = new HashMap<String, Object>();
    arguments.put("user", user);
    GlobalExecutionArguments visitor = new GlobalExecutionArguments(arguments);
    TrackingKeys keys = new TrackingKeys(jspPage);
    int newsBefore = keys.getKey("News"), homeBefore = keys.getKey("Home");
    StringWriter home = new StringWriter();
    TCDLProcessor.getInstance().process("tcm:5-10-64", source(5, 10), vars, home, TCDLMode.RENDER, "", visitor);
    int newsAfter = keys.getKey("News");
    StringWriter offers = new StringWriter();
    TCDLProcessor.getInstance().process("tcm:5-12-64", source(5, 12), vars, offers, TCDLMode.RENDER, "", visitor);
    Map<String, Object> jdoeArguments = new HashMap<String, Object>();
    jdoeArguments.put("user", UserManager.checkUser(1, 0, "jdoe"));
    StringWriter jdoeOffers = new StringWriter();
    TCDLProcessor.getInstance().process("tcm:5-12-64", source(5, 12), vars, jdoeOffers, TCDLMode.TRANSFORMATION, "", new GlobalExecutionArguments(jdoeArguments));
    TCDLProcessor.getInstance().process("tcm:5-10-64", "<tcdl:ContentHeader TcmURI=\"tcm:5-10-64\" Tracked=\"true\"/>", vars, new StringWriter(), TCDLMode.TRANSFORMATION, "", visitor);
    TCDLProcessor first = TCDLProcessor.getInstance();
    TCDLProcessor.flushInstance();
%>
<li>TCDL RENDER of page tcm:5-10-64 for the visitor (user handed in as execution argument "user"):<div><%= home %></div>
 tracking keys of user <%= user.getId() %>: News <%= newsBefore %> -&gt; <%= newsAfter %>, Home <%= homeBefore %> -&gt; <%= keys.getKey("Home") %>
 (ContentHeader Tracked: keywords of tcm:5-10-64; IncrementTrackingKey Home)</li>
<li>TCDL TargetGroup operators (page tcm:5-12-64), RENDER for the visitor: <%= offers %></li>
<li>TCDL, the same in TRANSFORMATION mode for user jdoe (Country NL, News 3): <%= jdoeOffers %></li>
<li>TCDL TRANSFORMATION runs no post-processor: after a tracked ContentHeader News is still <%= keys.getKey("News") %>;
 flushInstance() gives a new engine: <%= first != TCDLProcessor.getInstance() %></li>

<%
    XSLTProcessor xslt = new XSLTProcessor();
    XMLComponentPresentation article = (XMLComponentPresentation) new ComponentPresentationFactory(5).getComponentPresentation(22, 32);
    XMLQueryResult query = new XMLQueryResult("<results><hit>News</hit><hit>Events</hit></results>");
%>
<li>XSLT getString(cp, 10): <%= esc(xslt.getString(article, 10)) %>;
 <% xslt.initPageURI("tcm:5-12-64"); %>after initPageURI("tcm:5-12-64"), getString(cp, URL): <%= esc(xslt.getString(article, (URL) null)) %>;
 getString("tcm:5-22", "tcm:5-32-32"): <%= esc(xslt.getString("tcm:5-22", "tcm:5-32-32")) %>;
 getString(5, 22, 32): <%= esc(xslt.getString(5, 22, 32)) %>;
 query result getString(q, 5, 32): <%= esc(xslt.getString(query, 5, 32)) %>;
 getString(q, "tcm:0-5-1", "tcm:5-32-32"): <%= esc(xslt.getString(query, "tcm:0-5-1", "tcm:5-32-32")) %>;
 getTransformer(5, 32) cached: <%= xslt.getTransformer(5, 32) == xslt.getTransformer(5, 32) %></li>

<% StringWriter applied = new StringWriter(); new JSPXSLTProcessor().apply(article, new PrintWriter(applied)); %>
<li>JSPXSLTProcessor.apply(cp, page): <% new JSPXSLTProcessor().apply(article, jspPage); %>;
 apply(cp, printWriter): <%= esc(applied) %></li>

<li>ComponentPresentation tag, XML CP: <tx:ComponentPresentation pageURI="tcm:5-10-64" componentURI="tcm:5-22" templateURI="tcm:5-32-32"/>
 static CP: <tx:ComponentPresentation pageURI="tcm:5-10-64" componentURI="tcm:5-20" templateURI="tcm:5-30-32"/></li>
<li>ComponentPresentation tag, JSP CP (JSPProcessor.run): <tx:ComponentPresentation pageURI="tcm:5-10-64" componentURI="tcm:5-24" templateURI="tcm:5-34-32"/></li>

<li>TargetGroup tags for user <%= user.getId() %> (News <%= keys.getKey("News") %>, Home <%= keys.getKey("Home") %>):
 [<tx:TargetGroup pageURI="tcm:5-10-64"><tx:Conditions operator="AND"><tx:Condition type="TrackingKey" name="News" operator="&gt;" value="1"/></tx:Conditions>returning reader: News &gt; 1</tx:TargetGroup>]
 [<tx:TargetGroup pageURI="tcm:5-10-64"><tx:Conditions operator="OR"><tx:Condition type="CustomerCharacteristic" name="Country" operator="equals" value="NL"/><tx:Condition type="TrackingKey" name="Home" operator="=" value="1"/></tx:Conditions>first visit (Home = 1) or from NL</tx:TargetGroup>]
 [<tx:TargetGroup pageURI="tcm:5-10-64"><tx:Condition type="CustomerCharacteristic" name="Country" operator="startswith" value="N" negate="true"/>not from N...</tx:TargetGroup>]</li>

<li>PageLink tag: <ex:PageLink pageURI="tcm:5-11-64">today's news</ex:PageLink>;
 unknown page with textOnFail: <ex:PageLink pageURI="tcm:5-99-64" linkText="(gone) " textOnFail="true">old news</ex:PageLink>;
 without: [<ex:PageLink pageURI="tcm:5-99-64" linkText="(gone) ">old news</ex:PageLink>]</li>

<%
    Map<String, Object> linkArguments = new HashMap<String, Object>();
    linkArguments.put(WebClaims.TCDL_RENDER_RELATIVE_LINK.toString(), Boolean.TRUE);
    linkArguments.put(WebClaims.TCDL_RENDER_LINK_PREFIX.toString(), " /en ");
    TransformContext linkContext = new TransformContext("tcm:5-10-64", vars, new GlobalExecutionArguments(linkArguments));
    ClaimStore claims = new ClaimStore();
    claims.put(WebClaims.TCDL_RENDER_RELATIVE_LINK, Boolean.FALSE);
    claims.put(WebClaims.TCDL_RENDER_LINK_PREFIX, "/claims");
    claims.put(WebClaims.TCDL_RENDER_BINARY_LINK_PREFIX, " /media ");
    WebContext.setCurrentClaimStore(claims);
    try {
%>
<li>Link settings from execution arguments: relative <%= LinkingUtils.isRelativeLinkRender(linkContext) %>, prefix <%= LinkingUtils.getCustomLinkPrefix(linkContext) %>,
 binary prefix (claim store) <%= LinkingUtils.getCustomBinaryLinkPrefix(linkContext) %>;
 from the claim store alone: relative <%= LinkingUtils.isRelativeLinkRender(null) %>, prefix <%= LinkingUtils.getCustomLinkPrefix(null) %>;
 parseUri("tcm:5-22-16") = <%= LinkingUtils.parseUri("tcm:5-22-16") %>, parseUri("bad") = <%= LinkingUtils.parseUri("bad") %></li>
<%
    } finally {
        WebContext.setCurrentClaimStore(null);
    }
    PublicationMapping en = mappings.getPublicationMapping(base + "/en/index.html");
    URL news = new URL(base + "/en/news/today.html"), other = new URL("https://www.example.org/de/");
%>
<li>Option matchers for mapping (<%= mapping(en) %>): <%= news %>: domain <%= new DomainOptionMatcher().match(en, news) %>,
 path <%= new PathOptionMatcher().match(en, news) %>, port <%= new PortOptionMatcher().match(en, news) %>;
 <%= other %>: domain <%= new DomainOptionMatcher().match(en, other) %>, path <%= new PathOptionMatcher().match(en, other) %>,
 port <%= new PortOptionMatcher().match(en, other) %></li>
</ul>
</body></html>
