<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="messages"/>
<html>
<head><title><fmt:message key="app.title"/></title></head>
<body>
<h1><fmt:message key="app.title"/></h1>
<p><fmt:message key="app.menu.help"/></p>
</body>
</html>
