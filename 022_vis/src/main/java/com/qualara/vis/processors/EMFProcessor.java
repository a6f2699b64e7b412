/*
 * Renders drawing calls into an EMF image through a GDIPGraphics context, then writes the bytes to
 * a file path or to a caller-supplied stream. Both constructors check GDIP and create the context.
 * Drawing, text, clipping and state setters forward to it, and most log a GDIPException rather
 * than throw it. Right-to-left or mixed-direction text goes from drawString through
 * prepareAndDrawBidiACI to drawBidiACI, which adds underline and strikethrough lines around the
 * bidi string. finish must come last: it disposes the context, writes the result and shuts GDIP
 * down.
 */
package com.qualara.vis.processors;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationRuntimeException;
import com.qualara.vis.processors.emf.gdip.GDIPMgr;
import com.qualara.vis.processors.emf.gdip.resource.GDIPException;
import com.qualara.vis.processors.emf.gdip.resource.GDIPGraphics;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.NamedColor;
import com.qualara.vis.util.SourcedImage;
import com.qualara.vis.util.TextAlignment;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.LineMetrics;
import java.awt.font.TextAttribute;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.Bidi;
import java.util.Map;

public class EMFProcessor extends GraphicsProcessor
{
    /**
     * Created by either constructor and used by every drawing call; finish disposes it and returns
     * early if it is null.
     */
    private GDIPGraphics gc;
    public Rectangle frame;
    /**
     * Zero means solid fills; a positive value from setPattern sends fill through PatternFiller.
     */
    private int patternIndex;

    private Paint patternColor;
    /**
     * Set by start; while true, setClip changes neither the inherited clip nor the GDIP clip.
     */
    private boolean ignoreClipping;
    private boolean shouldClose;
    private OutputStream out;
    private String absolutePath;

    /**
     * Returns true only when getInstance and checkGDIP both complete; any Throwable, errors
     * included, gives false.
     */
    public static boolean isInstalled()
    {
        try
        {
            GDIPMgr gdip=GDIPMgr.getInstance();
            gdip.checkGDIP();
            return true;
        }
        catch(Throwable e)
        {
            return false;
        }
    }
    /**
     * Constructor for file output
     * @param frame canvas size
     * @param path file path
     * @param clip must clip
     * @throws VisualizationException
     */
    public EMFProcessor(Rectangle frame,String path,boolean clip) throws VisualizationException
    {
        super(frame,clip);
        patternIndex=0;
        ignoreClipping=false;
        try
        {
            GDIPMgr gdip=GDIPMgr.getInstance();
            gdip.checkGDIP();
            this.gc = new GDIPGraphics(frame);     
            this.absolutePath=path;
            shouldClose=true;
        }
        catch(Throwable e)
        {
            // Any failure, including a checked one, surfaces as an unchecked
            // VisualizationRuntimeException wrapping the cause.
            throw new VisualizationRuntimeException(e);
        }
    }
    /**
     * Constructor for stream output
     * @param frame canvas size
     * @param out stream (write only)
     * @throws VisualizationException
     */
    public EMFProcessor(Rectangle frame,OutputStream out) throws VisualizationException
    {
    	super(frame,false);
        patternIndex=0;
        ignoreClipping=false;
        try
        {
            GDIPMgr gdip=GDIPMgr.getInstance();
            gdip.checkGDIP();
            this.gc = new GDIPGraphics(frame);     
            this.out=out;
            shouldClose=false;
        }
        catch(Throwable e)
        {
            throw new VisualizationRuntimeException(e);
        }
    }

