package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.G2DTextDrawer;
import com.qualara.vis.util.PositionedText;
import com.qualara.vis.util.TextContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * DoubleSliderUI is a sub-class of BasicSliderUI that implements special double slider painting logic and drag sensitive areas.
 * 
 */
public class DoubleSliderUI extends BasicSliderUI {
    
    // thumb size for fixed size thumbs
    private static final int SIZE = 13;
    
    // identifies which thumb has focus on a keyboard action
    boolean higherThumbFocused =  false;
    
    // indicates that no thumb has focus
    boolean noThumbFocused =  true;

    // bounding rectangle for upper thumb
    private Rectangle higherThumbRect;

    /**
     * Creates a UI delegate for the specified component.
     */
    public DoubleSliderUI(JSlider b) {
        super(b);
    }

    /**
     * Installs the UI for a component.  This method is called when the
     * specified component is being installed into a container.
     *
     */
    @Override
    public void installUI(JComponent c) {
        // Allocated before super.installUI because the superclass install path ends up calling
        // calculateThumbSize and calculateThumbLocation, which write into this rectangle; creating
        // it afterwards would give a NullPointerException during installation.
        higherThumbRect = new Rectangle();
        super.installUI(c);
    }

    /**
     * Installs the slider UI's defaults.
     *
     */
    @Override
    protected void installDefaults(JSlider slider) {
        super.installDefaults(slider);

        slider.setPaintLabels(true);
        slider.setPaintTrack(true);
        slider.setPaintTicks(true);
        
        slider.setOrientation(SwingConstants.HORIZONTAL);
        
        slider.setFont(new JLabel().getFont().deriveFont(10F));
    }

