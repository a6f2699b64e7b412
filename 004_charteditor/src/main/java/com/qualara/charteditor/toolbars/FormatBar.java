/*
 * Swing toolbar that shows and edits the font face, size, auto-fit, bold, italic, horizontal
 * alignment and text, fill and stroke colors of the items selected in a chart editor.
 * setupFormatToolbar must run before the toolbar is shown or gets events, since it stores
 * mEditInfo, builds the color drop buttons and registers the toolbar as a selection listener. On a
 * selection change, actionPerformed calls refreshControls, which merges each item's style
 * attributes into mCompositeStyles ("~" where items disagree) and sets the controls from that map
 * while mUpdating silences their listeners. User edits go the other way: buttons, drop buttons and
 * combos call applyAttribute, which writes one attribute to every selected item through its
 * StyleResolver and then notifies the editor.
 */
package com.qualara.charteditor.toolbars;

import com.qualara.charteditor.ChartEditorFrame;
import com.qualara.charteditor.EditorInfo;
import com.qualara.charteditor.ISelectedItem;
import com.qualara.charteditor.SelectionModel;
import com.qualara.charteditor.UILocale;
import com.qualara.charteditor.component.ColorWellPanel;
import com.qualara.charteditor.events.MenuItemEvent;
import com.qualara.charteditor.util.ColorDecoder;
import com.qualara.charteditor.util.ResUtil;
import com.qualara.charteditor.util.StyleResolver;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/*
*
* Toolbar with font, alignment and color controls that are applied
* to the items of the current chart selection.
*
*/
public class FormatBar extends JToolBar implements ActionListener {

  /**
   * Alignment codes returned by extractAlign; ALIGN_NONE is its result when the string names no
   * side.
   */
  protected static final int ALIGN_NONE = -1;
  protected static final int ALIGN_LEFT   = 0;
  protected static final int ALIGN_CENTER = 1;
  protected static final int ALIGN_RIGHT  = 2;

  /**
   * Keys of mCompositeStyles and selectors passed to applyAttribute and setSubStyle. Each is a
   * distinct Integer object and setSubStyle compares with ==, so callers must pass these constants
   * themselves, not an equal Integer.
   */
  protected static final Integer FACE_COMBO = new Integer(0);
  protected static final Integer SIZE_COMBO = new Integer(1);
  protected static final Integer BOLD_BUTTON = new Integer(2);
  protected static final Integer ITALIC_BUTTON = new Integer(3);
  protected static final Integer ALIGN_GROUP = new Integer(4);
  protected static final Integer TEXT_COLOR = new Integer(5);
  protected static final Integer FILL_COLOR = new Integer(6);
  protected static final Integer STROKE_COLOR = new Integer(7);
  protected static final Integer SIZE_AUTOFIT = new Integer(8);

  /**
   * Count of the keys above, used only as the initial capacity of mCompositeStyles.
   */
  protected static final int NUM_STYLES = 9;

  /**
   * Localized first entry of the size list; index 0 of mFontSizeCombo means auto-fit, which
   * sizeComboChanged and refreshSizeControlFromData both rely on.
   */
  protected static final String AUTO_TEXT = UILocale.getLabel("ToolbarFormatSizeAuto");
  protected EditorInfo mEditInfo = null;

  protected JComboBox mFontFaceCombo = null;
  protected JComboBox mFontSizeCombo = null;
  protected TextButtonDrawer mTextDrawer = new TextButtonDrawer();
  protected FillButtonDrawer mFillDrawer = new FillButtonDrawer();
  protected StrokeButtonDrawer mStrokeDrawer = new StrokeButtonDrawer();
  
  protected DropButton mTextColorButton = null;
  protected DropButton mFillColorButton = null;
  protected DropButton mStrokeColorButton = null;
  
  protected JToggleButton mBoldButton = null;
  protected JToggleButton mItalicButton = null;
  protected JToggleButton mLeftAlignButton = null;
  protected JToggleButton mCenterAlignButton = null;
  protected JToggleButton mRightAlignButton = null;

  protected ButtonGroupEx mAlignGroup = null;

  /**
   * Merged style of the current selection: maps each key to the value all items share, or "~" when
   * items report different values; a missing key means no item reported that attribute. Cleared
   * and rebuilt by refreshControls.
   */
  protected HashMap mCompositeStyles = new HashMap(NUM_STYLES);
 
  /**
   * True while refreshControls pushes merged values into the controls, so actionPerformed and
   * ComboItemListener ignore any events this causes instead of writing them back to the items.
   */
  protected boolean mUpdating = false;
  /**
   * Snapshot of each toolbar child's enabled state, filled by disableIcons and replayed by
   * enableIconsAfterDisabledAll.
   */
  private Map mEnableStateStatus = new HashMap();

  // button group that can be cleared by setSelected(null, false)
  class ButtonGroupEx extends ButtonGroup {
    public void setSelected(ButtonModel m, boolean bf) {
        // Passing a null model with false clears the whole group, which a plain ButtonGroup's
        // setSelected cannot do once a button is selected. clearSelection also forgets the group's
        // selection, so a later setSelected(false) on that button is not undone by the group.
        if (m == null && bf == false) {
            clearSelection();
        } else {
            super.setSelected(m, bf);
        }
    }
  }

