/*
 * Holds a data table embedded directly in a specification: each column is a String[], int[] or
 * double[] array, paired by index with an entry in a names array, plus optional labels and
 * labelColumns arrays. setData, setNames and addColumn keep the columns the same length and the
 * names non-null, distinct and as many as the columns. addChildren writes the table as XML: names,
 * types, optional labels and labelColumns, then one row element per data row, with fields joined
 * by StringUtilities using ';'. makeFromXml rebuilds typed column arrays from those elements.
 * Every public getter and setter takes the inherited read or write lock.
 */
package com.qualara.vis.specification.data;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.exception.VisualizationSpecificationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.SpecificationFactory;
import com.qualara.vis.util.StringUtilities;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EmbeddedSourceSpecification extends DataSpecification {

    /**
     * Each element is one whole column. data[j] belongs to names[j], and all columns hold the same
     * number of rows.
     */
    private Object[] data = null;   // can be String[], int[], or double[]
    private String[] names = null;
    private String[] labelColumns = null;
    private String[] labels = null;

    /**
     * A two-character token made of two double-quote characters. It stands for an empty String
     * cell in row text, and makeFromXml turns it back into an empty String.
     */
    private static final String EMPTY_STRING = "\"\"";
    private static final char DELIMITER = ';';

    private static final String STRING = "string";
    private static final String DOUBLE = "double";
    private static final String INT = "int";

    public EmbeddedSourceSpecification() {
    }

    /**
     * Data is set before names, so the length check in setNames runs against the columns already
     * stored. Either step can throw SpecificationException.
     */
    public EmbeddedSourceSpecification(String[] ids, Object[] columns) throws SpecificationException {
        setData(columns);
        setNames(ids);
    }

    public Object[] getData() {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
            return data;
        } finally {
            lock.unlock();
        }

    }

    /**
     * Compares names, labelColumns and labels element by element, and data with Arrays.deepEquals,
     * which compares primitive column contents. Two separate int[]{1, 2} columns therefore match,
     * and NaN cells in double[] columns count as equal to each other. Only when all four match
     * does the superclass decide.
     */
    @Override
    public boolean equivalent(Specification specification) {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
            if (!(specification instanceof EmbeddedSourceSpecification)) {
                return false;
            }
            EmbeddedSourceSpecification other = (EmbeddedSourceSpecification) specification;
            if (!Arrays.equals(names, other.names)) {
                return false;
            }
            if (!Arrays.equals(labelColumns, other.labelColumns)) {
                return false;
            }
            if (!Arrays.equals(labels, other.labels)) {
                return false;
            }
            if (!Arrays.deepEquals(data, other.data)) {
                return false;
            }
            return super.equivalent(specification);
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null argument clears the data without checking names. Otherwise the checks run in order:
     * lengths, types, then count against names. isColumnsSameLength calls getLength, which throws
     * for a bad column type before areColumnsValid is reached, whenever there are two or more
     * columns. The stored clone copies only the outer array, so the column arrays stay shared with
     * the caller.
     */
    public final void setData(Object[] columns) throws SpecificationException {
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        if (columns == null){
            data = null;
        } else if (!isColumnsSameLength(columns)) {
            throw new SpecificationException("All columns must be the same length");
        } else if (!areColumnsValid(columns)) {
            throw new SpecificationException("The data arrays must be valid types");
        } else if (names != null && !isSameLength(names, columns)) {
            throw new SpecificationException("The data array and names array must be of the same length");
        } else {
            data = columns.clone();
        }
        } finally {
            lock.unlock();
        }
    }

    /**
     * An empty array passes. A null element fails every instanceof test and makes the result
     * false.
     */
    private boolean areColumnsValid(Object[] columns) {
        // columns.length >= 0
        for (Object col : columns) {
            if (!(col instanceof String[]) && !(col instanceof double[]) && !(col instanceof int[])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Zero or one column passes trivially. Otherwise each column's length is compared with column
     * 0's length.
     */
    private boolean isColumnsSameLength(Object[] columns) {
        if (columns.length <= 1){
            return true;
        }
        int len = getLength(columns[0]);
        for (int i = 1; i < columns.length; i++) {
            if (len != getLength(columns[i])) {
                return false;
            }
        }
        return true;
    }

    public String[] getVariableLabels(){
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        return this.labels;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The length is checked only when names is already set. A null labels array is accepted and
     * clears the labels.
     */
    public void setVariableLabels(String[] labels){
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        if (labels != null && (this.names != null && labels.length != this.names.length)){
            throw new IllegalArgumentException("labels must be the length of the number of columns");
        }
        this.labels = labels;
        } finally {
            lock.unlock();
        }
    }

    public String[] getNames() {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        return names;
        } finally {
            lock.unlock();
        }
    }

    /**
     * A null array clears the names. Otherwise the array must have no null entries, checked first
     * because the duplicate test calls equals on each entry. It must also have no duplicates, and
     * its length must match the data when data exists. The stored value is a copy of the outer
     * array.
     */
    public final void setNames(String[] ids) throws SpecificationException {
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
            if (ids == null) {
                names = ids;
            } else if (isMemberNull(ids)) {
                throw new SpecificationException("Null ID in embedded source specification");
            } else if (isMemberDuplicateEntry(ids)) {
                throw new SpecificationException("Duplicate ID " + getFirstDuplicateEntry(ids));

            } else if (data != null && !isSameLength(ids, data)) {
                throw new SpecificationException("The data array and names array must be of the same length");
            } else {
                this.names = ids.clone();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Compares each entry with every earlier one, so the cost grows with the square of the count.
     * For {"a","b","a"} the match is found at i=2, j=0.
     */
    private boolean isMemberDuplicateEntry(Object[] members) {
        for (int i = 0; i < members.length; i++) {
            for (int j = 0; j < i; j++) {
                if (members[i].equals(members[j])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the later entry of the first pair found while i moves forward. For
     * {"a","b","b","a"}, i=2 matches j=1 first, so the result is "b".
     */
    private Object getFirstDuplicateEntry(Object[] members) {
        for (int i = 0; i < members.length; i++) {
            for (int j = 0; j < i; j++) {
                if (members[i].equals(members[j])) {
                    return members[i];
                }
            }
        }
        return null;
    }

    private boolean isMemberNull(Object[] members) {
        for (Object o : members) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array on either side counts as a match, so a check is deferred until both arrays
     * exist.
     */
    private boolean isSameLength(String[] ids, Object[] columns) {
        return columns == null || ids == null || columns.length == ids.length;
    }

    /**
     * Stored as an ordinary child specification. getMultipleResponseInfo finds it again by
     * filtering children on its class.
     */
    public void addMultipleResponseInfo(EmbeddedMultipleResponseInfoSpecification multipleResponseInfo){
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        this.add(multipleResponseInfo);
        } finally {
            lock.unlock();
        }
    }

    public EmbeddedMultipleResponseInfoSpecification[] getMultipleResponseInfo(){
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        return this.getChildrenAsArray(EmbeddedMultipleResponseInfoSpecification.class);
        } finally {
            lock.unlock();
        }
    }

    /**
     * The names element is always written, with no text when names is null. The optional elements
     * come next, and then one row element per row, where the row count is taken from column 0. For
     * example, data {String[]{"x",""}, int[]{1,2}} gives types text "string;int" and rows built
     * from {"x","1"} and {"\"\"","2"}. One row array is reused, but each row's text is produced
     * before the array is refilled.
     */
    protected void addChildren(Element element, Document document) {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        super.addChildren(element, document);

        Element namesElement = document.createElement("names");
        if (names != null) {
            namesElement.appendChild(document.createTextNode(StringUtilities.fromArray(names, DELIMITER)));
        }
        element.appendChild(namesElement);

        Element typesElement = document.createElement("types");
        typesElement.appendChild(document.createTextNode(makeTypesString()));
        element.appendChild(typesElement);

        this.addChild(this.labels, "labels", document, element);
        this.addChild(this.labelColumns, "labelColumns", document, element);

        // Append row elements
        String[] row = null;
        if (data != null && data.length > 0) {
            row = new String[data.length];
            int numRows = getLength(data[0]);
            for (int i = 0; i < numRows; i++) {
                for (int j = 0; j < row.length; j++) {
                    row[j] = getStringValue(data[j], i);
                    // Empty Strings become EMPTY_STRING so that makeFromXml can tell them apart.
                    // Null cells, either null Strings or NaN doubles, are passed to fromArray
                    // unchanged.
                    if (row[j] != null && row[j].length() == 0) {
                        row[j] = EMPTY_STRING;
                    }
                }
                Element rowElement = document.createElement("row");
                rowElement.appendChild(document.createTextNode(StringUtilities.fromArray(row, DELIMITER)));
                element.appendChild(rowElement);
            }
        }
        } finally {
            lock.unlock();
        }
    }

    /**
     * When entries is null, no element is written at all. The names element, by contrast, is
     * always present.
     */
    private void addChild(String[] entries, String name, Document document, Element element){
        if (entries == null) return;
        Element namesElement = document.createElement(name);
        namesElement.appendChild(document.createTextNode(StringUtilities.fromArray(entries, DELIMITER)));
        element.appendChild(namesElement);
    }

    /**
     * Builds one type token per column, in column order. makeFromXml uses these tokens to choose
     * which array type to allocate for each column.
     */
    private String makeTypesString() {
        if (data == null){
            return null;
        }
        String[] types = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            if (data[i] instanceof String[]) {
                types[i] = STRING;
            } else if (data[i] instanceof double[]) {
                types[i] = DOUBLE;
            } else if (data[i] instanceof int[]) {
                types[i] = INT;
            } else {
                throw new SpecificationException("All columns must be String[], int[], or double[]");
            }
        }
        return StringUtilities.fromArray(types, DELIMITER);
    }

    /**
     * A null column or any other type throws SpecificationException.
     */
    private int getLength(Object column) {
        int len;
        if (column instanceof String[]) {
            len = ((String[]) column).length;
        } else if (column instanceof double[]) {
            len = ((double[]) column).length;
        } else if (column instanceof int[]) {
            len = ((int[]) column).length;
        } else {
            throw new SpecificationException("All columns must be String[], int[], or double[]");
        }
        return len;
    }

    /**
     * NaN becomes null, and makeFromXml reads a null or blank double field back as NaN. Other
     * doubles use Double.toString, so 2.5 gives "2.5" and 1e10 gives "1.0E10".
     */
    private String getStringValue(Object column, int i) {
        if (column instanceof String[]) {
            return ((String[]) column)[i];
        } else if (column instanceof double[]) {
            double value = ((double[]) column)[i];
            if (Double.isNaN(value)) {
                return null;
            }
            return Double.toString(value);
        } else if (column instanceof int[]) {
            int value = ((int[]) column)[i];
            return Integer.toString(value);
        } else {
            throw new SpecificationException("All columns must be String[], int[], or double[]");
        }
    }

    /**
     * When there is no data yet, the column becomes the only column and names becomes a
     * one-element array, with no type or length check. Otherwise the new column's length must
     * match column 0, and getLength throws for an unsupported type. New arrays replace the old
     * ones rather than changing them in place.
     */
    public void addColumn(String columnName, Object column){
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        if(columnName == null){
            throw new IllegalArgumentException("name must be non-null.");
        }
        if(column == null){
            throw new IllegalArgumentException("column must be non-null.");
        }
        if(this.data == null){
            this.data = new Object[1];
            this.data[0] = column;
            this.names = new String[1];
            this.names[0] = columnName;
            return;
        } else {
            if(this.data.length > 0){
                if (getLength(column) != getLength(this.data[0])){
                    throw new IllegalArgumentException("column must be of the same length as the existing columns.");
                }
            }
        }
        if(columnExists(columnName)){
            throw new IllegalArgumentException("The new column name must not already exist in the source.");
        } else {
            // Both arrays grow by one, with the new name and column at the same last index, so the
            // names and columns stay paired.
            String[] newColumnNames = new String[this.names.length + 1];
            System.arraycopy(this.names, 0, newColumnNames, 0, this.names.length);
            newColumnNames[newColumnNames.length-1] = columnName;

            Object[] newData = new Object[this.data.length + 1];
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            newData[newData.length-1] = column;
            this.names = newColumnNames;
            this.data = newData;
        }
        }finally {
            lock.unlock();
        }
    }

    /**
     * Follows the same rule as setVariableLabels: the length is checked only against names that
     * already exist, and null clears the value.
     */
    public void setLabelColumns(String[] columnLabels){
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        if (columnLabels != null && (this.names != null && columnLabels.length != this.names.length)){
            throw new IllegalArgumentException("columnLabels must be the length of the number of columns");
        }
        this.labelColumns = columnLabels;
        } finally {
            lock.unlock();
        }
    }

    public String[] getLabelColumns(){
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        return this.labelColumns;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Copies each column array by its type, and the names array, so the clone shares no column or
     * names array with this instance.
     */
    @Override
    public AbstractSpecification clone(boolean deepCopy) {
        Lock lock = getLock().readLock();
        lock.lock();
        try {
        EmbeddedSourceSpecification specification = (EmbeddedSourceSpecification) super.clone(deepCopy);
        specification.data = data == null ? null : new Object[data.length];
        for (int i = 0; data != null && i < data.length; i++) {
            if (data[i] instanceof String[]) {
                specification.data[i] = ((String[]) data[i]).clone();
            } else if (data[i] instanceof double[]) {
                specification.data[i] = ((double[]) data[i]).clone();
            } else if (data[i] instanceof int[]) {
                specification.data[i] = ((int[]) data[i]).clone();
            } else {
                throw new SpecificationException("All columns must be String[], int[], or double[]");
            }
        }
        specification.names = names == null ? null : names.clone();
        return specification;
        } finally {
            lock.unlock();
        }
    }

    /**
     * The names text is split on ';'. An empty names element returns true and leaves names
     * unchanged. The row, types, labels and labelColumns elements are accepted here without being
     * read, because makeFromXml reads them with getElementsByTagName. Any other element goes to
     * the superclass.
     */
    protected boolean handleChild(Element element) {
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        String name = element.getNodeName();
        if (name.equals("names")) {
            Node node = element.getFirstChild();
            if (node == null) {
                // empty source
                return true;
            }
            String nameString = node.getNodeValue();
            names = StringUtilities.toArray(nameString, DELIMITER, false);
            return true;
        } else if (name.equals("row")) {
            return true;
        } else if (name.equals("types")) {
            return true;
        } else if (name.equals("labels")) {
            return true;
        } else if (name.equals("labelColumns")) {
            return true;
        } else {
            return super.handleChild(element);
        }
       } finally {
            lock.unlock();
        }
    }
    
    /**
     * Uses the first descendant element with that tag. It returns null when the element is absent
     * or has no child node, so an empty element reads the same as a missing one.
     */
    private String[] makeFromElement(Element element, String name){
        NodeList nodeList = element.getElementsByTagName(name);
        if (nodeList.getLength() < 1) { //elementsLength must be at least one.
            return null;
        }
        Element labelsElement = (Element) nodeList.item(0);
        if (labelsElement == null) {
            return null;
        }
        Node back = labelsElement.getFirstChild();
        if (back == null){
            return null;
        } else {
            String typeString = back.getNodeValue();
            return StringUtilities.toArray(typeString, DELIMITER, true);
        }
    }

    /**
     * After the superclass has parsed, an empty types element returns at once, leaving data,
     * labels and labelColumns as they were. The number of types must equal the number of names, so
     * names must already be set. Each column is then allocated with one cell per row element, and
     * the rows fill it.
     */
    public void makeFromXml(Element element, SpecificationFactory specificationFactory)
            throws VisualizationSpecificationException {
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        super.makeFromXml(element, specificationFactory);
        NodeList nodeList = element.getElementsByTagName("types");
        Element typesElement = (Element) nodeList.item(0);
        Node back = typesElement.getFirstChild();
        if (back == null) {
            return;
        }
        String typeString = back.getNodeValue();
        String[] types = StringUtilities.toArray(typeString, DELIMITER, true);
        if (types.length != names.length) {
            throw new IllegalStateException("Types and names length mismatch in XML");
        }
        
        this.labels = makeFromElement(element, "labels");
        this.labelColumns = makeFromElement(element, "labelColumns");
        
        // To reduce the number of objects in memory, we try to re-use Strings that we have read before.
        // Create a Map keyed by String and pointing to the string itself.
        // When we load a string, we look to see if we have read it before, and use the reference if so.
        Map<String, String> stringPool = new HashMap<String, String>(1000);
        // DOM returns descendants in document order, so the k-th row element fills row index k.
        nodeList = element.getElementsByTagName("row");
        int numRows = nodeList.getLength();
        data = new Object[types.length];
        // Create data
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(INT)) {
                data[i] = new int[numRows];
            } else if (types[i].equals(STRING)) {
                data[i] = new String[numRows];
            } else if (types[i].equals(DOUBLE)) {
                data[i] = new double[numRows];
            } else {
                throw new SpecificationException("All column types must be 'string', 'int' or 'double'");
            }
        }

        String[] rowEntries;
        String value;
        for (int rowIndex = 0; rowIndex < numRows; rowIndex++) {
            Element rowElement = (Element) nodeList.item(rowIndex);
            // A row with no text gets a null String cell and a NaN double cell. int cells keep the
            // array default of 0.
            if (rowElement == null || rowElement.getFirstChild() == null) {
                for (int i = 0; i < types.length; i++) {
                    if (types[i].equals(STRING)) {
                        ((String[]) data[i])[rowIndex] = null;
                    } else if (types[i].equals(DOUBLE)) {
                        ((double[]) data[i])[rowIndex] = Double.NaN;
                    }
                }
                continue;
            }
            Node node = rowElement.getFirstChild();
            rowEntries = StringUtilities.toArray(node.getNodeValue(), DELIMITER, false);
            for (int colIndex = 0; colIndex < rowEntries.length; colIndex++) {
                value = rowEntries[colIndex];
                // Check for too many elements in a row
                if (colIndex >= types.length) {
                    throw new SpecificationException("At least one row of data has too many columns");
                }

                if (types[colIndex].equals(INT)) {
                    int[] intColumn = (int[]) data[colIndex];
                    // Integer.parseInt throws NumberFormatException for text that is not an int,
                    // including text with surrounding spaces, since only double fields are
                    // trimmed.
                    intColumn[rowIndex] = Integer.parseInt(value);

                } else if (types[colIndex].equals(STRING)) {
                    // Reverses the EMPTY_STRING substitution made in addChildren.
                    if (value != null && value.equals(EMPTY_STRING)) {
                        value = "";
                    }
                    // Equal values share one String instance. A column of 1000 cells all reading
                    // "yes" holds one String object in place of 1000.
                    String string = stringPool.get(value);
                    if (string == null) {
                        string = value;
                        stringPool.put(string, string);
                    }
                    String[] stringColumn = (String[]) data[colIndex];
                    stringColumn[rowIndex] = string;

                } else if (types[colIndex].equals(DOUBLE)) {
                    // Trimmed, then a blank or null field becomes NaN. This matches addChildren,
                    // which writes NaN as null.
                    if (value != null) {
                        value = value.trim();
                    }
                    double doubleValue;
                    if (value == null || value.length() == 0) {
                        doubleValue = Double.NaN;
                    } else {
                        doubleValue = StringUtilities.parseDoubleWithSpecials(value);
                    }
                    double[] doubleColumn = (double[]) data[colIndex];
                    doubleColumn[rowIndex] = doubleValue;

                } else {
                    throw new SpecificationException("All column types must be 'string', 'int' or 'double'");
                }
            }
        }

        } finally {
            lock.unlock();
        }
    }
    
    /**
     * The name must exist. indexOf finds its first position, which is its only position when names
     * came through setNames. The other names and columns are copied in their original order. For
     * example, removing "b" from {a,b,c} leaves names {a,c} and columns data[0] and data[2].
     */
    public void removeColumn(String columnName){
        Lock lock = getLock().writeLock();
        lock.lock();
        try {
        if(columnName == null){
            throw new IllegalArgumentException("name must be non-null.");
        }
        
        if(!columnExists(columnName)){
            throw new IllegalArgumentException(columnName + " must be a column name within the source.");
        }

        String[] newColumnNames = new String[this.names.length-1];
        Object[] newData = new Object[this.data.length-1];
        
        List<String> columnNames = Arrays.asList(this.names);
        
        int index = columnNames.indexOf(columnName); //index found
        
        int newIndex = 0;
        //stitch together.
        for(int i = 0; i < this.names.length; i++){
            if(i != index){
                newColumnNames[newIndex] = this.names[i];
                newData[newIndex] = this.data[i];
                newIndex++;
            }
        }
            this.names = newColumnNames;
            this.data = newData;
        } finally {
            lock.unlock();
        }
    }
    
    /**
     * Linear search by equals over the current names.
     */
    private boolean columnExists(String columnName){
        List<String> columnNames = Arrays.asList(names);
        return columnNames.contains(columnName);       
    }
    

}
