/*
 * A Swing panel that checks how the values of one data column line up with the values of one map
 * attribute. It sorts them into three lists: matched keys, data keys with no map entry, and map
 * keys with no data entry. updateView must first supply the map info, the attribute and the data
 * variable, because CompareTask reads these fields. The Compare button submits a CompareTask to a
 * TaskProcessor. The task reads the rows on a worker thread, then posts the sorted lists, a status
 * icon and a message back to the Swing thread, and stores the status in MapTemplateModel so a
 * rebuilt panel shows the last result.
 */
package com.qualara.vis.graphboard.template.map;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.graphboard.map.MapInfo;
import com.qualara.vis.graphboard.template.TemplateHelper;
import com.qualara.vis.graphboard.template.TemplateInternationalization;
import com.qualara.vis.graphboard.zone.model.ZoneVariableV;
import com.qualara.vis.model.data.source.VariableType;
import com.qualara.vis.util.StringComparator;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.task.Task;
import com.qualara.vis.util.task.TaskCanceledEvent;
import com.qualara.vis.util.task.TaskCompletedEvent;
import com.qualara.vis.util.task.TaskFailedEvent;
import com.qualara.vis.util.task.TaskProcessor;
import com.qualara.vis.util.task.TaskProcessorAdapter;
import com.qualara.vis.util.task.TaskProcessorMonitor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

class CompareKeyPanel extends JPanel implements ActionListener {
    private final Source source;
    private Locale locale;
    private MapTemplateModel model;
    private GridBagLayout layout;
    private GridBagConstraints cons;
    private JTextArea msgArea;
    private JLabel matchedKeysLabel;
    private JLabel unmatchedDataKeysLabel;
    private JLabel unmatchedMapKeysLabel;
    private JList matchedKeyList;
    private JList unmatchedDataKeyList;
    private JList unmatchedMapKeyList;
    private JButton compareButton;
    /**
     * mapAttribute, dataField and mapInfo are written by updateView on the Swing thread and read
     * later by CompareTask's worker thread.
     */
    private String mapAttribute;
    private String dataField;
    private MapInfo mapInfo;
    private JLabel iconLabel;
    /**
     * Above this many data values, the task makes this many random draws instead of scanning every
     * value.
     */
    private static final int SAMPLE_SIZE = 1000; //for compare data set value



    /**
     * The whole UI is built here, so the model must already hold the images and any earlier status
     * that build reads.
     */
    CompareKeyPanel(Source source,  Locale locale, MapTemplateModel model)
    {
        this.source = source;
        this.locale = locale;
        this.model = model;
        build();
    }

    /**
     * One GridBagConstraints object is changed step by step and reused, so a setting such as the
     * WEST anchor or the insets carries over to every later add until it is reset. Row 0 holds the
     * button and the status panel, row 1 the three headings, and row 2 the three scrolling lists
     * in columns 1 to 3.
     */
    private void build() {
        addTitleBorder();

        layout = new GridBagLayout();
        this.setLayout(layout);
        cons = new GridBagConstraints();

        compareButton = new JButton(getString("compare"));
        compareButton.addActionListener(this);
        compareButton.setMnemonic(TemplateHelper.getMnemonic("compareButtonMnemonic", 'C', locale));
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.weightx = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets = new Insets(5,5,2,2);
        setConstraintsAndAdd(compareButton);


        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        JPanel panel1 = new JPanel();
        iconLabel = new JLabel();
        // Falls back to the run-test image when the model holds no status from an earlier
        // comparison.
        Image image  = model.getStatusImage() != null ? model.getStatusImage() : model.getRunTestImage();
        iconLabel.setIcon(new ImageIcon(image));

        panel1.add(iconLabel);
        panel.add(panel1, BorderLayout.WEST);
        msgArea = new JTextArea();
        msgArea.setOpaque(false);
        msgArea.setBorder(null);
        msgArea.setEditable(false);
        msgArea.setLineWrap(true);
        msgArea.setWrapStyleWord(true);
        // Shows the stored message from an earlier comparison, or otherwise the "no comparison
        // yet" text.
        msgArea.setText(model.getStatusTooltip() != null ? model.getStatusTooltip() : getString("compareMsgNoComparison"));
        panel.add(msgArea, BorderLayout.CENTER   );

        // Moves to column 1, and REMAINDER lets the status panel fill the rest of row 0.
        cons.gridx++;
        cons.gridwidth = GridBagConstraints.REMAINDER;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;
        setConstraintsAndAdd(panel);
        // Resets fill to NONE so the headings keep their preferred size instead of taking on the
        // status panel's BOTH fill.
        cons.gridy = 1;
        cons.gridx = 1;
        cons.gridwidth = 1;
        cons.weightx = 0.5;
        cons.fill = GridBagConstraints.NONE;
        matchedKeysLabel = new JLabel(getString("matchedKeys"));
        setConstraintsAndAdd(matchedKeysLabel);
        cons.gridx = 2;
        unmatchedDataKeysLabel = new JLabel(getString("unmatchedDataKeys"));
        setConstraintsAndAdd(unmatchedDataKeysLabel);
        cons.gridx = 3;
        unmatchedMapKeysLabel = new JLabel(getString("unmatchedMapKeys"));
        setConstraintsAndAdd(unmatchedMapKeysLabel);
        cons.gridy = 2;
        cons.gridx = 1;
        // weighty 1.0 on row 2 alone means the lists take all extra vertical space.
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        matchedKeyList = new JList();
        setConstraintsAndAdd(new JScrollPane(matchedKeyList));
        cons.gridx = 2;
        unmatchedDataKeyList = new JList();
        setConstraintsAndAdd(new JScrollPane(unmatchedDataKeyList));
        cons.gridx = 3;
        unmatchedMapKeyList = new JList();
        setConstraintsAndAdd(new JScrollPane(unmatchedMapKeyList));
        // Each mnemonic moves focus from its heading to the matching list.
        TemplateHelper.setMnemonicOnLabelForComponent(matchedKeysLabel, matchedKeyList, "matchKeyMnemonic", 'M', locale);
        TemplateHelper.setMnemonicOnLabelForComponent(unmatchedDataKeysLabel, unmatchedDataKeyList, "unmatchDataKeyMnemonic", 'U', locale);
        TemplateHelper.setMnemonicOnLabelForComponent(unmatchedMapKeysLabel, unmatchedMapKeyList, "unmatchMapKeyMnemonic", 'Y', locale);
    }