  public FormatBar() {
    super(UILocale.getLabel("ToolbarFormat"), SwingConstants.HORIZONTAL);

    // Forwards only enter and exit events; processComboMouseEvent uses them to show or clear the
    // status bar help.
    MouseAdapter mouseListener = new MouseAdapter() {
      public void mouseEntered(MouseEvent e) {
        processComboMouseEvent(e);
      }

      public void mouseExited(MouseEvent e) {
        processComboMouseEvent(e);
      }
    };

    // a combo box for diff fonts
    mFontFaceCombo = new JComboBox();
    // Attached to the editor component, so these events come from that component (typically a
    // JTextField) rather than from the combo itself.
    mFontFaceCombo.getEditor().getEditorComponent().addMouseListener(mouseListener);
    
    // Entry 0 must stay AUTO_TEXT, since index 0 is read as auto-fit; the other entries are plain
    // numbers without the "pt" unit, which sizeComboChanged appends.
    String[] sizes = {AUTO_TEXT,"8","9","10","11","12","14","16","18","20","22","24","26","28","36","48","72"};
    
    // and a combo box for the font sizes
    mFontSizeCombo = new JComboBox(sizes);
    mFontSizeCombo.getEditor().getEditorComponent().addMouseListener(mouseListener);
    
  }

  /**
   * Reads the hovered component's tooltip and shows it in the frame's status bar on entry,
   * clearing it otherwise. It uses mEditInfo, so setupFormatToolbar must have been called first.
   */
  protected void processComboMouseEvent(MouseEvent e){
    switch(e.getID()){
    case MouseEvent.MOUSE_ENTERED:
      Component component = e.getComponent();
      String helpText = null;
      if(component instanceof JComboBox) {
        helpText = ((JComboBox)component).getToolTipText();
      } else {
        if(component instanceof JTextField) {
          helpText = ((JTextField)component).getToolTipText();
        }
      }
      ((ChartEditorFrame)mEditInfo.getFrame()).updateStatusBarHelpText(helpText);
      break;

    case MouseEvent.MOUSE_EXITED:
    // The adapter in the constructor forwards only enter and exit, so release and click reach this
    // branch only when other code calls this method.
    case MouseEvent.MOUSE_RELEASED:
    case MouseEvent.MOUSE_CLICKED:
      ((ChartEditorFrame)mEditInfo.getFrame()).updateStatusBarHelpText(null);
      break;
    }
  }