    /**
     * Installs listeners and UI_KEYBOARD actions for a JSlider.  This
     * method is called when the specified component is being installed into a
     * container.
     *
     */
    @Override
    protected void installListeners(final JSlider slider) {
        
        // Must be assigned before super.installListeners so the superclass registers this
        // double-thumb listener as the mouse listener instead of creating its own TrackListener.
        trackListener = new DoubleSliderTrackListener();
        super.installListeners(slider);
        
        // left/right key actions to toggle focus of thumbs
        slider.getActionMap().put("left", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveFocus(false);
                slider.repaint();
            }
        });
        // Modifier 64 is the extended shift mask, so shift+left and shift+right move thumb focus
        // while the plain arrow keys keep the default slider scrolling.
        slider.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 64), "left");

        slider.getActionMap().put("right", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                moveFocus(true);
                slider.repaint();
            }
        });
        slider.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 64), "right");

        // force repaint all if the slider is resized...
        // as some of the buttons need to be relocated
        slider.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The track buffer and thumb width depend on the component width, so geometry is
                // recomputed before the repaint; otherwise the thumbs keep their old pixel
                // positions after a resize.
                calculateGeometry();
                slider.repaint();
            }
        });
    }

    /**
     * Paints the ticks for the slider.
     *
     * @param g graphics object to draw into
     */
    @Override
    public void paintTicks(Graphics g) {

        Rectangle tickBounds = tickRect;

        if (slider.isEnabled()) {
            g.setColor(Color.black);
        }
        else {
            g.setColor(slider.getBackground().darker());
        }

        // Tick positions are painted relative to the top of the tick rectangle; the matching
        // negative translate at the end restores the graphics origin for later painting.
        g.translate(0, tickBounds.y);

        // draw in case minor tick spacing is non-zero
        int value = slider.getMinimum();
        int minorSpacing = slider.getMinorTickSpacing();
        int majorSpacing = slider.getMajorTickSpacing();
        int pos;

        if (minorSpacing > 0) {
            // Starts at the minimum and steps by the spacing, so the maximum gets a tick only when
            // (max - min) is a multiple of the spacing.
            while (value <= slider.getMaximum()) {
                pos = (xPositionForValue(value));
                paintMinorTickForHorizSlider(g, tickBounds, pos);
                value += minorSpacing;
            }
        }
        if (majorSpacing > 0) {
          value = slider.getMinimum();
            while (value <= slider.getMaximum()) {
                pos = (xPositionForValue(value));
                paintMajorTickForHorizSlider(g, tickBounds, pos);
                value += majorSpacing;
            }
        }
        g.translate(0, -tickBounds.y);
    }
    
    
    /**
     * This method is checking if label width is greater then length,
     * so start and end labels not break sliders ui. 
     */
    @Override
    protected void calculateTrackBuffer() {
        Component higherValueLabel = getHighestValueLabel();
        Component lowerValueLabel = getLowestValueLabel();
        if (lowerValueLabel != null && higherValueLabel != null) {
            // Half the wider end label, so a label centred on the first or last track position
            // stays inside the component; for example labels 40 and 26 pixels wide give a buffer
            // of 20.
            trackBuffer = Math.max(higherValueLabel.getBounds().width, lowerValueLabel.getBounds().width)/2;
        }
        // Never less than the fixed thumb size, so a half-width thumb at either end of the track
        // still fits.
        trackBuffer = Math.max(trackBuffer, SIZE);
    }
    
    /**
     * Calculates for both thumb squares
     */
    @Override
    protected void calculateThumbSize() {
        super.calculateThumbSize();
        // The higher thumb is always kept the same size as the combined thumb rectangle;
        // calculateThumbLocation then uses its width to centre it on the upper value.
        higherThumbRect.setSize(thumbRect.width, thumbRect.height);
    }
    

    @Override
    protected void calculateThumbLocation() {
        super.calculateThumbLocation();
        // The base rectangle is re-anchored so its left edge sits half a fixed thumb left of the
        // lower value, meaning the lower thumb is centred on the value and the rectangle spans
        // both thumbs.
        thumbRect.x = xPositionForValue(slider.getValue()) - SIZE / 2;
        thumbRect.y = trackRect.y;
        if (slider.getOrientation() == SwingConstants.HORIZONTAL) {
            // The upper value is value + extent, so the higher thumb tracks the end of the
            // selected range.
            int higherX = xPositionForValue(slider.getValue() + slider.getExtent());
            higherThumbRect.x = higherX - (higherThumbRect.width / 2);
            higherThumbRect.y = trackRect.y;
        } else {
            int higherY = yPositionForValue(slider.getValue() + slider.getExtent());
            higherThumbRect.x = trackRect.x;
            higherThumbRect.y = higherY - (higherThumbRect.height / 2);
        }
    }

  @Override
  protected Dimension getThumbSize() {
    // The thumb rectangle covers both thumbs and the range between them. For example, with
    // positions 100 and 160 and SIZE 13, the width is 60 + 13 = 73 pixels.
    int thumbStartValue = xPositionForValue(slider.getValue());
    int thumbEndValue = xPositionForValue(slider.getValue() + slider.getExtent());
    
    return new Dimension(thumbEndValue - thumbStartValue + SIZE, SIZE); 
  }

    /**
     * <p>Paints the track and then a colored line over the selected range.
     * Note that this method is only called if paintTrack is true for the SlideUI.</p>
     *
     * @param g Graphics object for drawing into
     */
    @Override
    public void paintTrack(Graphics g) {
        
        super.paintTrack(g);
        
        if (slider.isEnabled()) {
            g.setColor(new Color(0x00, 0x00, 0xff, 180));
        }
        else {
            g.setColor(slider.getBackground().darker());
        }

        int height = 2;
        int y = trackRect.y + trackRect.height / 2;
        // The bar spans the whole combined thumb rectangle, which is the selected range plus half
        // a thumb on each side.
        g.fillRect(thumbRect.x, y, thumbRect.width, height);
    }

    /**
     * Paints the slider after recalculating its geometry.
     *
     * @param g the graphics object to paint with
     * @param c the component being painted;
     *          ignored by this UI
     * @see #paintThumb
     * @see #paintTrack
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        // Geometry is recalculated on every paint because the thumb width depends on the current
        // value and extent, which may have changed since the last layout.
        calculateGeometry();
        super.paint(g, c);
    }
    
    /**
     * Paint thumbs twice to allow edges to be either side of thumb.
     */
    @Override
    public void paintThumb(Graphics g) {
        
        String lowerToolTip = null, higherToolTip = null;
        Rectangle knobBounds = thumbRect;
        
        // First paint the greater thumb...
        int extent = slider.getExtent(); 
        // With a zero extent both thumbs would overlap, so only the lower thumb is drawn.
        if (extent > 0) {
            // top (higher value)
            this.thumbRect = new Rectangle(knobBounds.x + knobBounds.width - SIZE, knobBounds.y, SIZE, knobBounds.height);
            higherToolTip = doPaintThumb((Graphics2D) g, slider.getValue() + extent, true);
        }

        // top (lower value)
        this.thumbRect = new Rectangle(knobBounds.x, knobBounds.y, SIZE, knobBounds.height);
        // The lower thumb is painted last so it is drawn on top where the two thumbs overlap.
        lowerToolTip = doPaintThumb((Graphics2D) g, slider.getValue(), false);
        
        // Restores the combined rectangle, which mouse hit testing and the track highlight rely
        // on.
        this.thumbRect = knobBounds;
        setToolTipAndAccessibleDescription(lowerToolTip, higherToolTip);
    }
    
    /**
     * By default when the user increments or decrements the slider using key bindings that modify the current position of the slider
     * while preserving the length of the extent.  If the user is operating on a range and one of the thumbs is selected, 
     * we will actually modify the bounds of the range.
     */
    @Override
    public void scrollByUnit(int direction) {
        // Value and extent are changed in two separate calls; locking on the slider keeps other
        // code that locks on the slider from seeing them half updated.
        synchronized (slider) {
            int valueDelta = (direction > 0) ? 1 : -1;
            
            if (!noThumbFocused) {
                
                if (higherThumbFocused) {
                    
                    // simple adjustment of extent
                    int extent = slider.getExtent();
                    slider.setExtent(extent + valueDelta);
                } else {
                 
                    // move lower thumb... adjust the value and the extent correspondingly
                    int value = slider.getValue();
                    // Moving the lower thumb keeps the upper end fixed. For example, value 10 with
                    // extent 5 stepping +1 gives value 11 and extent 4, so the upper value stays
                    // at 15.
                    if (valueDelta > 0) {
                        // extent adjust down by value change
                        slider.setExtent(slider.getExtent() - (value + valueDelta) + value);
                        slider.setValue(value + valueDelta);
                    } else {
                        slider.setValue(value + valueDelta);
                        
                        // extent adjust down by value change
                        slider.setExtent(slider.getExtent() - (value + valueDelta) + value);
                    }
                }
                
            } else {
                // just single thumb ... normal option
                super.scrollByUnit(direction);
            }
        }
    }
    
    /**
     * This method will build the lower and higher tool tips for the two way 
     * slider, note if the passed in higherLabel is null only lowerLabel will 
     * be added to tooltip. 
     * 
     *  Also if length is greater than the slider, break the label down into lines. 
     *  The lines will be read in as html lines.
     * @param lowerLabelName name for lower value
     * @param higherLabelName optional name for higher value
     */
    private void setToolTipAndAccessibleDescription(String lowerLabelName, String higherLabelName) {
        StringBuilder toolTipText = new StringBuilder(lowerLabelName);
        // append spacer if there is upper label
        if (higherLabelName != null) {
            toolTipText.append(" - ").append(higherLabelName);
        }
        // The lower label may be empty; only a non-empty text updates the tooltip and the
        // accessible description.
        if (toolTipText.toString().length() > 0) {
            slider.getAccessibleContext().setAccessibleDescription(toolTipText.toString());
            Font toolTipFont = UIManager.getFont("ToolTip.font");
            FontRenderContext frc = new FontRenderContext(null, false, false);
            Rectangle2D fullLabelBounds = toolTipFont.getStringBounds(toolTipText.toString(), frc);
            int sliderWidth = slider.getSize().width;
            if (sliderWidth < fullLabelBounds.getWidth()) {
                // A text wider than the slider is rebuilt as HTML with line breaks, because
                // tooltips in Swing only wrap when given HTML.
                toolTipText = makeMultiLineTooltip(toolTipFont, sliderWidth, lowerLabelName, higherLabelName, frc);

                ((DoubleSlider) slider).updateLabelUIs();
            }
            slider.setToolTipText(toolTipText.toString());
        }
    }
    
    /** 
     * Make multiline lower and higher labels.
     * @param toolTipFont a font to use
     * @param sliderWidth width of the slider
     * @param lowerLabelName name for lower value
     * @param higherLabelName optional name for higher value
     * @param frc necessary for calculations.
     * @return newly created toolTipText
     */
    private StringBuilder makeMultiLineTooltip(Font toolTipFont, int sliderWidth, String lowerLabelName, 
    String higherLabelName, FontRenderContext frc) {
        StringBuilder newToolTipLabel = new StringBuilder("<html>");
                    
        double lowerWidth = toolTipFont.getStringBounds(lowerLabelName, frc).getWidth();
        if (lowerWidth < sliderWidth) {
            newToolTipLabel.append(lowerLabelName);
        } else {
            appendHtmlLinesForString(newToolTipLabel, lowerLabelName, sliderWidth, 
                    toolTipFont, frc);
        }
        if (higherLabelName != null) {
            String higherToolTipLabel = "- " + higherLabelName;
            
            if (toolTipFont.getStringBounds(higherToolTipLabel, frc).getWidth() < sliderWidth) {
                newToolTipLabel.append(higherToolTipLabel);
            } else {
                appendHtmlLinesForString(newToolTipLabel, higherToolTipLabel, sliderWidth, 
                        toolTipFont, frc);
            }
        }
        newToolTipLabel.append("</html>");
        return newToolTipLabel;
    }
    
    /**
     * Method to append tooltip text to the passed in string builder, the string
     * passed in will be broken up and have <br> s added to it as bounds overflow.<br>
     * <br>
     * Words wider than the bounds are split into pieces of roughly equal length.
     * @param newToolTipLabel
     * @param labelName
     * @param sliderWidth
     * @param toolTipFont
     * @param frc
     */
    private void appendHtmlLinesForString(StringBuilder newToolTipLabel, String labelName, 
            int sliderWidth, Font toolTipFont, FontRenderContext frc) {
        StringBuilder lineOfLabel = new StringBuilder();
        // Splits on single whitespace characters, so consecutive spaces produce empty tokens,
        // which the length check below skips.
        String[] labelTokens = labelName.split("\\s");
        int length;
        int chunksToBreakInto;
        double labelWidth;
        String labelAsString;
        // go through the tokens
        for (int i = 0; i < labelTokens.length; i++) {
            if (labelTokens[i].length() >= 1) {
                labelWidth = toolTipFont.getStringBounds(labelTokens[i], frc).getWidth();
                labelAsString = lineOfLabel.toString();
                // if the current word  width is less than the slider width
                // add it to the current line if the line will not be wider than bounds
                if (labelWidth < sliderWidth) {
                    if (toolTipFont.getStringBounds(labelAsString + labelTokens[i], frc).getWidth() < sliderWidth) {
                        lineOfLabel.append(labelTokens[i]).append(" ");
                    } else {
                        // if it will be wider than just move on a line break will be added to the tooltip.
                        newToolTipLabel.append(labelAsString).append("<br>");
                        lineOfLabel = new StringBuilder(labelTokens[i]).append(" ");
                    }
                } else {
                    // if none empty string builder append it to the buffer
                    if (labelAsString.length() > 0) {
                        newToolTipLabel.append(labelAsString).append("<br>");
                        lineOfLabel = new StringBuilder();
                    }
                    // now word wont fit into bounds.  Brake up into pieces
                    length = labelTokens[i].length();
                    // Number of pieces needed for an overlong word. For example, a 250-pixel word
                    // on a 100-pixel slider gives ceil(2.5) = 3 pieces.
                    chunksToBreakInto = (int) Math.ceil(labelWidth / sliderWidth);
                    // Adding one rounds the piece length up, so the chunks always cover the whole
                    // word; for example a 10-character word in 3 chunks gives 4, 4 and 2
                    // characters. The last chunk takes the remainder so the substring never runs
                    // past the end.
                    int subLength = labelTokens[i].length() / chunksToBreakInto + 1;
                    
                    int start = 0;
                    int end = subLength;
                    for (int j = 0; j < chunksToBreakInto; j++) {
                        if (end < length) {
                            newToolTipLabel.append(labelTokens[i].substring(start, end)).append("<br>");
                        } else {
                            newToolTipLabel.append(labelTokens[i].substring(start)).append("<br>");
                        }
                        start = end;
                        end = start + subLength;
                    }
                }
            }
        }
        // append whatever is left on the last line
        if (lineOfLabel.length() > 0) {
            newToolTipLabel.append(lineOfLabel);
        }
    }
    
    /**
     * Extended to leave extra room for labels between ticks and track
     * @see javax.swing.plaf.basic.BasicSliderUI#calculateContentRect()
     */
    @Override
    protected void calculateContentRect() {
        super.calculateContentRect();
        // Reserves 20 pixels at the top for the value labels drawn above the thumbs.
        contentRect.y += 20;
        contentRect.height -= 20;
    }


    
    private String doPaintThumb(Graphics2D g, int value, boolean higherThumb) {
        super.paintThumb(g);
        String labelString = ((DoubleSlider) slider).getLabelFor(value);
        
        // currently thumb uses the proper font size, padding and margins
        BoxDecoration box = new BoxDecoration();
        box.setBorderColor(new Color(0, 0, 120));
        box.setFillPaint(slider.getBackground());
        box.setPadding(new float[]{2.0f, 0.0f, 1.0f, 0.0f});
        box.setMargin(new float[]{0.0f,0.0f,0.0f,2.0f});
        TextContext textContext = new TextContext(slider.getFont(), slider.getLocale(), box, g.getFontRenderContext());
        Rectangle valueRect = new Rectangle(thumbRect);
        
        // widen the label box beyond the text width
        double width = slider.getFont().getStringBounds(labelString, g.getFontRenderContext()).getWidth();
        width += 10.0;
        
        
        int compWidth = slider.getSize().width;
        // A thumb label is never wider than half the slider, which leaves room for both labels at
        // once.
        int maxTextWidth = compWidth / 2;
        
        // if width is less than 1/2 slider width...else use 1/2 slider width
        if (width > maxTextWidth) {
            width = maxTextWidth;
        }
        
        // at the ends of the range keep the label inside the panel
        if (value == 0) {
            // Keeps the label box inside the component. If centring it on the thumb's x would go
            // past the left edge, it is pinned at 0; the right edge is handled the same way.
            valueRect.x = ((valueRect.x - (width / 2.0)) < 0.0) ? 0 : valueRect.x - ((int) width)/2;
        } else if (value == slider.getMaximum()) {
            valueRect.x = ((valueRect.x + (width / 2.0)) > compWidth) ? compWidth - (int) width : valueRect.x - ((int) width)/2 ;
        } else {
            // if width is on panel alter x location of label's bounds around thumb.
            if ((valueRect.x - (width / 2.0)) < 0.0) {
                valueRect.x = 0;
            } else if ((valueRect.x + (width / 2.0)) > compWidth) {
                valueRect.x = compWidth - (int) width;
            } else {
                valueRect.x -= ((int) width)/2;
            }
        }
        valueRect.width = (int) width;
        PositionedText text = PositionedText.makeAroundShape(labelString, textContext, 
                new Dimension(valueRect.width, valueRect.height), 0.0, Double.valueOf(0.0), valueRect);
        
        Color focusColor = getFocusColor();
        Color textColor = (focusColor == null) ? Color.black : focusColor;
        
        text.draw(new G2DTextDrawer(g), textColor);
        
        if (slider.hasFocus()) {
            
            Rectangle paintRect = null;
            
            // Add special rect to show the user the selected rect
            if (higherThumbFocused && !noThumbFocused && higherThumb) {
                // Show the user the thumb is selected.
                paintRect = (Rectangle) higherThumbRect.clone();
                // higherThumbRect spans the whole combined width, so the focus rectangle is
                // narrowed to SIZE and centred on it.
                paintRect.x = paintRect.x + (paintRect.width / 2) - SIZE / 2;
                paintRect.width = SIZE;
                
            } else if (!higherThumbFocused && !noThumbFocused && !higherThumb) {
                // Show the user the thumb is selected.
                paintRect = (Rectangle) thumbRect.clone();
            }
            
            if (paintRect != null) {
                g.setColor(getFocusColor());
                BasicGraphicsUtils.drawDashedRect(g, paintRect.x, paintRect.y, paintRect.width, paintRect.height);
            }
        }
        
        return labelString;
    }
    
    /**
     * Moves the keyboard focus between the thumbs.
     * @param higher true for the right key, false for the left key
     */
    private void moveFocus(boolean higher) {
        // Focus cycles over three states: no thumb, lower thumb, higher thumb. From no focus,
        // right selects the lower thumb and left the higher one. From a focused thumb, a key
        // either moves to the other thumb or clears the focus.
        if (noThumbFocused) {
            // set once for one of them
            higherThumbFocused = !higher;
            noThumbFocused = false;
        } else {
            if (higherThumbFocused) {
                higherThumbFocused = false;
                noThumbFocused = higher;
            } else {
                higherThumbFocused = higher;
                noThumbFocused = !higher;
           }
        }
    }

    /**
     * This class turns on and off dragging for a single fixed thumb button.
     * 
     * This listener provides mouse as well as keyboard support for the
     * DoubleSlider.
     */
    private class DoubleSliderTrackListener extends TrackListener {

        private int draggingWhat;
        private int originalExtent;
        private int originalDown;

        @Override
        public void mouseDragged(MouseEvent e) {
            
            if (!slider.isEnabled()) {
                return;
            }
            
            currentMouseX = e.getX();
            currentMouseY = e.getY();
            
            slider.setValueIsAdjusting(true);
            
            // same for both horizontal / vertical mode
            int halfThumbWidth = SIZE / 2;
            
            // offset is the distance from the press point to the rectangle's left edge, so the
            // thumb does not jump under the pointer when dragging starts.
            int thumbLeft = e.getX() - offset;
            int trackLeft = trackRect.x;
            int trackRight = trackRect.x + (trackRect.width - 1);
            
            // ensure we do not overlap left / right edges
            thumbLeft = Math.max(thumbLeft, trackLeft - halfThumbWidth);
            thumbLeft = Math.min(thumbLeft, trackRight - halfThumbWidth);
            
            int value = slider.getValue();
            
            if (draggingWhat == -1) {
                
                // dragging lower value thumb
                setThumbLocation(thumbLeft, thumbRect.y);
                int trackLeftValue = valueForXPosition(thumbLeft + halfThumbWidth);
                
                // Moving the lower thumb changes the value but keeps the upper end fixed. When it
                // moves up, the extent shrinks first so value + extent stays within the maximum;
                // when it moves down, the value is set first for the same reason.
                if (trackLeftValue > value) {
                    slider.setExtent(slider.getExtent() - (trackLeftValue - value));
                    slider.setValue(trackLeftValue);
                } else if (trackLeftValue < value) {
                    slider.setValue(trackLeftValue);
                    slider.setExtent(slider.getExtent() - (trackLeftValue - value));
                }

                higherThumbFocused = false;
                
            } else if (draggingWhat == 1) {

                // The higher thumb works from the total drag distance since the press, measured
                // against the extent saved at that moment, so rounding in getDelta does not build
                // up over many drag events.
                int distanceFromOriginal = e.getX() - originalDown;
                int valueFromOriginal = getDelta(distanceFromOriginal);
                slider.setExtent(originalExtent + valueFromOriginal);

                higherThumbFocused = true;

            } else {
                
                //dragging both
                setThumbLocation(thumbLeft, thumbRect.y);
                // Dragging the middle of the range changes only the value, so the whole range
                // moves with its extent kept.
                slider.setValue(valueForXPosition(thumbLeft + halfThumbWidth));
                
            }

            calculateGeometry();
            slider.repaint();
        }

        /**
         * Convert a delta intended to move the slider to its equivalent value based on the position of slider track relative to its min/max
         * positions
         * @param mouseDelta the amount to modify the slider value by.
         * @return A value by which the slider should be adjusted.
         */
        public int getDelta(int mouseDelta) {

            int start = slider.getMinimum(); 
            int end = slider.getMaximum();

            // Scales a pixel distance into value units: (max - min) / track width * pixels,
            // truncated toward zero. For example a range of 0..100 on a 200-pixel track turns 30
            // pixels into 15.
            return (int) ((end - (double) start) / (double) trackRect.width * mouseDelta);
        }

        @Override
        public void mousePressed(MouseEvent e) {
            
            int xPos = e.getX();
            int yPos = e.getY();
            if (thumbRect.contains(xPos, yPos)) {
                
                if (!slider.isEnabled()) {
                    return;
                }
                
                currentMouseX = e.getX();
                currentMouseY = e.getY();
                
                if (slider.isRequestFocusEnabled()) {
                    slider.requestFocus();
                }
                
                // The combined rectangle is split into a SIZE-wide zone at each end for the two
                // thumbs; a press between them drags the whole range.
                Rectangle lowerThumb = new Rectangle(thumbRect.x, thumbRect.y, SIZE, thumbRect.height);
                Rectangle higherThumb = new Rectangle(thumbRect.x + thumbRect.width - SIZE, thumbRect.y, SIZE, thumbRect.height);
                
                if (lowerThumb.contains(currentMouseX, currentMouseY)) {
                    
                    offset = currentMouseX - thumbRect.x;
                    
                    // dragging lower thumb
                    draggingWhat = -1;

                    higherThumbFocused = false;
                    noThumbFocused = false;

                } else if (higherThumb.contains(currentMouseX, currentMouseY)) {
                    
                    offset = currentMouseX - thumbRect.x;

                    originalExtent = slider.getExtent();
                    originalDown = e.getX();
                    
                    // dragging higher thumb
                    draggingWhat = 1;

                    higherThumbFocused = true;
                    noThumbFocused = false;

                } else {
                    
                    // dragging both
                    draggingWhat = 0;
                    
                    super.mousePressed(e);
                }

            } else {
                
               super.mousePressed(e);
            }
        }
    }
}
