<%-- The file of the JSP component presentation tcm:5-24 (template 34): JSPProcessor includes it. --%>
<%@ page session="false" %><% Object jspPage = request.getAttribute("JSPPage"); %><em>news.jsp (JSP CP) for <%= jspPage == null ? "no page" : "page " + ((com.telmerex.web.jsp.JSPPage) jspPage).getId() %></em>