  /*
   * One-time setup of UI elements in this toolbar
   */
  public void setupFormatToolbar(JPanel panel, EditorInfo editInfo){
    // Must come first: the listener registration below and every later method read mEditInfo.
    mEditInfo = editInfo;
    mEditInfo.getSelection().addActionListener(this);  // call back when the selection changes

    // The three color drop buttons are built here rather than in the constructor because they need
    // the palette's swatch panel, which comes from editInfo.
    ColorWellPanel topSwatches = mEditInfo.getEditor().getEditorInfo().getPaletteMgr().getColorWellPanel();
    
    mTextColorButton = new DropButton(mTextDrawer, topSwatches);
    mFillColorButton = new DropButton(mFillDrawer, topSwatches);
    mStrokeColorButton = new DropButton(mStrokeDrawer, topSwatches);
    
    // Installs the custom toolbar UI unless the current look and feel's name contains this string,
    // in which case that look and feel's own toolbar UI is kept.
    if (!UIManager.getLookAndFeel().getName().contains("CobaltLookAndFeel")) 
      setUI(new MultiDockToolBarUI(mEditInfo));

    setRollover(true);
    setMargin(new Insets(0,4,0,4));

    // Family names are fetched for UILocale's locale.
    String[] fontLs = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(UILocale.getLocale());

    // add the list of fonts to the combo
    for (int i = 0; i < fontLs.length; i++) mFontFaceCombo.addItem(fontLs[i]);

    // Adding the first item to an empty combo selects it, so the selection is cleared here; the
    // item listener is attached only afterwards, so neither the filling nor this reset applies a
    // face to the chart.
    mFontFaceCombo.setSelectedIndex(-1);
    mFontFaceCombo.setEditable(true);
    mFontFaceCombo.setBorder(BorderFactory.createMatteBorder(1, 2, 1, 1, Color.WHITE));
    setNullComboButtonBorder(mFontFaceCombo);
    mFontFaceCombo.setToolTipText(UILocale.getLabel("ToolbarFormatFace"));
    mFontFaceCombo.addItemListener(new ComboItemListener());
    add(mFontFaceCombo);

    addSeparator();
    // Building the combo with its list selected the first (auto) entry; clearing it before the
    // listener is attached keeps setup from applying anything.
    mFontSizeCombo.setSelectedIndex(-1);
    mFontSizeCombo.setEditable(true);
    mFontSizeCombo.setBorder(BorderFactory.createMatteBorder(1, 2, 1, 1, Color.WHITE));
    setNullComboButtonBorder(mFontSizeCombo);
    mFontSizeCombo.setToolTipText(UILocale.getLabel("ToolbarFormatSize"));
    mFontSizeCombo.addItemListener(new ComboItemListener());
    add(mFontSizeCombo);

    addSeparator();

    mBoldButton = new JToggleButton();
    mBoldButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatBoldSmall"))));
    mBoldButton.setMargin(new Insets( 0, 0, 0, 0 ));
    mBoldButton.setToolTipText(UILocale.getLabel("ToolbarFormatBold"));
    mBoldButton.addActionListener(this);
    add( mBoldButton );

    mItalicButton = new JToggleButton();
    mItalicButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatItalicSmall"))));
    mItalicButton.setMargin(new Insets( 0, 0, 0, 0 ));
    mItalicButton.setToolTipText(UILocale.getLabel("ToolbarFormatItalic"));
    mItalicButton.addActionListener(this);
    add( mItalicButton );

    addSeparator();

    // Grouping makes the three alignment buttons exclusive; the ButtonGroupEx subclass lets
    // refreshControlsFromData and enableTextControls clear all three at once.
    mAlignGroup = new ButtonGroupEx();
    
    mLeftAlignButton = new JToggleButton();
    mLeftAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignLeft16.gif")));
    mLeftAlignButton.setMargin(new Insets( 0, 0, 0, 0 ));
    mLeftAlignButton.setToolTipText(UILocale.getLabel("ToolbarFormatAlignLeft"));
    mLeftAlignButton.addActionListener(this);
    add( mLeftAlignButton );
    mAlignGroup.add( mLeftAlignButton );

    mCenterAlignButton = new JToggleButton();
    mCenterAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignCenter16.gif")));
    mCenterAlignButton.setMargin(new Insets( 0, 0, 0, 0 ));
    mCenterAlignButton.setToolTipText(UILocale.getLabel("ToolbarFormatAlignCenter"));
    mCenterAlignButton.addActionListener(this);
    add( mCenterAlignButton );
    mAlignGroup.add( mCenterAlignButton );

    mRightAlignButton = new JToggleButton();
    mRightAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignRight16.gif")));
    mRightAlignButton.setMargin(new Insets( 0, 0, 0, 0 ));
    mRightAlignButton.setToolTipText(UILocale.getLabel("ToolbarFormatAlignRight"));
    mRightAlignButton.addActionListener(this);
    add( mRightAlignButton );
    mAlignGroup.add( mRightAlignButton );

    addSeparator();
    addSeparator();

    // Text Color

    mTextColorButton.setToolTipText(UILocale.getLabel("ToolbarFormatTextColor"));
    // The color buttons report through this listener; actionPerformed applies a color only for
    // their DropApplyEvent events.
    mTextColorButton.addActionListener(this);
    mTextColorButton.setPreferredSize(new Dimension(35,35));
    mTextColorButton.setMinimumSize(new Dimension(35,35));
    mTextColorButton.setMaximumSize(new Dimension(35,35));
    add(mTextColorButton);
    
    // Fill Color

    mFillColorButton.setToolTipText(UILocale.getLabel("ToolbarFormatFillColor"));
    mFillColorButton.addActionListener(this);
    mFillColorButton.setPreferredSize(new Dimension(35,35));
    mFillColorButton.setMinimumSize(new Dimension(35,35));
    mFillColorButton.setMaximumSize(new Dimension(35,35));
    add(mFillColorButton);

    // Stroke Color

    mStrokeColorButton.setToolTipText(UILocale.getLabel("ToolbarFormatStrokeColor"));
    mStrokeColorButton.addActionListener(this);
    mStrokeColorButton.setPreferredSize(new Dimension(35,35));
    mStrokeColorButton.setMinimumSize(new Dimension(35,35));
    mStrokeColorButton.setMaximumSize(new Dimension(35,35));
    add(mStrokeColorButton);
    
    // Don't want these buttons to pick up focus
    mTextColorButton.setFocusable(false);
    mFillColorButton.setFocusable(false);
    mStrokeColorButton.setFocusable(false);
    
    mBoldButton.setFocusable(false);
    mItalicButton.setFocusable(false);
    mLeftAlignButton.setFocusable(false);
    mCenterAlignButton.setFocusable(false);
    mRightAlignButton.setFocusable(false);

    panel.add(this);
    // Everything starts disabled; refreshControls later enables what the selected items support.
    enableTextControls(false, false);
    enableFillAndStrokeControls(false, false);
  }

  public void setBounds(int x, int y, int width, int height){
    super.setBounds(x,y,width,height);
  }

  /**
   * Removes the border of the first JButton child, which in the Basic combo UIs is the arrow
   * button, and stops there; a combo without a button child is left unchanged.
   */
  private void setNullComboButtonBorder(JComboBox box){
    int componentCount = box.getComponentCount();
    for( int i = 0; i < componentCount; i++ ){
      if( box.getComponent(i) instanceof JButton ){
        JButton b = (JButton)box.getComponent(i);
        b.setBorder( null );
        break;
      }
    }
  }

  /**
   * Selection changes that arrive while hidden are dropped by actionPerformed, so showing the
   * toolbar refreshes the controls to catch up.
   */
  public void setVisible(boolean visible){
    super.setVisible(visible);
    if (visible){
      refreshControls();
    }
  }

  // handles the toolbar's own controls and selection changes
  public void actionPerformed(ActionEvent e) {

    // Hidden toolbar or refresh in progress: do nothing (see setVisible and mUpdating).
    if((!isVisible()) || (mUpdating)) return;

    if (e.getSource() == mBoldButton)
      boldToggled();
    else if (e.getSource() == mItalicButton)
      italicToggled();
    else if (e.getSource() == mLeftAlignButton 
	|| e.getSource() == mCenterAlignButton 
	|| e.getSource() == mRightAlignButton ) {
      alignToggled();
    }
    else if (e instanceof DropApplyEvent) {
      // Any other event from a drop button falls through to oneOfOurs, matches, and is ignored.
      if (e.getSource() == mTextColorButton) 
	newTextColor();
      else if (e.getSource() == mFillColorButton )
	newFillColor();
      else if (e.getSource() == mStrokeColorButton )
	  newStrokeColor();
	  
    }

    // events from other sources (such as selection changes) refresh the controls
    else if(!oneOfOurs(e.getSource())) {
    	// An event whose source is this toolbar, such as the one applyAttribute passes to
    	// selection.Notify, is excluded by oneOfOurs and causes no refresh here.
    	refreshControls();
    }
  }

