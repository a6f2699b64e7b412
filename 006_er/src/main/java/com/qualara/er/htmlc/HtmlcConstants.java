/*
 * Shared names for htmlc handling: request parameter names, MIME types, the file extensions that
 * HtmlcInstance maps to those types, and a cache name.
 */
package com.qualara.er.htmlc;

public interface HtmlcConstants {
    String PARM_URI = "uri";
    String PARM_CHARSET = "charset";
    String PARM_USER_NAME = "userName";
    String PARM_PASSWORD = "password";
    String PARM_PART_ID = "partId";
    String PARM_HIERARCHY_TYPE = "hierarchyType";
    String HIERARCHY_SUBMITTED = "submitted";

    String MIME_HTML = "text/html";
    String MIME_HTMLC = "application/x-vnd.spss-htmlc";
    String MIME_GIF = "image/gif";
    String MIME_JPEG = "image/jpeg";
    String MIME_PNG = "image/png";
    String MIME_JS = "text/javascript";
    String MIME_CSS = "text/css";
    String MIME_BMP = "text/bmp";
    String MIME_SVG = "image/svg+xml";

    /**
     * Extensions include the leading dot, which matches what HtmlcInstance.getExtension returns
     * and the keys of its MIME map.
     */
    String EXT_HTM = ".htm";
    String EXT_HTML = ".html";
    String EXT_GIF = ".gif";
    String EXT_JPEG = ".jpeg";
    String EXT_JPG = ".jpg";
    String EXT_PNG = ".png";
    String EXT_JS = ".js";
    String EXT_CSS = ".css";
    String EXT_BMP = ".bmp";
    String EXT_SVG = ".svg";

    String HTMLC_CACHE = "HTMLC_CACHE";
}