    public void start(Dimension2D size)
    {
    	 // Only a "clip" parameter equal to "false", in any case, disables clipping; a missing
    	 // parameter makes equalsIgnoreCase(null) return false, so clipping stays on.
    	 ignoreClipping="false".equalsIgnoreCase((String)parameters.get("clip"));
    }
    public void finish()
    {
        super.finish();
        if(gc==null) return;
        try
        {
            OutputStream out;
            // The context is disposed before its bytes are fetched, and a null or empty result
            // counts as failure.
            gc.dispose();
            byte buf[]=gc.getResult();
            if(buf==null || buf.length==0) throw new VisualizationRuntimeException("Could not make EMF file");
            // A file opened from the path is closed here, but a caller's stream is written and
            // left open.
            if(absolutePath!=null)
            {
                out=new FileOutputStream(absolutePath);
                try
                {
                    out.write(buf);
                }
                catch (IOException e)
                {
                	throw new VisualizationRuntimeException(e);
                }
                finally
                {
                   out.close();
                }
            }
            else
            {
            	try
				{
					this.out.write(buf);
				}
				catch (IOException e)
				{
					throw new VisualizationRuntimeException(e);
				}
            }
        }
        catch (IOException e)
        {
            throw new VisualizationRuntimeException(e);
        }
        finally
        {
            // Runs on every exit from the try, including the thrown runtime exceptions, so GDIP is
            // shut down even when writing fails.
            GDIPMgr gdip=GDIPMgr.getInstance();
            gdip.shutdownGDIP();
        }
    }
    public void draw(Shape s)
    {
    	try
		{
			gc.draw(s);
		}
		catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }

    public void fill(Shape s)
    {
    	try
    	{
	        if(backImage!=null)
	        {
	            // With a background image the shape is filled with the current paint first, and
	            // drawBackgroundImage then runs for the same shape; patterns are ignored.
	            gc.fill(s);
	            drawBackgroundImage(s);
	        }else
	        {
		        if(patternIndex>0)
		        {
		            // Shapes with empty bounds are skipped in pattern mode; the filler gets the
		            // pattern colour and the current GDIP paint.
		            if(!s.getBounds2D().isEmpty())
		                PatternFiller.fill(this, s, patternIndex, patternColor,gc.getPaint());
		        }
		        else
		        {
		        	gc.fill(s);
		        }
	        }
		}
		catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }


    /*
     * Inherited from GraphicsProcessor
     */ 
    protected void drawInternal(DrawableText t)
    {
        t.draw(this, info);
    }
	
