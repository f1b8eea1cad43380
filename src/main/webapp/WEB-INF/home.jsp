<%@ page contentType="text/html; charset=UTF-8" %>
<%@ page import="oracle.sysman.emSDK.sec.auth.EMBaseLoginAdapterImpl" %>
<!DOCTYPE html>
<html>
<head><title>Home</title></head>
<body>
<h1>Database Console</h1>
<p>Logged in as <%= session.getAttribute(EMBaseLoginAdapterImpl.USER_ATTRIBUTE) %></p>
</body>
</html>
