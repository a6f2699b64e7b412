/*
 * Writes an HTML MAP element whose area entries come from drawn shapes that carry meta or popup
 * information. start prints the opening tag. Each drawn shape passes through the inherited pending
 * logic to commitPending, which turns it into a rect, circle or poly area with title, link, id and
 * event-handler attributes and adds it to pieces. finish commits the last shape, prints pieces in
 * reverse drawing order followed by the closing tag, and closes the writer only if it was created
 * here from a stream.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.Log;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * Image map output producer/processor.
 * This class produces image maps in their <i>simplest</i> form.
 *
 */
public class ImagemapProcessor extends HtmlMapProcessor {

    private final PrintWriter out;
    private final String mapName;
    private boolean closeWriter;

    public ImagemapProcessor(OutputStream out, String mapName) {
        this(wrapStream(out), mapName);
        // Set after delegating, because the other constructor sets it to false; only a writer
        // wrapped here around a stream is closed by finish.
        closeWriter = true;
    }
    
    public ImagemapProcessor(PrintWriter out, String mapName) {
        super(null, true);
        this.out = out;
        this.mapName = mapName;
        this.closeWriter = false;
        needsInvisibles = true;
    }
    
    private static PrintWriter wrapStream(OutputStream out) {
        try {
            // Falls back to the platform's default charset if UTF-8 is unavailable.
            return new PrintWriter(new OutputStreamWriter(out,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Log.warning("UTF-8 encoding does not exist");
            return new PrintWriter(out);
        }
    }

    @Override
    public void start(Dimension2D dim) {
        out.println("<MAP name=\"" + quote(mapName, false, false) + "\">");
    }

    @Override
    public void finish() {

        commitPending();
        // Browsers use the first area that contains the pointer, so reversing puts shapes drawn on
        // top ahead of the shapes beneath them.
        Collections.reverse(pieces); //last in, first out
        
        Log.fine("Writing " + pieces.size() + "pieces");
        for (String s : pieces) {
            out.println(s);
        }
        
        out.println("</MAP>");

        if (closeWriter) out.close();
    }

    public void setGraphID(String id) {
        // writeMeta reads this parameter and passes it as a quoted argument to every generated
        // handler.
        setParameter("graphID", id);
    }

    @Override
    protected void commitPending() {
        if (pending == null) return;
        ItemInfo info = pending.info;
        Shape shape = pending.shape;
        boolean isFilled = pending.isFilled;
        
        // Cleared before any early return, so a skipped shape is dropped and not retried on the
        // next commit.
        pending = null;

        if (info == null) return;

        @SuppressWarnings("unchecked")
        Map<String, String[]> meta = (Map<String, String[]>) info.get(ItemInfo.META_KEY);
        if (meta == null && info.get(ItemInfo.POPUP_KEY) == null) return; //no meta or popup information

        if ("legendTarget".equals(info.get(ItemInfo.CLASS_KEY))) {
            if (!"true".equals(parameters.get("legendStubs"))) return; //legend targets are only written when legendStubs=true
        }

        StringWriter writer = new StringWriter();
        // Rect and circle coordinates cannot express rotation, so any non-identity transform
        // forces a polygon.
        boolean needsPoly = !transform.isIdentity();

        //LET'S CHECK OUT THE SHAPE
        if (!needsPoly) {
            if (shape instanceof Rectangle2D) {
                Rectangle2D rect = (Rectangle2D) shape;
                // Shapes under one pixel wide or high are dropped. With no shape attribute the
                // area is a rect; x 10, y 20, width 30, height 40 writes coords="10,20,40,60".
                if (rect.getWidth() < 1 || rect.getHeight() < 1) return;
                writer.write("<area");
                writeSimpleCoords(new double[]{rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()}, writer);
            } else if (shape instanceof Ellipse2D) {
                Ellipse2D e = (Ellipse2D) shape;
                if (e.getWidth() < 1 || e.getHeight() < 1) return;
                // A 30x30 ellipse at (10,20) writes coords="25,35,15", the centre followed by the
                // radius; ellipses of unequal width and height fall back to a polygon.
                if (e.getWidth() == e.getHeight()) {
                    writer.write("<area shape=\"circle\"");
                    writeSimpleCoords(new double[]{e.getCenterX(), e.getCenterY(), e.getHeight() / 2}, writer);
                } else {
                    needsPoly = true;
                }
            } else {
                needsPoly = true;
            }
        }

        if (needsPoly) {
            if (!writeShapeCoords(shape, writer, isFilled)) return;
        }

        //WRITE THE COMMON ATTRIBUTES
        String popup = (String) info.get(ItemInfo.POPUP_KEY);
        if (popup != null && popup.length() > 0) {
            writer.write(" title=\"" + quote(popup, false, false) + "\"");
        }

        writeMeta(meta, writer);

        writer.write("/>");
        String s = writer.getBuffer().toString();
        pieces.add(s);
        Log.finer("Adding " + s);
    }

    private void writeMeta(Map<String, String[]> meta, StringWriter writer) {
        if (meta == null) return;

        // foundGeneric records whether any handler used the default vizml_ name. genericValue
        // holds the first value of the last handler entry processed and feeds the fallback id.
        boolean foundGeneric = false;
        String genericValue = null;

        Object graphIdObj = parameters.get("graphID");
        String id = graphIdObj == null ? null : graphIdObj.toString();

        for (String name : meta.keySet()) {
            // Entries ending in _function only name the handler for another entry. Names that
            // could break out of the tag are skipped as well.
            if (name.endsWith("_function")) continue;
            if (!isAttributeName(name)) continue;

            String[] values = meta.get(name);

            if (name.equals("link")) {
                writeLink(values, writer);
                continue;
            } else if (name.equals("linkID")) {
                // A linkID of 7, for example, gives id="link_7".
                writer.write(" id=\"" + quote("link_"+values[0],false,false) + "\"");
                continue;
            }

            String fnName;
            // A sibling entry name_function supplies the function; otherwise onclick, for example,
            // calls vizml_onclick.
            String[] fnNames = meta.get(name + "_function");
            if (fnNames == null) {
                fnName = "vizml_" + name;
                foundGeneric = true;
            } else {
                fnName = fnNames[0];
            }
            fnName = quote(fnName, false, false);

            // True only for the string "true" in any letter case; an absent parameter gives false.
            boolean passThis = Boolean.valueOf((String) parameters.get("passThis"));

            // Arguments are this when passThis is set, then the quoted graph id if present, then
            // each value in single quotes. Values {"a","b"} under onclick, with graph id g1 and
            // passThis set, give onclick="vizml_onclick(this,'g1','a','b');".
            if (passThis) {
                if (id == null) {
                    writer.write(" " + name + "=\"" + fnName + "(this," + quote(values, false, true) + ");\"");
                } else {
                    writer.write(" " + name + "=\"" + fnName + "(this," + quote(id, false, true) + "," + quote(values, false, true) + ");\"");
                }
            } else {
                if (id == null) {
                    writer.write(" " + name + "=\"" + fnName + "(" + quote(values, false, true) + ");\"");
                } else {
                    writer.write(" " + name + "=\"" + fnName + "(" + quote(id, false, true) + "," + quote(values, false, true) + ");\"");
                }
            }
            if (values != null) genericValue = values[0];
        }

        if (foundGeneric) {
            // An explicit linkID has already written the id, so the fallback id from genericValue
            // is added only when no linkID entry exists.
            if (!meta.containsKey("linkID")) {
                writer.write(" id=\"" + quote("link_"+genericValue,false,false) + "\"");
            }
        }
    }

    private static boolean isAttributeName(String name) {
        if (name == null || name.length() == 0) return false;
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (Character.isWhitespace(ch) || Character.isISOControl(ch)
                    || ch == '"' || ch == '\'' || ch == '>' || ch == '<' || ch == '/' || ch == '=' || ch == '&') {
                return false;
            }
        }
        return true;
    }

    private String quote(String[] unquoteds, boolean fixLineBreaks, boolean useSingleQuotes) {
        // A null array gives an empty string; otherwise each element is quoted on its own and the
        // results are joined by commas, so {"a","b"} with single quotes becomes 'a','b'.
        if (unquoteds == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < unquoteds.length; i++) {
            sb.append(quote(unquoteds[i], fixLineBreaks, useSingleQuotes));
            if (i + 1 < unquoteds.length) sb.append(',');
        }
        return sb.toString();
    }
}