    private String getString(String key)
    {
        return TemplateInternationalization.getLocalizedString(key);
    }

    private void addTitleBorder()
    {
        String COMPARE_MAP_DATA_VALUES = getString("compareMapDataValues");
        setBorder(
                BorderFactory.createCompoundBorder(
                        BorderFactory.createEmptyBorder(0, 10, 10, 10),
                        BorderFactory.createTitledBorder(COMPARE_MAP_DATA_VALUES))
                  );
    }

    /**
     * GridBagLayout.setConstraints stores a copy of cons, so later changes to cons leave
     * components already added untouched.
     */
    private void setConstraintsAndAdd(JComponent comp)
    {
        layout.setConstraints(comp, cons);
        this.add(comp);
    }
    /**
     * Each click creates a new TaskProcessor. The progress dialog's owner is cast to JDialog, so
     * the panel must sit inside a JDialog or the cast throws ClassCastException.
     */
    public void actionPerformed(ActionEvent ae) {
        if(ae.getSource() == compareButton)
        {
            final TaskProcessor taskProcessor = new TaskProcessor();
            final String PROGRESS = "Progress";
            JDialog owner = (JDialog)compareButton.getTopLevelAncestor();
            taskProcessor.addTaskProcessorListener(new TaskProcessorMonitor(owner, PROGRESS, taskProcessor));
            // Shutting the processor down on completion, failure or cancellation ends the
            // processor after its single task.
            taskProcessor.addTaskProcessorListener(new TaskProcessorAdapter() {
                public void taskCompleted(TaskCompletedEvent event) {
                    taskProcessor.shutDown();
                }
                public void taskFailed(TaskFailedEvent event) {
                    taskProcessor.shutDown();
                }
                public void taskCanceled(TaskCanceledEvent event) {
                    taskProcessor.shutDown();
                }
            });
            taskProcessor.submit(new CompareTask());
        }
    }
    /**
     * If any argument is null, the compare area is disabled. Otherwise the arguments are cast to
     * MapInfo, String and ZoneVariableV, so other types throw ClassCastException. useCurrent also
     * clears any earlier result back to the "not compared" state.
     */
    public void updateView(Object mapVariables, Object mapValues, Object dataValue, boolean useCurrent)
    {
        if(mapVariables == null || mapValues == null || dataValue == null)
        {
            matchedKeyList.removeAll();
            unmatchedDataKeyList.removeAll();
            unmatchedMapKeyList.removeAll();
            setEnabledStateForCompareArea(false);
        }
        else
        {
            setEnabledStateForCompareArea(true);
            setMapInfo((MapInfo)mapVariables);
            setMapAttribute((String)mapValues);
            setDataField((ZoneVariableV)dataValue);
            if(useCurrent)
                resetCompareState();
        }
    }