  /**
   * Rebuilds mCompositeStyles from the selected items and then pushes it into the controls, with
   * mUpdating set throughout so control listeners do nothing.
   */
  public void refreshControls() {
    mUpdating = true;

    resetStyleMap();
    SelectionModel selection = mEditInfo.getSelection();

    // With nothing selected the map stays empty and all controls are disabled; mUpdating has to be
    // reset on this early return too.
    if(selection.getSelectionAmount()==0) {
    	// nothing selected: disable all controls
    	enableTextControls(false, false);
    	enableFillAndStrokeControls(false, false);
    	mUpdating = false;
    	return;
    }

    // evaluate from the items selected in plot
    Enumeration elements = selection.elements();
    while (elements.hasMoreElements()) {
    	ISelectedItem elem = (ISelectedItem)elements.nextElement();

    	// exclude assumed text
    	StyleResolver sr = elem.getStyleResolver(mEditInfo.getVisualizationSpecification());	
    	if (sr.getObjectType() == 5 )	continue;
	
    	// ProcessItems sets enabled state per item, so after the loop it reflects the last item
    	// processed, while values are merged over all of them.
    	ProcessItems(elem);
    }

    refreshControlsFromData();
    mUpdating = false;
  }

  /**
   * Turns each merged value into a control state; missing or "~" values show as blank or
   * unselected, so a mixed selection looks like one with no value.
   */
  protected void refreshControlsFromData(){
    /**
     * To reset the tooltip text on mouse over combos
     **/
    String toolText = null;
    
    String face = (String)mCompositeStyles.get(FACE_COMBO);
    if( face == null || face.equals("~") ){
      face = new String("");
    }
    // A blank face leaves the editable field empty and resets the tooltip to null, so the face
    // label appears only when a single face is known.
    mFontFaceCombo.setSelectedItem(face);
    scrollComboToStart(mFontFaceCombo);
    if( face.length() > 0 )
      toolText = UILocale.getLabel("ToolbarFormatFace") + ": " + face;
    mFontFaceCombo.setToolTipText(toolText);

    refreshSizeControlFromData();

    // Example: one item bold and one not merge to "~", which shows as unselected, the same as
    // "false".
    String bold = (String)mCompositeStyles.get(BOLD_BUTTON);
    if( bold == null || bold.length() == 0 || bold.equals("~") )
      bold = new String("false");
    mBoldButton.setSelected( bold.equals("true") );

    String italic = (String)mCompositeStyles.get(ITALIC_BUTTON);
    if( italic == null || italic.length() == 0 || italic.equals("~") )
      italic = new String("false");
    mItalicButton.setSelected( italic.equals("true") );

    String align = (String)mCompositeStyles.get(ALIGN_GROUP);
    if( align == null || align.length() == 0) 
    	align = "~";
    // enableTextControls enables the three alignment buttons together, so testing the left one
    // decides for all. The group is cleared first so a button left selected by the previous
    // selection does not survive; "~" or "auto" then match none of the substrings and all three
    // stay off. "negative" means left and "positive" right, matching alignToggled.
    if(mLeftAlignButton.isEnabled())
    	mAlignGroup.setSelected(null, false);
    if(mLeftAlignButton.isEnabled())
    	mLeftAlignButton.setSelected( align.indexOf("negative") > -1 );
    if(mCenterAlignButton.isEnabled())
    	mCenterAlignButton.setSelected( align.indexOf("center") > -1 );
    if(mRightAlignButton.isEnabled())
    	mRightAlignButton.setSelected( align.indexOf("positive") > -1 );

    // set text color button   
    String col = (String)mCompositeStyles.get(TEXT_COLOR);
    // No item reported a text color, so the button gets a fixed color; any other value, "~"
    // included, is decoded by ColorDecoder. Fill and stroke below follow the same pattern.
    if( col == null || col.length() == 0 )
    	mTextColorButton.setSelectColor(new Color(1,2,3));
    else
    	mTextColorButton.setSelectColor( ColorDecoder.getColor(col) );
           
    // set fill color button   
    col = (String)mCompositeStyles.get(FILL_COLOR);
    if( col == null || col.length() == 0 )
    	mFillColorButton.setSelectColor(new Color(1,2,3));
    else
    	mFillColorButton.setSelectColor( ColorDecoder.getColor(col) );
        
    // set stroke color button  
    col = (String)mCompositeStyles.get(STROKE_COLOR);
    if( col == null || col.length() == 0 )
    	mStrokeColorButton.setSelectColor(new Color(1,2,3));
    else
    	mStrokeColorButton.setSelectColor( ColorDecoder.getColor(col) );

  }

  /**
   * Chooses by the merged text-fit value: "true" selects the auto entry at index 0; missing, empty
   * or "false" shows the size without its unit, e.g. "12pt" is shown as "12" with tooltip label ":
   * 12pt"; "~" clears the field. Any other text-fit value leaves the combo unchanged and only sets
   * the tooltip to the bare label. These tests are case-sensitive.
   */
  private void refreshSizeControlFromData(){
    String toolText = UILocale.getLabel("ToolbarFormatSize") + ": ";
    String size = null;
    int pos = -1;

    // is autofit true, set combo to AUTO
    String autofit = (String)mCompositeStyles.get(SIZE_AUTOFIT);
    if( autofit != null && autofit.equals("true") ){
      pos = 0;
      mFontSizeCombo.setSelectedIndex( pos );
      toolText += AUTO_TEXT;
    } 
    // otherwise, show the size
    else if( autofit == null || autofit.length() == 0 || autofit.equals("false") ){

      size = (String)mCompositeStyles.get(SIZE_COMBO);

      // handle all cases to display the size number
      if( size == null || size.length() == 0 || size.equals("~") ){	
        size = new String("");
      } 
      else {			
        // strip the "pt" unit
        if( (pos = size.indexOf("pt")) > -1 ){ 
          size = size.substring(0, pos);
        }
      }
      mFontSizeCombo.setSelectedItem( size );
      scrollComboToStart(mFontSizeCombo);
      if( size.length() > 0 ){
        toolText += size + "pt";
      }
    }
    else if ( autofit.equals("~") ){
      // mixed autofit values: clear the entry
      mFontSizeCombo.setSelectedItem("");
    }
    mFontSizeCombo.setToolTipText(toolText);
  }
  
