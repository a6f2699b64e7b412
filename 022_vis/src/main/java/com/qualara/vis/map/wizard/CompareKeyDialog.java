/*
 * Modal Swing dialog that compares the values of one field in a delimited data file with the
 * values of one map attribute, and lets the user pair unmatched data values with map values. The
 * constructor builds the controls and loads the data file's field names and the map attribute
 * names, then blocks in setVisible until OK or Cancel. Compare reads the selected field's values
 * and splits them into matched, unmatched-data and unmatched-map lists. It then fills a two-column
 * table whose second column is edited through combo boxes. Each edit is stored in editedMatches,
 * keyed by data value, so refills keep it, while changing either combo clears it; OK sends every
 * changed pairing to the wizard's edit model.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.util.GraphboardPreferences;
import com.qualara.vis.model.data.source.Sources;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;
import com.qualara.vis.specification.data.FilterSpecification;
import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.StringComparator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * JDialog for comparing shapefile and data file keys
 */

@NotThreadSafe
class CompareKeyDialog extends JDialog implements ActionListener, TableModelListener
{
	/**
	 * Its current step must be step three, because populateMapKeys casts it that way; its edit
	 * model receives the label changes when OK is pressed.
	 */
	private WizardModel model;
	/**
	 * Only names ending in .txt or .csv get past populateDataFields; a path ending in .sav
	 * disables the first-row check box.
	 */
	private String path;
	/**
	 * Passed unchanged to changeLabel in modifyModel.
	 */
	private ViewPanel.State vpState;
	
	//Dialog position
	private String COMPARE_DIALOG = "compare-dialog";
	/** Layout constraints for the controls **/
	private GridBagConstraints cons;
	
	/**
	 * The selected attribute name picks the value array from attributeMap and is the attribute
	 * name passed to changeLabel.
	 */
	private JComboBox keysCombo; //Combo box used to store keys from map
	/**
	 * getDataValueList uses the selected index, not the shown text, so generic names from
	 * useGenericNames still select the right variable.
	 */
	private JComboBox dataFieldsCombo; //Combo box used to store fields from data file
	
	private JTable compareTable;
	/**
	 * Column 0 holds data-file values and column 1 the chosen map value. It is null until
	 * addCompareControls calls setTable, which runs after the combo listeners are already
	 * registered.
	 */
	private DefaultTableModel tableModel;
		
	/**
	 * Built in populateDataFields and rebuilt each time the first-row check box is toggled.
	 */
	private Source source;
	private HashMap<String, String[]> attributeMap; //Map of attributes
	/**
	 * When selected (the default), the table lists only unmatched data values and the choices
	 * leave out matched map values; it is disabled until the first comparison.
	 */
	private JCheckBox unmatchedCasesCheckBox;
	
	/**
	 * These three lists are set together by setLists after each comparison, each deduplicated and
	 * sorted ascending; refillTable does nothing while they are null.
	 */
	private List<String> matchedList; //List of matched keys
	private List<String> unmatchedDataKeyList; //List of unmatched data keys only
	private List<String> unmatchedMapKeyList; // List of unmatched map keys
	
	private JCheckBox useFirstRowCheckBox; //Use first row as variable labels check box
	private JButton compareButton; // Button that initiates comparison
	private JButton ok;
	private JButton cancel;
	/**
	 * Holds the map value picked for a data value, or the localized leaveUnmatched text. It
	 * survives refills and check box toggles but is cleared when either combo is used.
	 */
	private Map<String, String> editedMatches; // Map of keys and it's values that have been edited
	
	/**
	 * Because the dialog is modal, setVisible(true) blocks until OK or Cancel disposes it, so the
	 * constructor returns only after any label changes have been applied. It throws IOException
	 * when the data file is not .txt or .csv.
	 */
	public CompareKeyDialog (
			WizardModel model, 
			HashMap<String, String[]> attributeMap, 
			Frame frame, 
			String title, 
			String path, 
			ViewPanel.State vpState) throws VisualizationException, IOException  
	{
		super(frame, title, true);
		assert SwingUtilities.isEventDispatchThread();
		this.model = model; 
		this.attributeMap = attributeMap;
		this.path = path;
		this.vpState = vpState;
		build();
		this.pack();
		GraphboardPreferences.persistLocation (this, COMPARE_DIALOG, 50, 50, 500, 400);
		this.setVisible(true);
	}
	