    /**
     * Runs on the TaskProcessor's thread, so any Swing update must go through invokeLater.
     */
    private class CompareTask extends Task{

        protected Object execute() throws Exception
        {
            List matchedValues = new ArrayList();
            List unmatchedDataValues = new ArrayList();
            List unmatchedMapValues = new ArrayList();
            // Reads every source row first and reports progress, then fetches the map column.
            List dataValues = getDataValueList(getProgress());
            List mapValues = getMapValueList();

            // Compare all rows if under 1000, 
            // else compare random rows up to total 1000.
            if(dataValues.size() <= SAMPLE_SIZE) {
                for (int i = 0 ; i < dataValues.size(); i++) {  
                    if(dataValues.get(i) == null)
                        continue;
                    Object dataValue = dataValues.get(i);
                    String str = dataValue.toString();
                    if(str.length() == 0)
                        continue;
                    // A value goes into either the matched list or the unmatched data list, never
                    // both, and the contains checks keep each value in a list only once. Numeric
                    // data arrive as Integer, so 42.9 becomes 42 and its string "42" is compared
                    // against the map's strings.
                    if (mapValues.contains(str) && !matchedValues.contains(str)){
                        matchedValues.add(str);
                    }
                    if(!mapValues.contains(str) && !unmatchedDataValues.contains(str))
                        unmatchedDataValues.add(str);
                }
            }
            else {

                // The fixed seed gives the same draws for the same number of values on every run.
                // Draws can repeat, so fewer than 1000 distinct rows may be checked. For example,
                // 5000 values still give exactly 1000 draws.
                Random generator = new Random(85);
                for (int i = 0; i < SAMPLE_SIZE; i++) {
                    int index = generator.nextInt(dataValues.size() - 1);
                    if (dataValues.get(index) == null)
                        continue;
                    String dataValue = dataValues.get(index).toString();
                    if (dataValue.length() == 0)
                        continue;
                    if (mapValues.contains(dataValue)
                            && !matchedValues.contains(dataValue))
                        matchedValues.add(dataValue);
                    if (!mapValues.contains(dataValue)
                            && !unmatchedDataValues.contains(dataValue))
                        unmatchedDataValues.add(dataValue);
                }
            }


            // Any non-null map value missing from the matched list counts as unmatched. In sampled
            // mode, this includes values whose rows were simply not drawn.
            for(int i=0; i<mapValues.size(); i++ ) {
                String str = (String) mapValues.get(i);
                if(str != null && !matchedValues.contains(str) && !unmatchedMapValues.contains(str))
                    unmatchedMapValues.add(str);
            }
            Collections.sort(matchedValues, StringComparator.ASCENDING);
            Collections.sort(unmatchedDataValues, StringComparator.ASCENDING);
            Collections.sort(unmatchedMapValues, StringComparator.ASCENDING);
            // The finished lists are handed to the event dispatch thread. Each JList gets a fresh
            // model rather than being edited in place.
            SwingUtilities.invokeLater(new Runnable(){
                public void run() {
                    matchedKeyList.removeAll();
                    unmatchedDataKeyList.removeAll();
                    unmatchedMapKeyList.removeAll();

                    DefaultListModel model = new DefaultListModel();
                    for (String value: (List<String>) matchedValues)
                        model.addElement(padString(value));
                    matchedKeyList.setModel(model);

                    model = new DefaultListModel();
                    for (String value: (List<String>) unmatchedDataValues)
                        model.addElement(padString(value));
                    unmatchedDataKeyList.setModel(model);

                    model = new DefaultListModel();
                    for (String value: (List<String>) unmatchedMapValues)
                        model.addElement(padString(value));
                    unmatchedMapKeyList.setModel(model);

                    Image img = null;
                    String msg = null;
                    
                    // No unmatched data values (this includes the case with no data at all) gives
                    // the check mark. Otherwise, zero matches gives the exclamation icon, and any
                    // other mix gives the yield icon with the count. For example, 5 matched and 3
                    // unmatched gives the mismatch message with 3.
                    if(unmatchedDataValues.size() == 0){
                        img = CompareKeyPanel.this.model.getCheckMarkImage();
                        msg = getString("compareMsgChecked");
                    }
                    else if(matchedValues.size() == 0) {
                        img = CompareKeyPanel.this.model.getExclamationImage();
                        msg = getString("compareMsgZeroMatches");
                    }
                    else {
                        img = CompareKeyPanel.this.model.getYieldCheckImage();
                        msg = TemplateInternationalization.getLocalizedMessage("compareMsgMismatched", new Object[] {unmatchedDataValues.size()});
                    }
                    iconLabel.setIcon(new ImageIcon(img));
                    msgArea.setText(msg);
                    // Saving the status in the model lets build show this result the next time the
                    // panel is created.
                    CompareKeyPanel.this.model.setStatusImage(img);
                    CompareKeyPanel.this.model.setStatusTooltip(msg);

                }
            });
            return null;
        }

