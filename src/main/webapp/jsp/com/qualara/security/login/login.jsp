<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map, com.qualara.er.ERConstants, com.qualara.er.util.ResourceManager, com.qualara.security.authentication.LoginAttribute, com.qualara.security.authentication.SubjectManager, com.qualara.security.core.SecurityException, com.qualara.security.core.Subject, com.qualara.security.ws.WSSecurityProcessor" %><%
    // The login page of AuthenticationFilter (web.xml loginURL): the target follows "?", and the
    // form posts back to the same address. A subject is cached by the spssAuthN cookie the filter reads.
    String message = null;
    if ("POST".equals(request.getMethod())) {
        // the user ID as the SOAP login reads it: Provider//user, //providerKey/user or a plain name
        Map<String, String> loginAttributes = WSSecurityProcessor.parseUserName(request.getParameter(ERConstants.USERNAME));
        loginAttributes.put(LoginAttribute.LOGIN_PASSWORD, request.getParameter(ERConstants.PASSWORD));
        loginAttributes.put(LoginAttribute.IP_ADDRESS, request.getRemoteAddr());
        String key = ERConstants.ER_LOGIN_AUTENTICATION_ERROR;
        try {
            Subject subject = SubjectManager.login(loginAttributes);
            SubjectManager.cacheSubjectByCookie(subject, loginAttributes, response);
            String target = request.getQueryString();
            response.sendRedirect(target != null ? target : request.getContextPath() + "/");
            return;
        } catch (SecurityException e) {
            // a wrong user ID or password keeps the key above
            if (e.getExceptionCode() == SecurityException.UNLICENSED_BUT_ADMIN) {
                key = ERConstants.ER_NO_LISCENSE_ERROR_ADMIN;
            } else if (e.getExceptionCode() == SecurityException.NO_LICENSE) {
                key = ERConstants.ER_NO_LISCENSE_ERROR_NONADMIN;
            }
        }
        message = ResourceManager.getInstance().getLocalizedErrorMessage(key, request.getLocale());
    }
%><!DOCTYPE html>
<html><head><title>Log in</title></head><body>
<% if (message != null) { %><p class="error"><%= message %></p>
<% } %><form method="post">
<p><label>User ID <input name="<%= ERConstants.USERNAME %>" maxlength="<%= ERConstants.USERNAME_MAXLENGTH %>"></label></p>
<p><label>Password <input type="password" name="<%= ERConstants.PASSWORD %>" maxlength="<%= ERConstants.PASSWORD_MAXLENGTH %>"></label></p>
<p><input type="submit" value="Log in"></p>
</form>
</body></html>