	private void build() throws VisualizationException, IOException
	{
		assert SwingUtilities.isEventDispatchThread();
		JPanel center = new JPanel();
		center.setLayout(new GridBagLayout());
		
		// One constraints object is shared by the add* methods, and each advances gridy from where
		// the previous one stopped. They must therefore run in this order: keys on rows 0-1,
		// compare button on 2, label on 3, table and help on 4, check box on 5, buttons on 6.
		cons = new GridBagConstraints();
		/** 
		 * Start by adding controls to compare keys.
		 */
		cons.gridx = 0; //Column zero
		cons.gridy = 0; //Row zero
		cons.gridwidth = 1;  //Elements are plain vanilla one space elements
		cons.weightx = 0;
		cons.weighty = 0;
		cons.fill = GridBagConstraints.HORIZONTAL; //Set what to fill out
		cons.anchor = GridBagConstraints.NORTHWEST; //Position the components
		cons.insets = new Insets (15, 5 ,5 ,5);

		
		//Add key controls
		addKeysControls(center);
		//Add comparison button and comparison table
		addCompareControls(center);
		
		addButtonControls(center);
		Container con = getContentPane();
		con.setLayout(new BorderLayout());
		// An empty panel sits in the west region, and the grid panel in the center takes the rest
		// of the space.
		con.add(new JPanel(), BorderLayout.WEST);
		con.add(center, BorderLayout.CENTER);
	}
	
	
	private void addKeysControls(JPanel center) throws VisualizationException, IOException
	{
		assert SwingUtilities.isEventDispatchThread();
		/** First element is label*/
		JLabel fieldsInData = new JLabel(getString("fieldsInDataFile"));
		center.add(fieldsInData, cons);	
		
		/** Second element is combo box with key fields */
		dataFieldsCombo = new JComboBox();
		dataFieldsCombo.addActionListener(this);	
		MapLocalization.setMnemonicOnLabelForComponent(fieldsInData, dataFieldsCombo, "fieldsInDataFileMnemonic", 'F');
		cons.gridx++;
		center.add(dataFieldsCombo, cons);
				
		/** Next element is a check box that causes the first row to be used as variable labels */
		useFirstRowCheckBox = new JCheckBox (getString("useRowAsLabels"), true);
		useFirstRowCheckBox.setMnemonic(MapLocalization.getMnemonic("useRowAsLabelsMnemonic", 'U'));
		if (path.endsWith(".sav")) {
			useFirstRowCheckBox.setEnabled(false);
		}else {
			useFirstRowCheckBox.setEnabled(true);
		}
		cons.gridx++;
		cons.gridwidth = 2;
		center.add(useFirstRowCheckBox, cons);
		// Toggling this box rebuilds the data source and field list from the file with the new
		// header setting.
		useFirstRowCheckBox.addActionListener(this);
		
		//Element is a label for compare key combo box
		JLabel fieldsInShapeFile = new JLabel(getString("keyToCompare"));
		cons.gridy++;
		cons.gridx = 0;
		cons.gridwidth = 1;
		cons.insets = new Insets (5, 5 ,5 ,5);
		center.add(fieldsInShapeFile, cons);
		
		//Element is the combo box for keys in shape file
		keysCombo = new JComboBox();
		keysCombo.addActionListener(this);	
		MapLocalization.setMnemonicOnLabelForComponent(fieldsInShapeFile, keysCombo, "keyToCompareMnemonic", 'K');
		cons.gridx++;
		center.add(keysCombo, cons);
		
		//Now we need to populate the two key combo boxes
		populateDataFields();
		populateMapKeys();
	}
	