  /**
   * Identity test against this toolbar and its own controls, used to tell the toolbar's own events
   * from selection changes.
   */
  protected boolean oneOfOurs( Object source ) {
    return 
    source == this ||
    source == mFontFaceCombo || 
    source == mFontSizeCombo || 
    source == mBoldButton || source == mItalicButton ||
    source == mLeftAlignButton || source == mCenterAlignButton || source == mRightAlignButton ||
    source == mTextColorButton || source == mFillColorButton || source == mStrokeColorButton;
  }
  
  protected void resetStyleMap() {
		mCompositeStyles.clear();
  }

  /**
   * Asks the item's resolver which kinds of style it supports, sets the controls' enabled state
   * from that, then reads text attributes and fill/stroke attributes through request maps and
   * merges them into mCompositeStyles.
   */
  protected void ProcessItems(ISelectedItem elem) {
    StyleResolver styleResolver = elem.getStyleResolver(mEditInfo.getVisualizationSpecification());
    boolean supportsText = styleResolver.supportsText();
    boolean supportsAlign = styleResolver.supportsHorzAlign();
    boolean supportsFill = styleResolver.supportsFill();
    boolean supportsStroke = styleResolver.supportsStroke();

    enableTextControls(supportsText, supportsAlign);
    enableFillAndStrokeControls(supportsFill, supportsStroke);   
  
    // Keys name the attributes to fetch and the map is read with the text flag true. Here "stroke"
    // is the text color, while the same key in the second map, read with the flag false, is the
    // shape's stroke color.
    HashMap hmTextStyle = new HashMap();
    if( supportsText ){
      // get text attributes
      hmTextStyle.put("font-family", "");
      hmTextStyle.put("font-size", "");
      hmTextStyle.put("text-fit", "");
      hmTextStyle.put("font-weight", "");
      hmTextStyle.put("bold", "");
      hmTextStyle.put("italic", "");
      hmTextStyle.put("font-style","");
      hmTextStyle.put("labelLocationHorizontal", "");
      hmTextStyle.put("stroke", "");

      styleResolver.getStyleAttributes(hmTextStyle, true);
      processIncomingTextStyleData( hmTextStyle );
    }

    HashMap hmFillAndStrokeStyle = new HashMap();
    if( supportsFill || supportsStroke ){
      hmFillAndStrokeStyle.put("fill", "");
      hmFillAndStrokeStyle.put("stroke", "");     

      styleResolver.getStyleAttributes(hmFillAndStrokeStyle, false);
      processIncomingFillAndStrokeData(hmFillAndStrokeStyle);
    }
  }

  // merges the item's text style into the composite styles; differing values become "~"
  protected void processIncomingTextStyleData(HashMap style){

	    // Merge rule for each attribute: the first non-empty value is stored; a later differing
	    // value replaces it with "~", which then stays, since "~" differs from any real value.
	    // Empty values are skipped. Example: faces "Arial" then "arial" keep "Arial" (case
	    // ignored), while "Arial" then "Serif" give "~". Text-fit and alignment compare
	    // case-sensitively.
	    String hRes = null;

	    if( (hRes = (String)style.get("font-family")) != null && hRes.length() > 0){
	    	String cStyle = (String)mCompositeStyles.get(FormatBar.FACE_COMBO);
	    	
	        if( cStyle == null || cStyle.length() == 0 )
	        	mCompositeStyles.put(FormatBar.FACE_COMBO, hRes);
	        else if( !cStyle.equalsIgnoreCase(hRes) )
	        	mCompositeStyles.put(FormatBar.FACE_COMBO, "~");
	        
	    }
	  
	    if( (hRes = (String)style.get("text-fit")) != null && hRes.length() > 0){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.SIZE_AUTOFIT);

	        if( cStyle == null || cStyle.length() == 0 ){
	        	mCompositeStyles.put(FormatBar.SIZE_AUTOFIT, hRes);
	        }
			else if( !cStyle.equals(hRes) ){
	        	mCompositeStyles.put(FormatBar.SIZE_AUTOFIT, "~");
			}
	    }

	    if( (hRes = (String)style.get("font-size")) != null && hRes.length() > 0){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.SIZE_COMBO);

