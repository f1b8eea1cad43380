<%@ page contentType="text/html; charset=UTF-8" %>
<%!
  static String html(Object value)
  {
    return value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
%>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<h1>Login</h1>
<% if (session.getAttribute("EM_introStr") != null) { %>
<p class="error"><%= html(session.getAttribute("EM_introStr")) %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/console/login">
  <p><label>User Name <input type="text" name="userName" value="<%= html(session.getAttribute("EM_userNameStr")) %>"></label></p>
  <p><label>Password <input type="password" name="userPassword"></label></p>
  <p><label>Connect As <select name="userRole">
    <option value="">Normal</option>
    <option value="SYSOPER">SYSOPER</option>
    <option value="SYSDBA">SYSDBA</option>
  </select></label></p>
  <p><input type="submit" value="Login"></p>
</form>
</body>
</html>