	private void addCompareControls(Container center)
	{
		assert SwingUtilities.isEventDispatchThread();
		/** Next row lets add our compare button */
		compareButton = new JButton (getString("compare2"));
		compareButton.setMnemonic(MapLocalization.getMnemonic("compareMnemonic", 'C'));
		cons.gridy++;
		// NONE keeps the button at its natural size instead of stretching it across the cell.
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 0;
		center.add(compareButton, cons);
		compareButton.addActionListener(this);
		
		//Next row add the comparison results label
		JLabel comparisonLabel = new JLabel(getString("comparisonResults"));
		cons.gridy++;
		center.add(comparisonLabel, cons);
		
		//Now we add the table that gets created when we compare
		compareTable = new JTable();
		
		// Installs tableModel and its listener, which refillTable, tableChanged and modifyModel
		// all rely on.
		setTable();
		MapLocalization.setMnemonicOnLabelForComponent(comparisonLabel, compareTable, "comparisonResultsMnemonic", 'R');
		JScrollPane spane = new JScrollPane (
				compareTable, 
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		
		compareTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		compareTable.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Disabled until compareKeys enables it, so no cell can be edited before a comparison.
		compareTable.setEnabled(false);
		
		spane.setMaximumSize(new Dimension(200, 400));
		spane.setMinimumSize(new Dimension(100, 80));
		cons.gridy++;
		// The scroll pane spans columns 0-2 with full weight, so it takes the dialog's extra
		// space; the help text sits in column 3 of the same row.
		cons.gridwidth = 3;
		cons.fill = GridBagConstraints.BOTH;
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		center.add(spane, cons);

		//Add text label relative to the compare table		
		JTextArea comparisonHelp = new JTextArea();
		comparisonHelp.setText(getString("comparisonEmbeddedHelp"));
		comparisonHelp.setOpaque(false);
		comparisonHelp.setEditable(false);
		comparisonHelp.setLineWrap(true);
		comparisonHelp.setWrapStyleWord(true);
		
		cons.gridx = 3;
		cons.weighty = 0;
		cons.weightx = 0;
		cons.gridwidth = 1;
		center.add(comparisonHelp, cons);
		
		//Add check box that toggles unmapped cases
		unmatchedCasesCheckBox = new JCheckBox(getString("displayUnmatchedCases"), true);
		unmatchedCasesCheckBox.setMnemonic(MapLocalization.getMnemonic("displayUnmatchedCasesMnemonic", 'D'));
		unmatchedCasesCheckBox.setEnabled(false); //Turned on when table is populated
		cons.gridx = 0;
		cons.gridy++;
		cons.gridwidth = 2;
		center.add(unmatchedCasesCheckBox, cons);
		unmatchedCasesCheckBox.addActionListener(this);
	}
	
	private void addButtonControls(Container center)
	{
		assert SwingUtilities.isEventDispatchThread();
		/** Next row is the OK and cancel buttons */
		JPanel buttonPanel = new JPanel();
		ok = new JButton(getString("ok"));
		cancel = new JButton (getString("cancel"));
		ok.addActionListener(this);
		cancel.addActionListener(this);
		buttonPanel.add(ok);
		buttonPanel.add(cancel);
		cons.gridy++;
		cons.gridx = 0;
		// REMAINDER makes the button panel span the whole row, centered.
		cons.gridwidth = GridBagConstraints.REMAINDER;
		cons.anchor = GridBagConstraints.CENTER;
		center.add(buttonPanel, cons);
	}
	
	private String getString (String key)
	{
		assert SwingUtilities.isEventDispatchThread();
		return MapLocalization.getLocalizedMessage (key);
	}
	
	private void populateDataFields() throws VisualizationException, IOException
	{
		assert SwingUtilities.isEventDispatchThread();
		File file = new File(path);
		// Extensions are compared case-insensitively; any other name throws an IOException with no
		// message, which the constructor passes on.
		if(!file.getName().toLowerCase().endsWith(".txt") && !file.getName().toLowerCase().endsWith(".csv"))
			throw new IOException();

		DelimitedFileSourceSpecification spec = new DelimitedFileSourceSpecification(file.getCanonicalPath());

		// A .txt file is read tab-delimited; a .csv file keeps the spec's default delimiter.
		if(file.getName().toLowerCase().endsWith(".txt")) spec.setDelimiter("\t");
		spec.setFirstRowHasVars(useFirstRowCheckBox.isSelected());

		// A byte order mark, if found, sets the encoding; otherwise the spec's default applies.
		String encoding = getEncoding(file);
		if(encoding != null) spec.setEncoding(encoding);

		source = makeSource(spec);
		String[] vars = source.getVariables();
		// Without a header row the labels are replaced for display; for example, three fields
		// become the localized column text followed by 1, 2 and 3.
		if(!useFirstRowCheckBox.isSelected()) useGenericNames(vars);

		// With one field or none there is nothing to choose, so the combo is disabled.
		if(vars.length <= 1) dataFieldsCombo.setEnabled(false);
		dataFieldsCombo.setModel(new DefaultComboBoxModel<>(vars));
		dataFieldsCombo.setSelectedIndex(0);
	}

	private String getEncoding(File file) throws IOException
	{
		assert SwingUtilities.isEventDispatchThread();
		FileInputStream in = new FileInputStream(file);
		try
		{
			// read returns -1 past the end, so files shorter than three bytes fall through to
			// null. FF FE and FE FF are the UTF-16 byte order marks and EF BB BF is the UTF-8 one;
			// the stream is closed in finally on every path.
			int b0 = in.read();
			int b1 = in.read();
			int b2 = in.read();
			if(b0 == 0xFF && b1 == 0xFE)
				return "UTF-16LE";
			else if(b0 == 0xFE && b1 == 0xFF)
				return "UTF-16BE";
			else if(b0 == 0xEF && b1 == 0xBB && b2 == 0xBF)
				return "UTF-8";
			else
				return null;
		}
		finally
		{
			in.close();
		}
	}

	private void useGenericNames(String[] names)
	{
		assert SwingUtilities.isEventDispatchThread();
		// Overwrites the given array in place, numbering from 1.
		for(int i = 0; i < names.length; i++)
			names[i] = getString("column") + (i + 1);
	}

	private Source makeSource(DataSpecification spec) throws VisualizationException
	{
		assert SwingUtilities.isEventDispatchThread();
		// Works on a filter-free copy of the spec.
		DataSpecification tempSpec = extractCleanDataSpec(spec);

		VisualizationSpecification template = (VisualizationSpecification)tempSpec.getParent();

		// Construct a temporary model
		VisualizationSpecification tempVizSpec = new VisualizationSpecification();
		tempVizSpec.addData(tempSpec);
		Map mapAttributeFiles = Collections.emptyMap();
		HashMap fontDirs = new HashMap<>();

		Sources sources= new Sources(tempVizSpec, mapAttributeFiles, fontDirs, null, null);
		// If the copy has a parent specification, the copy is also added there, after Sources has
		// been built from the temporary one.
		if(template != null)
			template.addData(tempSpec);
		// The source is looked up by the id that extractCleanDataSpec copied from the original
		// spec.
		return sources.getSource(tempSpec.getId());
	}

	private DataSpecification extractCleanDataSpec(DataSpecification spec)
	{
		assert SwingUtilities.isEventDispatchThread();
		DataSpecification tempSpec = (DataSpecification)spec.clone();
		// The copy gets the original's id so makeSource can find its source by that id.
		SpecificationConverter.setId(tempSpec, spec.getId());
		FilterSpecification[] filters = tempSpec.getFilters();
		// Every filter is removed from the copy so that none restricts the rows read for
		// comparison.
		for(FilterSpecification filter : filters)
			tempSpec.remove(filter);

		return tempSpec;
	}
	
	private void setTable()
	{
		assert SwingUtilities.isEventDispatchThread();
	/** Set the table with column names, register listeners */
		String [] columnNames = 
		{
				getString("dataFileValue"),
				getString("mapLabel")
		};
		
		tableModel = new DefaultTableModel()
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				// Only the map-value column can be edited; the data-value column is fixed.
				if (column == 1)
				{
					return true;
				}
				return false;
			}
		};
		