	        if( cStyle == null || cStyle.length() == 0 ){
	        	mCompositeStyles.put(FormatBar.SIZE_COMBO, hRes);
	        	}
			else if( !cStyle.equalsIgnoreCase(hRes) ){
	        	mCompositeStyles.put(FormatBar.SIZE_COMBO, "~");
			}
	    }

	    // Bold reads "font-weight" and falls back to the "bold" key when that is missing or empty;
	    // only a value equal to "true", ignoring case, counts as bold. Once the entry is "~",
	    // neither clause below matches, so it stays "~".
	    if ( (hRes = (String)style.get("font-weight")) == null || hRes.length()==0 )
	      hRes = (String)style.get("bold");
	    if( hRes!=null && hRes.length() > 0){
	    	String cStyle = (String)mCompositeStyles.get(FormatBar.BOLD_BUTTON);
	        boolean myVal = hRes.equalsIgnoreCase("true");
	        if( cStyle == null || cStyle.length() == 0 )
	        	mCompositeStyles.put(FormatBar.BOLD_BUTTON, myVal ? "true" : "false" );
	        else if( myVal && cStyle.equals("false") || !myVal && cStyle.equals("true") )
	        	mCompositeStyles.put(FormatBar.BOLD_BUTTON, "~" );
	    }

	    // Italic follows the same rules, reading "font-style" first and "italic" as the fallback.
	    if ( (hRes = (String)style.get("font-style")) == null || hRes.length()==0 )
	      hRes = (String)style.get("italic");
	    if( hRes!=null && hRes.length() > 0){
	    	String cStyle = (String)mCompositeStyles.get(FormatBar.ITALIC_BUTTON);
	        boolean myVal = hRes.equalsIgnoreCase("true");
	        if( cStyle == null || cStyle.length() == 0 ){
	        	mCompositeStyles.put(FormatBar.ITALIC_BUTTON, myVal ? "true" : "false" );
			}else if( myVal && cStyle.equals("false") || !myVal && cStyle.equals("true") ){
	        	mCompositeStyles.put(FormatBar.ITALIC_BUTTON, "~" );
			}
	    }

	    if( (hRes = (String)style.get("labelLocationHorizontal")) != null && hRes.length() > 0){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.ALIGN_GROUP);

	        if( cStyle == null || cStyle.length() == 0 ){
	        	mCompositeStyles.put(FormatBar.ALIGN_GROUP, hRes);
	        	}
			else if( !cStyle.equals(hRes) ){
	        	mCompositeStyles.put(FormatBar.ALIGN_GROUP, "~");
			}
	    }

	    // The text map's "stroke" value is merged as the text color.
	    if( (hRes = (String)style.get("stroke")) != null && hRes.length() > 0){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.TEXT_COLOR);

	        if( cStyle == null || cStyle.length() == 0 ){
	        	mCompositeStyles.put(FormatBar.TEXT_COLOR, hRes);
	        	}
			else if( !cStyle.equalsIgnoreCase(hRes) ){
	        	mCompositeStyles.put(FormatBar.TEXT_COLOR, "~");
			}
	    }
  }

  /**
   * Same merge as for text data, except only null is skipped: an empty fill or stroke is stored,
   * so "" from one item and a color from another yields "~", and "" from all items stays "", which
   * refreshControlsFromData shows as the fixed color.
   */
  protected void processIncomingFillAndStrokeData(HashMap style){

	    String hRes = null;

	    if( (hRes = (String)style.get("fill")) != null){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.FILL_COLOR);

	        if( cStyle == null ){
	        	mCompositeStyles.put(FormatBar.FILL_COLOR, hRes);
	        	}
			else if( !cStyle.equalsIgnoreCase(hRes) ){
	        	mCompositeStyles.put(FormatBar.FILL_COLOR, "~");
			}
	    }

	    if( (hRes = (String)style.get("stroke")) != null ){
	        String cStyle = (String)mCompositeStyles.get(FormatBar.STROKE_COLOR);

	        if( cStyle == null ){
	        	mCompositeStyles.put(FormatBar.STROKE_COLOR, hRes);
	        	}
			else if( !cStyle.equalsIgnoreCase(hRes) ){
	        	mCompositeStyles.put(FormatBar.STROKE_COLOR, "~");
			}
	    }
  }

  /**
   * Clears both combos' selections and sets enabled state; the alignment buttons need both flags.
   * When alignment is off the group is cleared, so the disabled buttons show no selection. Called
   * per item from ProcessItems and with false, false for an empty selection.
   */
  protected void enableTextControls(boolean enableTextControls, boolean enableTextAlignment ) {
    mFontFaceCombo.setSelectedIndex(-1);
    mFontFaceCombo.setEnabled(enableTextControls);
    mFontSizeCombo.setSelectedIndex(-1);
    mFontSizeCombo.setEnabled(enableTextControls);
    mBoldButton.setEnabled(enableTextControls);
    mItalicButton.setEnabled(enableTextControls);
    mLeftAlignButton.setEnabled(enableTextControls && enableTextAlignment);
    mCenterAlignButton.setEnabled(enableTextControls && enableTextAlignment);
    mRightAlignButton.setEnabled(enableTextControls && enableTextAlignment);
    mTextColorButton.setEnabled(enableTextControls);
    if(!enableTextAlignment){
        mAlignGroup.setSelected(null, false);
    }
  }

  protected void enableFillAndStrokeControls(boolean enableFillControls, boolean enableStrokeControls) {
    mFillColorButton.setEnabled(enableFillControls);
    mStrokeColorButton.setEnabled(enableStrokeControls);	  
  }
  
  /**
   * Maps a string to an ALIGN_ code by substring, testing left, then center, then right; e.g.
   * "top-right" gives ALIGN_RIGHT, and a string with none of them gives ALIGN_NONE.
   */
  protected int extractAlign( String alignStr ){
    int result = ALIGN_NONE;
    if( alignStr.indexOf("left") > -1 )
      result = ALIGN_LEFT;
    else if( alignStr.indexOf("center") > -1 )
      result = ALIGN_CENTER;
    else if( alignStr.indexOf("right") > -1 )
      result = ALIGN_RIGHT;
    return result;    
  }

  /**
   * Moves the caret of a text-field editor to position 0 so that a long value shows from its
   * beginning.
   */
  protected void scrollComboToStart(JComboBox combo){
    Component ed = combo.getEditor().getEditorComponent();
    if( ed instanceof JTextField  ){
      ((JTextField)ed).setCaretPosition(0);
    }
  }

  /**
   * Applies the chosen or typed face to every selected item; names not in the list are applied as
   * typed, and a null or empty face applies nothing.
   */
  protected void faceComboChanged() {
    String face = (String) mFontFaceCombo.getSelectedItem();
    scrollComboToStart(mFontFaceCombo);
    if( face != null && face.length() > 0 ){
      applyAttribute( FACE_COMBO, face );
      String toolText = UILocale.getLabel("ToolbarFormatFace") + ": " + face;
      mFontFaceCombo.setToolTipText(toolText);
    }
  }

  /**
   * Index 0 or an empty entry turns auto-fit on and leaves the font size alone. Otherwise the text
   * must parse as a double: "14" is applied as "14pt", then text-fit is set to "false" so the
   * fixed size takes effect. Each applyAttribute call records undo and notifies separately.
   */
  protected void sizeComboChanged() {
    int pos = mFontSizeCombo.getSelectedIndex();
    String size = (String) mFontSizeCombo.getSelectedItem();
    scrollComboToStart(mFontSizeCombo);
    String toolText = "";

    if (pos == 0 || size == null || size.length() == 0) {   // 0 is fixed to AUTO in the combo box entries
      applyAttribute( SIZE_AUTOFIT, "true" );
      toolText = UILocale.getLabel("ToolbarFormatSize") + ": " + AUTO_TEXT;
    } else {
      try {
        double tmp = Double.parseDouble(size); // condition and exception logic for invalid entries
        size += "pt";
        this.applyAttribute(SIZE_COMBO, size );
        toolText = UILocale.getLabel("ToolbarFormatSize") + ": " + size;
        applyAttribute( SIZE_AUTOFIT, "false");
      } 
      catch (java.lang.NumberFormatException e) { // invalid entry: beep and restore the previous value
        // Invalid text such as "abc" beeps, restores the merged size from mCompositeStyles, which
        // no apply has changed, and returns focus to the editor.
        Toolkit.getDefaultToolkit().beep();
        refreshSizeControlFromData();
        mFontSizeCombo.getEditor().getEditorComponent().requestFocus();
        return;
      }
    }
    mFontSizeCombo.setToolTipText(toolText);
  }

  protected void boldToggled() {
    String isBold = mBoldButton.isSelected() ? "true" : "false";
    applyAttribute( BOLD_BUTTON, isBold );
  }

  protected void italicToggled() {
    String isItalic = mItalicButton.isSelected() ? "true" : "false";
    applyAttribute( ITALIC_BUTTON, isItalic );
  }

  /**
   * Turns the group's selection into the stored value: left "negative", center "center", right
   * "positive", and "auto" when no button in the group is selected.
   */
  protected void alignToggled() {
    ButtonModel model = mAlignGroup.getSelection();
    String newValue = "auto";
    if( model == mLeftAlignButton.getModel() )
      newValue = "negative";
    else if( model == mCenterAlignButton.getModel() )
      newValue = "center";
    else if( model == mRightAlignButton.getModel() )
      newValue = "positive";
    applyAttribute( ALIGN_GROUP, newValue );
  }

  /**
   * A fully transparent color (alpha 0) is stored as "transparent"; otherwise ColorDecoder turns
   * it into a value string. newFillColor and newStrokeColor do the same.
   */
  protected void newTextColor() {
    Color c = mTextColorButton.getUserSelectedColor();
    String val = "";
    if (c.getAlpha() == 0)
      val = "transparent";
    else
      val = ColorDecoder.getColorValue(c);
    applyAttribute( TEXT_COLOR, val );
  }
  
  protected void newFillColor() {
	    Color c = mFillColorButton.getUserSelectedColor();
	    String val = "";
	    if (c.getAlpha() == 0)
	      val = "transparent";
	    else
	      val = ColorDecoder.getColorValue(c);
	    applyAttribute( FILL_COLOR, val );
	  }

  protected void newStrokeColor() {
	    Color c = mStrokeColorButton.getUserSelectedColor();
	    String val = "";
	    if (c.getAlpha() == 0)
	      val = "transparent";
	    else
	      val = ColorDecoder.getColorValue(c);
	    applyAttribute( STROKE_COLOR, val );
	  }

  /**
   * Writes one attribute to every selected item. With nothing selected it returns before recording
   * undo. Otherwise undo is recorded once before the loop, each item is changed, the chart is
   * marked dirty, the event scheduler is told, and the selection is notified so its listeners
   * re-read it.
   */
  protected void applyAttribute( Integer what, String value ){
    boolean refreshBounds = false;
    SelectionModel selection = mEditInfo.getSelection();

    if(selection.getSelectionAmount()==0) {
      return;
    }

    // text attributes can change the item's bounds
    if( FACE_COMBO.equals(what) || SIZE_COMBO.equals(what) || 
  	BOLD_BUTTON.equals(what) || ITALIC_BUTTON.equals(what) ||
  	ALIGN_GROUP.equals(what) || SIZE_AUTOFIT.equals(what) )	{
      refreshBounds = true;
    }

    Enumeration elements = selection.elements();

    mEditInfo.getUndoManager().addSpecUndo();

    while(elements.hasMoreElements()) {
      ISelectedItem elem = (ISelectedItem)elements.nextElement();

      setSubStyle(elem, what, value);
      // Text color is the one text key missing from the list above, so it skips this bounds
      // refresh, as do fill and stroke.
      if( refreshBounds ) {
        mEditInfo.getHighlightItemsHolder().
          refreshSelectionBounds(mEditInfo,elem);
      }
    }

    mEditInfo.setChartDirt(true);
    mEditInfo.getEventScheduler().actionPerformed(
    new MenuItemEvent(this,0));

    // re-select
    selection.Notify(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,"refresh"));
  }

  /**
   * Maps a key to its attribute name and to the text flag passed to setStyleAttributes; "stroke"
   * serves both text color (flag true) and shape stroke (flag false). Keys are matched by
   * identity, so an Integer that only equals a constant reaches the else and nothing is written.
   */
  protected void setSubStyle(ISelectedItem elem, Integer what, String value){
    HashMap hmStyle = new HashMap();
    boolean isText = true;
    String attName = new String("");

    if( what == FACE_COMBO ){
      attName = "font-family";
    }
    else if( what == SIZE_COMBO ){
      attName = "font-size";
    }
    else if( what == SIZE_AUTOFIT ){
      attName = "text-fit";
    }
    else if( what == BOLD_BUTTON ){
      attName = "font-weight";
    }
    else if( what == ITALIC_BUTTON ){
      attName = "font-style";
    }
    else if( what == ALIGN_GROUP ){
      attName = "labelLocationHorizontal";
    }
    else if( what == TEXT_COLOR ){
      attName = "stroke";
    }
    else if( what == FILL_COLOR ){
      isText = false;
      attName = "fill";
    }
    else if( what == STROKE_COLOR ){
      isText = false;
      attName = "stroke";
    }
    else {
      return;
    }

    putNewStyle( what, hmStyle, attName, value );

    StyleResolver styleResolver = elem.getStyleResolver(mEditInfo.getVisualizationSpecification());
    styleResolver.setStyleAttributes(hmStyle, isText);
  }

  /**
   * For TEXT_COLOR the name is forced to "stroke" whatever attName holds; other keys keep the name
   * chosen in setSubStyle.
   */
  protected void putNewStyle( Integer what, HashMap hmStyle, String attName, String value ){

    if( what == TEXT_COLOR )
      attName = "stroke";

    hmStyle.put(attName, value);
  }

  /**
   * Swaps the bold, italic and alignment icons between large and small sets and sets the
   * text-color drawer's font size to 32 or 16. Clearing the disabled icons lets AbstractButton
   * derive them again from the new icons instead of keeping ones made from the old.
   */
  public void showLargeButton(boolean flag) {
      if (flag) {
    	  mBoldButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatBoldLarge"))));
    	  mItalicButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatItalicLarge"))));
          mLeftAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignLeft16L.gif")));
          mCenterAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignCenter16L.gif")));
          mRightAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignRight16L.gif")));
          mTextDrawer.setFontSize(32);
      } else {
    	  mBoldButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatBoldSmall"))));
    	  mItalicButton.setIcon(new ImageIcon(ResUtil.getImageResource(UILocale.getLabel("ToolbarFormatItalicSmall"))));
          mLeftAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignLeft16.gif")));
          mCenterAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignCenter16.gif")));
          mRightAlignButton.setIcon(new ImageIcon(ResUtil.getImageResource("AlignRight16.gif")));
          mTextDrawer.setFontSize(16);
      }
      mBoldButton.setDisabledIcon(null);
      mItalicButton.setDisabledIcon(null);
      mLeftAlignButton.setDisabledIcon(null);
      mCenterAlignButton.setDisabledIcon(null);
      mRightAlignButton.setDisabledIcon(null);

  }

  /**
   * Records every toolbar child's enabled state, separators included, then disables it. Pair it
   * with enableIconsAfterDisabledAll: a second call before that would record the already disabled
   * states and lose the originals.
   */
  public void disableIcons() {
      mEnableStateStatus.clear();
      for (int i=0; i<getComponentCount(); ++i) {
          Component c = getComponentAtIndex(i);
          mEnableStateStatus.put(c, Boolean.valueOf(c.isEnabled()));
          c.setEnabled(false);
      }
  }

  
  /**
   * Restores the recorded states. The map is not cleared, so calling this again restores the same
   * states, and it overrides any enable changes refreshControls made in the meantime.
   */
  public void enableIconsAfterDisabledAll() {
      if (mEnableStateStatus.size() > 0) {
          Iterator it = mEnableStateStatus.keySet().iterator();
          while(it.hasNext()) {
              Component c = (Component)it.next();
              Boolean enableState = (Boolean)mEnableStateStatus.get(c);
              if (enableState != null) {
                  c.setEnabled(enableState.booleanValue());
              }
          }
      }
  }

  // Combo box listener to catch item events(state change)
  // When selection is done
  class ComboItemListener implements ItemListener {
    /**
     * Only SELECTED events act, so a change is handled once rather than again for the DESELECTED
     * event of the old item; mUpdating blocks events caused by refreshControls and its
     * enableTextControls calls.
     */
    public void itemStateChanged(ItemEvent e) {
      if( mUpdating ) return;

      if (e.getStateChange() == ItemEvent.SELECTED) {
        Object o = e.getSource();

        if (o == mFontFaceCombo) {
          faceComboChanged();
        }
        else if (o == mFontSizeCombo) {
          sizeComboChanged();
        }
      }
    }
  }

}