    /**
     * inherited
     */
    protected void drawInternal(SourcedImage image, Rectangle2D bounds)
    {
        int width = image.getImage().getWidth(null);
        int height = image.getImage().getHeight(null);
        try
		{
			// Target bounds are truncated to int, so x=10.7 draws at 10, while the source pixel
			// size comes from the image itself.
			gc.drawImage(image.getImage(), (int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight(), width, height);
		}
		catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }
	
    /**
     * overridden; right-to-left and mixed-direction text is drawn as bidi text
     */ 
    public void drawString(AttributedCharacterIterator ai, float x, float y)
    {
        if(ai==null) return;
        Bidi bidi=new Bidi(ai);

        // Plain left-to-right text goes to the superclass; only right-to-left or mixed text
        // reaches gc.drawBidiString.
        if (!bidi.isRightToLeft() && !bidi.isMixed()) 
        {
            super.drawString(ai, x, y);
            return;
        }
        addReference((String)ai.getAttributes().get(TextAlignment.REFERENCE));
        prepareAndDrawBidiACI(ai,x,y,false,bidi.isMixed());
    }

    /**
     * Rebuilds the iterator from the current position with resolved attributes when needed, then draws it as bidi text
     */
    private double prepareAndDrawBidiACI(AttributedCharacterIterator aci, float x, float y,boolean measure,boolean mixedDirection)
    {   
        boolean aciExists=false;   
        Map ats=aci.getAttributes();
        // The iterator is rebuilt when its attributes need resolving or it does not sit at its
        // begin index. drawBidiACI measures from index 0 to getEndIndex, so the copy must start at
        // zero.
        if (!simpleAttributes(ats)) aciExists = true;    
        if(aci.getBeginIndex()!=aci.getIndex())
        {
            aciExists=true;
        }
        double r=0;
        if(!aciExists) r=drawBidiACI(aci,x,y,measure,mixedDirection);
        else
        {
            ats=getAttributes(ats);
            // Copies from the current index to the end: begin 0, index 3 and end 10 copy 7 chars
            // into an iterator that runs from 0 to 7.
            char chars[]=new char[aci.getEndIndex()-aci.getIndex()];
            for(int i=0;i<chars.length;i++)
            {
                chars[i]=aci.current();
                aci.next();
            }
            AttributedString as=new AttributedString(new String(chars),ats);
            r=drawBidiACI(as.getIterator(),x,y,measure,mixedDirection);
        }
        return r;
    }

    /**
     * Used by bidi-text-string methods
     */ 
    protected double drawBidiACI(AttributedCharacterIterator aci, float x, float y,boolean measure,boolean mixedDirection)
    {
        Line2D.Double line;                                          
        Font font;

        font = (Font)aci.getAttribute(TextAttribute.FONT);
        boolean underline =  (aci.getAttribute(TextAttribute.UNDERLINE)!=null);
        boolean strike =  (aci.getAttribute(TextAttribute.STRIKETHROUGH)!=null);
        LineMetrics lm;
        double width=0;
        // measure the text        
        if(underline || strike || measure)
            width=font.getStringBounds(aci,0,aci.getEndIndex(),getFontRenderContext()).getWidth();
        if(underline || strike)
            lm=font.getLineMetrics(aci,0,aci.getEndIndex(),getFontRenderContext());
        else
            lm=null;
        // draw underline
        if(underline)
        {
            // The underline sits 1.5 below the font's underline offset and uses its thickness.
            // Afterwards the stroke is reset to a default BasicStroke, not to the stroke in use
            // before.
            line = new Line2D.Double(x, y+lm.getUnderlineOffset()+1.5, x+width, y+lm.getUnderlineOffset()+1.5);
            setStroke(new BasicStroke(lm.getUnderlineThickness()));
            draw(line);
            setStroke(new BasicStroke());
        }
        // The font is applied after the underline and before the text, so later calls keep this
        // font.
        setFont(font);
        // draw the text
        drawBidiString(aci, x, y,mixedDirection);
        // draw strikethrough
        if(strike)
        {
            line = new Line2D.Double(x, y+lm.getStrikethroughOffset(), x+width, y+lm.getStrikethroughOffset());
            setStroke(new BasicStroke(lm.getStrikethroughThickness()));
            draw(line);
            setStroke(new BasicStroke());
        }                                
        // Returns 0 when neither measure nor a decoration asked for the width.
        return width;
    }
	
    private void drawBidiString(AttributedCharacterIterator ai, float x, float y,boolean mixed)
    {
    	try
		{
			gc.drawBidiString(ai,x,y,mixed);
		}
		catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }

    public void drawString(String s, float x, float y)
    {
    	try
		{
			gc.drawString(s, x, y);
		}
		catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }

    
    public void rotate(double angle, float x, float y)
    { 
    	gc.rotate(angle, x, y);
    }

    public void setPattern(int index, Paint p)
    {
    	this.patternIndex=index;
    	// Only the main colour of the paint is kept for the pattern.
    	patternColor = NamedColor.getMainColor(p);
    }

    public void setPaint(Paint p)
    {
    	gc.setPaint(p);
    }
    public void setStroke(BasicStroke stroke)
    {
    	gc.setStroke(stroke);
    }
    public void setFont(Font font)
    {
    	gc.setFont(font);
    }
    public Font getFont()
    {
       return gc.getFont();	
    }
    public Color getColor()
    {
        Paint p=gc.getPaint();
        // Colour paints are mapped through NamedColor.getMainColor; any other paint falls back to
        // the context's own colour.
        if(p instanceof Color)
            return NamedColor.getMainColor(p);
        return gc.getColor();
    }
    protected void setClip(Area clip) 
    {
        if(ignoreClipping) return;
        super.setClip(clip);
        try{
	        // Clearing first means a null clip removes clipping and a non-null one replaces the
	        // old clip, rather than being combined with it.
	        gc.clearClip();
	        if(clip!=null)
	          gc.setClip(clip);
        }
        catch (GDIPException e)
		{
			Log.severe(e.getMessage());
		}
    }
}