		for (String columnName : columnNames)
		{
			tableModel.addColumn(columnName);
		}
		
		compareTable.setModel(tableModel);
		compareTable.setRowHeight(25);
		
		// Row clears and inserts fire non-UPDATE events, which tableChanged ignores; only cell
		// edits and setValueAt reach its logic.
		tableModel.addTableModelListener(this);
	}
	
	private void populateMapKeys()
	{
		assert SwingUtilities.isEventDispatchThread();
		// Requires the wizard to be on step three, or the cast in getStepThree fails.
		List<String> attributeList = getStepThree().getAttributesToKeep();
		/*Disable combo box if there is no choice of key*/
		if (attributeList.size() <= 1)
		{
			keysCombo.setEnabled(false);
		}
		keysCombo.setModel(new DefaultComboBoxModel(attributeList.toArray(new String [attributeList.size()])));
		// Preselects the map key stored in the model's source info.
		keysCombo.setSelectedItem(model.getSourceInfo().getMapKey());
	}
	
	private WizardModel.Three getStepThree()
	{
		assert SwingUtilities.isEventDispatchThread();
		return ((WizardModel.Three)model.getCurrentStep());
	}

	private void compareKeys() throws VisualizationException, InterruptedException
	{
		assert SwingUtilities.isEventDispatchThread();
		List<String> matchedKeyList = new ArrayList<String>();
		List<String> unmatchedDataKeyList = new ArrayList<String>();
		List<String> unmatchedMapKeyList = new ArrayList<String>();
		
		// Data values come back as trimmed strings or, for numeric fields, Integers; toString
		// below makes them comparable with the map strings.
		List dataList = getDataValueList();
		List mapList = getMapValueList();

		// Example: data values A, B, A and map values A, C give matched [A], unmatched data [B]
		// and unmatched map [C]; the contains checks drop the repeated A.
		for (Object datum : dataList)
		{
			if(datum == null) continue;

			String keyValue = datum.toString();
			
			if (mapList.contains(keyValue) && !matchedKeyList.contains(keyValue))
			{
			/** These are matched keys 	*/
				matchedKeyList.add(keyValue);
			}
			
			if (!mapList.contains(keyValue) && !unmatchedDataKeyList.contains(keyValue))
			{
			/** These are unmatched keys in data file	*/
				unmatchedDataKeyList.add(keyValue);
			}
		} 
		// A map value counts as matched only if some data value's string form equals it exactly;
		// all others become unmatched map values.
		for(String item: (List<String>)mapList){
			if(item == null){
				continue;
			}
			if (!matchedKeyList.contains(item) && !unmatchedMapKeyList.contains(item)){
				/** These are unmatched keys in the shape file */
				unmatchedMapKeyList.add(item);
			}
		}

		Collections.sort(matchedKeyList, StringComparator.ASCENDING);
		Collections.sort(unmatchedDataKeyList, StringComparator.ASCENDING);
		Collections.sort(unmatchedMapKeyList, StringComparator.ASCENDING);
		// The new lists replace any earlier result, but editedMatches is kept, so picks made
		// before a re-compare reappear for data values that are still present.
		setLists(matchedKeyList, unmatchedDataKeyList, unmatchedMapKeyList);
 
		compareTable.setEnabled(true);
		unmatchedCasesCheckBox.setEnabled(true);
		refillTable();
	}
	
	private void setLists(List<String> matchedKeys,
						  List<String> unmatchedDataKeys,
						  List<String> unmatchedMapKeys)
	{
		assert SwingUtilities.isEventDispatchThread();
		this.matchedList = matchedKeys;
		this.unmatchedDataKeyList = unmatchedDataKeys;
		this.unmatchedMapKeyList = unmatchedMapKeys;
	}
	
	private void refillTable()
	{
		assert SwingUtilities.isEventDispatchThread();
		if (matchedList == null || unmatchedDataKeyList == null)
		{
			/** Comparison has not been made */
			return;
		}
		// Clear the table of all its values
		tableModel.setRowCount(0);
		
		// The choices are the unmatched map values, plus the matched ones when all cases are
		// shown, sorted with leaveUnmatched put first. Example: unmatched map [D, C] and matched
		// [A] in the all-cases view give leaveUnmatched, A, C, D.
		List<String> mapKeys = new ArrayList<String>();
		mapKeys.addAll(unmatchedMapKeyList);
		if (!unmatchedCasesCheckBox.isSelected())
		{
			mapKeys.addAll(matchedList);
		}
		Collections.sort(mapKeys, StringComparator.ASCENDING);
		mapKeys.add(0, getString("leaveUnmatched"));
		
		String[] items = mapKeys.toArray(new String [mapKeys.size()]);
		TableColumn mapColumn= compareTable.getColumnModel().getColumn(1);
		// In the special case the map column is drawn blank and has no editor, because its only
		// row carries the noMismatch message with a null map value.
		if(isSpecialCase())
		{
			mapColumn.setCellRenderer(new SpecialColumnRender());
			mapColumn.setCellEditor(null);
		}
		else
		{
			mapColumn.setCellRenderer(new MapColumnRenderer(items));
			// In the unmatched-only view the editor leaves out values already picked for other
			// rows; in the all-cases view it offers every choice.
			if(unmatchedCasesCheckBox.isSelected())
				setUnmatchedCaseCellEditor();
			else
				mapColumn.setCellEditor(new MapColumnEditor(items));
		}
	
		if (unmatchedCasesCheckBox.isSelected()) 
		{
		/** User has decided he is only interested in unmatched cases */
			if (unmatchedDataKeyList.size() > 0)
			{
				for (String key : unmatchedDataKeyList)
				{
					// Each row starts at the user's earlier pick for that data value, if any, or
					// else at leaveUnmatched.
					Object [] row = 
					{
							key, //Key column
							getMatchValue(key, getString("leaveUnmatched"))
					};
					
					tableModel.addRow(row);
				}
			}
			else
			{
			/** No unmatched cases. Tell user that all cases where matched */
				Object row [] = 
				{
						getString("noMismatch"),
						null
				};
				
				tableModel.addRow(row);
			}
		}
		else 
		{
		/** User has decided he wants to view all cases, both matched and unmatched */
			if (matchedList.size() > 0)
			{
				for (String key : matchedList)
				{
					Object [] row = 
					{
							key, //Key column
							getMatchValue(key, key)
					};
					
					tableModel.addRow(row);
				}
			}
			
			//Now add remaining unmatched keys
			if (unmatchedDataKeyList.size() > 0)
			{
				for (String key : unmatchedDataKeyList)
				{
					Object [] row = 
					{
							key, //Key column
							getMatchValue(key, getString("leaveUnmatched"))
					};
					
					tableModel.addRow(row);					
				}
			}
		}
	}


	private String getMatchValue(String key, String defaultValue)
	{
		assert SwingUtilities.isEventDispatchThread();
		// Example: after the user picked C for data value B, getMatchValue for B returns C
		// whatever default is passed.
		if(editedMatches != null && editedMatches.keySet().contains(key))
		{
			return editedMatches.get(key);
		}
		return defaultValue;
	}
	
	private boolean isSpecialCase()
	{
		assert SwingUtilities.isEventDispatchThread();
		// True only when the unmatched-only view is on and every data value matched, so the table
		// holds just the noMismatch row; it needs a prior comparison, since the list is null
		// before one.
		return (unmatchedCasesCheckBox.isSelected() &&
				unmatchedDataKeyList.size() == 0);
	}
	
	/** Returns a list of keys found in data set */
	@SuppressWarnings("unchecked")
	private List<Object> getDataValueList() throws VisualizationException, InterruptedException
	{
		assert SwingUtilities.isEventDispatchThread();
		ArrayList<Object> result = new ArrayList<Object>();
		String [] vars = source.getVariables();
		VariableType [] types = source.getType();
		// Relies on the combo index matching the variable's position in getVariables.
		int varIndex = dataFieldsCombo.getSelectedIndex();
		Iterator rows = source.iterator(Arrays.asList(vars));
		while(rows.hasNext())
		{
			Row row = (Row)rows.next();
			// Rows whose key field is null add nothing.
			if(row.getString(vars[varIndex]) == null) continue;
			// Numeric keys are cast to int, so 12.7 becomes 12 and is compared as "12" against the
			// map strings; text keys are trimmed.
			if (types[varIndex] == VariableType.NUMBER)
			{
				result.add((int)row.getDouble(vars[varIndex]));
			}else
				result.add(row.getString(vars[varIndex]).trim());
		}
		return result;
	}
	
	/** Returns a list of keys found in the shape file */
	private List<String> getMapValueList()
	{
		assert SwingUtilities.isEventDispatchThread();
		String selected = (String)keysCombo.getSelectedItem();
		String [] attributeList = attributeMap.get(selected);
		// Returns a new ArrayList of the attribute's values; compareKeys skips any null entries in
		// it.
		return new ArrayList<String>(Arrays.asList(attributeList));
	}
	
	/** Modifies the model if there are any mismatches of key values */
	private void modifyModel()
	{
		assert SwingUtilities.isEventDispatchThread();
		ArrayList<String> datakeys = new ArrayList<String>();
		ArrayList<String> mapkeys = new ArrayList<String>();
		
		int rows = tableModel.getRowCount();
		
		for (int i = 0; i < rows; i++)
		{
			String dataValue = (String)tableModel.getValueAt(i, 0);
			// The noMismatch message row is skipped because it has no map value.
			if (dataValue.equals(getString("noMismatch")))
			{
				continue; //Nothing to do here
			}
			String mapValue = (String)tableModel.getValueAt(i, 1);
			// Unchanged and leave-unmatched rows are skipped, comparing after trimming. For
			// example, row (B, C) adds C to mapkeys and B to datakeys at the same index, while (A,
			// A) and (B, leaveUnmatched) add nothing.
			if (dataValue.trim().equals(mapValue.trim()) || mapValue.equals(getString("leaveUnmatched")))
			{
				//there is nothing to do here
				continue;
			}
			else
			{
				mapkeys.add(mapValue);
				datakeys.add(dataValue);
			}
		}
		
		if ((mapkeys.size() == 0) || (datakeys.size() == 0))
		{
		/** There are no changes to be made*/
			return;
		}
		/** Change the labels in the model */
		model.getEditModel().changeLabel
		(
				mapkeys.toArray(new String [mapkeys.size()]),
				datakeys.toArray(new String [datakeys.size()]),
				(String)keysCombo.getSelectedItem(), 
			vpState
		);		
	}
	
	public void actionPerformed(ActionEvent e)
	{
		assert SwingUtilities.isEventDispatchThread();
		if (e.getSource() == useFirstRowCheckBox)
		{
			// On failure the exception is only printed and the dialog stays open with its previous
			// state.
			try { populateDataFields(); } catch(Exception exc) { exc.printStackTrace(); } //Rebuild data fields
		}
		else if (e.getSource() == compareButton)
		{
			try { compareKeys(); } catch(Exception exc) { exc.printStackTrace(); }
		}
		else if (e.getSource() == unmatchedCasesCheckBox)
		{
			refillTable();
		}
		else if (e.getSource() == cancel)
		{
			dispose();
		}
		else if (e.getSource() == ok)
		{
			// OK applies the table's pairings before closing; Cancel closes without touching the
			// model.
			modifyModel();
			dispose();
		}
		else if (e.getSource() == keysCombo || e.getSource() == dataFieldsCombo)
		{
			// A new field or key invalidates the table and the recorded picks, but the comparison
			// lists stay until Compare runs again.
			editedMatches = null;
			if(tableModel != null) tableModel.setRowCount(0);
		}
	}
	

	
	public void tableChanged(TableModelEvent e)
	{
		assert SwingUtilities.isEventDispatchThread();
		if (e.getType() != TableModelEvent.UPDATE)
		{
			return;
		}
		// Column 1 is the only editable column, so the edited column is taken to be 1 and the
		// event's first row to be the edited row.
		int column = 1;
		int row = e.getFirstRow();
		String value = (String)tableModel.getValueAt(row, column);
		String leaveUnmatched = getString("leaveUnmatched");
		//Note: We will allow edititng of cells only in the second column
		//A map value can be assigned to one row only; other rows holding it are reset
		addEditMatches((String)tableModel.getValueAt(row, 0), value);
		if(!value.equals(leaveUnmatched))
		{
			for(int i = 0; i < tableModel.getRowCount(); i++)
			{
				if(i != row && value.equals((String)tableModel.getValueAt(i, column)))
				{
					// setValueAt fires a nested UPDATE; that re-entry sees leaveUnmatched, records
					// it and resets nothing further.
					tableModel.setValueAt(leaveUnmatched, i, column);
					addEditMatches((String)tableModel.getValueAt(i, 0), leaveUnmatched);
				}
			}
		}
		// Rebuilds the unmatched-only editor so its choices reflect the updated picks.
		if(!isSpecialCase() && unmatchedCasesCheckBox.isSelected())
			setUnmatchedCaseCellEditor();
	}
	
	private void addEditMatches(String key, String label)
	{
		assert SwingUtilities.isEventDispatchThread();
		// The map is created on first use; a later pick for the same data value replaces the
		// earlier one.
		if(editedMatches == null)
			editedMatches = new HashMap<>();
		editedMatches.put(key, label);
	}

	private void setUnmatchedCaseCellEditor()
	{
		assert SwingUtilities.isEventDispatchThread();
		// Offers only the unmatched map values that no row has picked yet. Example: unmatched map
		// [C, D] with B already assigned C leaves [D], and the editor adds a row's own pick back
		// when it opens.
		List<String> mapKeys = new ArrayList<String>();
		mapKeys.addAll(unmatchedMapKeyList);
		String leaveUnmatched = getString("leaveUnmatched");
		if(editedMatches != null && editedMatches.size() > 0)
		{
			for(String key : editedMatches.values())
			{
				if(!key.equals(leaveUnmatched))
					mapKeys.remove(key);
			}
		}

		List<String> items = new ArrayList<>();
		items.addAll(mapKeys);
		String[] options = items.toArray(new String[items.size()]);
		TableColumn mapColumn = compareTable.getColumnModel().getColumn(1);
		if(!isSpecialCase())
			mapColumn.setCellEditor(new MapColumnEditor(options));
	}
	
	/*
	 * Cell editor for the map column.
	 * When only unmatched cases are shown, it offers the unassigned map values
	 * plus the value currently assigned to the edited row.
	 */
	private class MapColumnEditor extends DefaultCellEditor
	{
		/*
		 * itemList is a list of currently unassigned map values.
		 * NOTE: this is NOT a list of all map values (unassigned and assigned values) 
		 */
		private List<String> itemList = new ArrayList<String>();
		
		public MapColumnEditor(String[] items)
		{
			super(new JComboBox(items));
			// itemList keeps its own copy of the items so the choices can be rebuilt on each edit.
			itemList.addAll(Arrays.asList(items));
			assert SwingUtilities.isEventDispatchThread();
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value, boolean is, int row, int column)
		{
			assert SwingUtilities.isEventDispatchThread();
			// In the unmatched-only view the combo is refilled per edit: the stored items minus
			// leaveUnmatched, plus this row's own pick, sorted, with leaveUnmatched first. For
			// example, [D] on a row holding C gives leaveUnmatched, C, D; in the all-cases view
			// the combo keeps its constructor items.
			if(unmatchedCasesCheckBox.isSelected())
			{
				String leaveUnmatched = getString("leaveUnmatched");
				String dataValue = (String)tableModel.getValueAt(row, 0);
				List<String> items = new ArrayList<String>();
				items.addAll(itemList);
				items.remove(leaveUnmatched);
				if(editedMatches != null)
				{
					String key = editedMatches.get(dataValue);
					if(key != null && !key.equals(leaveUnmatched) && !items.contains(key))
						items.add(key);
				}
				Collections.sort(items, StringComparator.ASCENDING);
				items.add(0, leaveUnmatched);
				// editorComponent is the combo given to the super constructor; the check guards
				// the cast.
				if(editorComponent instanceof JComboBox)
				{
					JComboBox combo = (JComboBox)editorComponent;
					combo.removeAllItems();		
					for(String item : items)
						combo.addItem(item);
				}
			}
			
			return super.getTableCellEditorComponent(table, value, is, row, column);
		}
	}
	
	/**
	 * One combo instance is reused for every cell and reselects the cell's value on each paint, so
	 * the column looks like a set of dropdowns.
	 */
	private class MapColumnRenderer extends JComboBox implements TableCellRenderer
	{

		public MapColumnRenderer(String[] items)
		{
			super(items);
			assert SwingUtilities.isEventDispatchThread();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean is, boolean has, int row, int column)
		{
			assert SwingUtilities.isEventDispatchThread();
			this.setSelectedItem(value);
			return this;
		}
	}

	/**
	 * Draws every cell as an empty label; it is used for the null map value on the noMismatch row.
	 */
	private class SpecialColumnRender implements TableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table, Object value,
													   boolean is, boolean has, int row, int column)
		{
			assert SwingUtilities.isEventDispatchThread();
			return new JLabel("");
		}
	}
}