        /**
         * Adds one space on each side so list entries don't touch the list edges.
         */
        private String padString(String input){
            return " " + input + " ";
        }

        /**
         * Scans all rows of the source, using dataField's column index only to read its declared
         * type. Null values are skipped without moving the progress counter, so progress can end
         * below source.size(). NUMBER values are cut to int by the cast, so 3.7 becomes 3 and -3.7
         * becomes -3. Text values are trimmed of surrounding whitespace.
         */
        private List<Object> getDataValueList(Progress progress) throws VisualizationException, InterruptedException {
                ArrayList list = new ArrayList();

                String[] variables = source.getVariables();
                VariableType[] types = source.getType();

                int i = 0;
                int colIndex = getIndex(variables, dataField);
                progress.setIndeterminate(false);
                progress.setMaximum(source.size());
                Iterator iterator = source.iterator(Arrays.asList(variables));
                while (iterator.hasNext())
                {
                    // Checked on every row, so cancelling the task, which interrupts the thread,
                    // stops a long scan quickly.
                    if (Thread.currentThread().isInterrupted()) throw new InterruptedException();

                    Row row = (Row) iterator.next();
                    String value = row.getString(dataField);

                    if(value == null)
                        continue;
                    // Numeric values are compared as truncated integers
                    if(types[colIndex] == VariableType.NUMBER){
                        list.add((int)row.getDouble(dataField));
                    }
                    else{
                        list.add(value.trim());
                    }
                    progress.setValue(++i);
                }
                return list;
         }

         /**
          * Returns the column of map values for mapAttribute, or an empty list when the map has no
          * keys or no values.
          */
         private List<String> getMapValueList(){
            // Picks the value column whose key equals mapAttribute. If no key matches, getIndex
            // returns 0 and the first column is used.
            List list = new ArrayList();
            String[] keys = mapInfo.getKeys();
            String[][] values = mapInfo.getValues(false);
            if(keys.length == 0 || values.length == 0)
                return list;
            int keysIndex = getIndex(keys, mapAttribute);
            list.addAll(Arrays.asList(values[keysIndex]));

            return list;
         }
         /**
          * A linear scan that returns the first matching position, and 0 when no name matches, so
          * an unknown name reads the first column.
          */
         private int getIndex(String[] variables, String declaredVar){
            int index = 0;
            for(int i = 0; i < variables.length; i++){
                if(variables[i].equals(declaredVar)){
                    index = i;
                    break;
                }
            }
            return index;
        }
    }//END of CompareTask class



    /**
     * Restores the "not compared" icon and text, writes them into the model as well so a rebuilt
     * panel agrees, and empties all three lists.
     */
    private void resetCompareState()
    {
        Image img = model.getRunTestImage();
        iconLabel.setIcon(new ImageIcon(img));
        String str = TemplateInternationalization.getLocalizedString("compareMsgNoComparison");
        msgArea.setText(str);
        model.setStatusImage(img);
        model.setStatusTooltip(str);
        matchedKeyList.setModel(new DefaultListModel());
        unmatchedDataKeyList.setModel(new DefaultListModel());
        unmatchedMapKeyList.setModel(new DefaultListModel());
    }

    /**
     * Setting the lists non-opaque when disabled lets the panel background show through, so they
     * look inactive.
     */
    private void setEnabledStateForCompareArea(boolean enabled)
    {
        compareButton.setEnabled(enabled);
        unmatchedDataKeysLabel.setEnabled(enabled);
        unmatchedMapKeysLabel.setEnabled(enabled);
        matchedKeysLabel.setEnabled(enabled);
        matchedKeyList.setEnabled(enabled);
        matchedKeyList.setOpaque(enabled);
        unmatchedDataKeyList.setEnabled(enabled);
        unmatchedDataKeyList.setOpaque(enabled);
        unmatchedMapKeyList.setEnabled(enabled);
        unmatchedMapKeyList.setOpaque(enabled);
        msgArea.setEnabled(enabled);
        iconLabel.setEnabled(enabled);
    }

    /**
     * Only the variable's name is kept, because rows are read by name in getDataValueList.
     */
    private void setDataField(ZoneVariableV dataFields) {

        dataField = dataFields.getName();
    }

    private void setMapAttribute(String arrayValue){
        mapAttribute = arrayValue;
    }

    private void setMapInfo(MapInfo mapInfo) {
       
        this.mapInfo = mapInfo;
    }

}
