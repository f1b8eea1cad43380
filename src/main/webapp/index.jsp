<%-- The console starts at its home page, behind the login --%>
<% response.sendRedirect(request.getContextPath() + "/console/home"); %>
