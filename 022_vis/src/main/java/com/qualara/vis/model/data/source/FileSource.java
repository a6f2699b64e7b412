/*
 * Reads a delimited text file as a data source whose rows are looked up by variable name. During
 * construction the source is parsed from the top by FileSourceIterator at most twice: once to
 * guess whether line one holds names (only when the spec leaves it open), and once to build the
 * name-to-column map and check that the first two lines have equal field counts. With a header,
 * adjacent boolean prefix:value columns are then grouped into SET pseudo-variables. colNumbers is
 * shared state: its key order is the variable order, and its values are the field indexes each
 * FileRow reads, with negative values marking sets that have no field of their own. Each
 * iterator() call and the first size() call reopen the source through getReader, and hasHeader
 * tells them to skip line one.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.DelimitedFileException;
import com.qualara.vis.exception.DuplicateColumnNameException;
import com.qualara.vis.exception.UnknownColumnException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StreamTokenizer;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class FileSource extends AbstractInformativeSource {

  /**
   * Maps each variable name to its zero-based field index; insertion order is the order
   * getVariables returns, and a negative value marks a multiple response set with no field in the
   * file.
   */
  private Map<String, Integer> colNumbers = new LinkedHashMap<String, Integer>();
  /**
   * Field count of the first row read; until it is set, getNextRow starts each row list with room
   * for 4.
   */
  private int nColumns;
  private String file;
  private String encoding;
  /**
   * Row count cached by the first size() call; null until then.
   */
  private Integer size;
  private char[] delimiters;
  /**
   * Tells each iterator and size() to skip the first line.
   */
  private boolean hasHeader;
  private String defaultVariablename;

  // The following are the full set of prefix:value names.
  private String[][] mrComponents;

  /**
   * Per-variable labels aligned with getVariables, filled only when a set was found: the text
   * after the colon for set components, null elsewhere.
   */
  private String[] labels;

  /**
   * This array and the format arrays are rebuilt to line up with the expanded variable list; while
   * null, the getters fall back to the superclass.
   */
  private String[] columnLabels;

  /**
   * Replaces the superclass types once insertMR adds a SET entry.
   */
  private VariableType[] types;

  private String[] inputFormats;

  private FormatSpecification[] outputFormats;

  /**
   * The delimiters and file path must be set before any iterator is built, since
   * FileSourceIterator and getReader read those fields.
   */
  FileSource(DelimitedFileSourceSpecification spec) throws VisualizationException {
    super(spec.getId());
    encoding = spec.getEncoding();
    delimiters = spec.getDelimiterChars();
    file = spec.getFilePath();

    try {
      Boolean firstRowHasVars = spec.getFirstRowHasVars();

      if (firstRowHasVars == null) {
        firstRowHasVars = testFirstRowForVariableNames(file);
      }

      defaultVariablename = spec.getGenericVariableName();
      if (defaultVariablename == null) {
        defaultVariablename = "v";
      }

      // hasHeader is assigned only after the names are read, because the iterator in
      // setVariablesFromFirstRow must not skip the very line it reads names from.
      if (firstRowHasVars) {
        setVariablesFromFirstRow(file);
        hasHeader = true;

        // Grouping runs only with a header, since default names such as v1 never contain a colon.
        findMultipleResponseComponents();
      }
      else {
        setDefaultVariableNames(file);
        hasHeader = false;
      }
    }
    catch (IOException ioe) {
      throw new VisualizationIOException(ioe);
    }

  }


  public String[] getVariableLabels() {
    return labels == null ? super.getVariableLabels() : labels;
  }


  public String[] getColumnLabels() {
    return columnLabels == null ? super.getColumnLabels() : columnLabels;
  }


  public String[] getDateInputFormats() {
    return inputFormats == null ? super.getDateInputFormats() : inputFormats;
  }


  public FormatSpecification[] getOutputFormats() {
    return outputFormats == null ? super.getOutputFormats() : outputFormats;
  }


  private void findMultipleResponseComponents() {
    /*
    Looks for adjacent boolean variables named "prefix:value" and groups those sharing the same prefix
    into a multiple response set; the part after the colon becomes the variable label.
     */
    String[] variables = getVariables();
    // Until insertMR runs, getType comes from the superclass; these local arrays keep the file's
    // column order, so pos keeps indexing file columns even after sets are inserted.
    VariableType variableType[] = getType();
    int mrCount = 0;
    int pos = 0;
    Map<String, String> labels = new HashMap<String, String>();

    while (pos < variables.length) {
      if (variableType[pos] != VariableType.BOOLEAN || !variables[pos].contains(":")) {
        // We only look at boolean labeled variables in the presence of a colon
        pos++;
        continue;
      }

      // The prefix is the text before the first colon, e.g. q:a, q:b and q:c side by side share
      // prefix q.
      int colonPos = variables[pos].indexOf(":");
      String prefix = variables[pos].substring(0, colonPos);

      List<String> vars = new LinkedList<String>();
      // The run stops at the first column that is not boolean or has another prefix, so only
      // adjacent columns join one set.
      while (pos < variables.length && variableType[pos] == VariableType.BOOLEAN && variables[pos].startsWith(prefix + ':')) {
        vars.add(variables[pos]);
        pos++;
      }

      if (vars.size() > 1) {
        // If the number of variables all with the same prefix is only 1 we ignore them.
        mrCount++;
        // Sets are numbered from 1 and stored as -1, -2 and so on in colNumbers.
        insertMR(mrCount, prefix, vars);
        for (String var : vars) {
          // Labels drop the prefix and colon, so q:a gets label a.
          labels.put(var, var.substring(prefix.length() + 1));
        }
      }
    }

    if (!labels.isEmpty()) {
      String[] variables2 = getVariables();
      String dateInputFormats[] = getDateInputFormats();
      FormatSpecification[] outputFormats = getOutputFormats();
      String columnLabels[] = getColumnLabels();

      this.inputFormats = dateInputFormats == null ? null : new String[variables2.length];
      this.outputFormats = outputFormats == null ? null : new FormatSpecification[variables2.length];
      this.columnLabels = columnLabels == null ? null : new String[variables2.length];
      this.labels = new String[variables2.length];

      // col walks the original per-column arrays and advances only on real columns.
      int col = 0;
      for (int j = 0; j < variables2.length; j++) {
        this.labels[j] = labels.get(variables2[j]);
        // E.g. x, q:a, q:b becomes x, q, q:a, q:b with numbers 0, -1, 1, 2, so j = 0, 2, 3 copy
        // entries 0, 1, 2 and the set's slot stays null.
        if (colNumbers.get(variables2[j]) >= 0) {
          // Only updated the non-MR columns; the dataset does not have values for MR derived columns.
          if (this.inputFormats != null) {
            this.inputFormats[j] = dateInputFormats[col];
          }
          if (this.outputFormats != null) {
            this.outputFormats[j] = outputFormats[col];
          }
          if (this.columnLabels != null) {
            this.columnLabels[j] = columnLabels[col];
          }
          col++;
        }
      }
    }
  }


  /**
   * Rebuilds colNumbers, types and mrComponents as parallel structures, placing one new SET entry
   * just before the set's first component and copying every existing entry after it in order.
   */
  private void insertMR(int mrCount, String prefix, List<String> vars) {
    if (mrComponents == null) {
      // Starts with one null entry per column: plain columns keep null, while sets hold their
      // component names.
      mrComponents = new String[colNumbers.size()][];
    }

    int pos = 0;
    String[] variables = getVariables();
    VariableType[] type = getType();
    String firstVarName = vars.get(0);

    // pos is searched in the current list, which already includes sets inserted earlier, so the
    // new set lands directly before its first component.
    while (!variables[pos].equals(firstVarName)) {
      pos++;
    }

    Map<String, Integer> newIDs = new LinkedHashMap<String, Integer>();
    List<VariableType> newTypes = new ArrayList<VariableType>(variables.length + 1);
    ArrayList<String[]> newComponents = new ArrayList<String[]>(variables.length + 1);

    for (int col = 0; col < variables.length; col++) {
      if (col == pos) {
        newIDs.put(prefix, -mrCount);
        newTypes.add(VariableType.SET);
        newComponents.add(vars.toArray(new String[vars.size()]));
      }
      newIDs.put(variables[col], colNumbers.get(variables[col]));
      newTypes.add(type[col]);
      newComponents.add(mrComponents[col]);
    }
    colNumbers = newIDs;
    types = newTypes.toArray(new VariableType[newTypes.size()]);
    mrComponents = newComponents.toArray(new String[newComponents.size()][]);
  }


  /**
   * Builds a new array on each call, in colNumbers order, with set names included.
   */
  public String[] getVariables() {
    return colNumbers.keySet().toArray(new String[colNumbers.keySet().size()]);
  }


  public String getName() {
    return file;
  }


  public String[][] getMultipleResponseComponents() {
    return mrComponents;
  }


  /**
   * Returns null when no multiple response set was found.
   */
  public String[] getV() {
    return labels;
  }


  public VariableType[] getType() {
    return types == null ? super.getType() : types;
  }


  /**
   * Each call reopens the source and parses it from the top; every row holds all fields, whatever
   * variables are requested.
   */
  public Iterator<? extends Row> iterator(Collection variables) throws VisualizationException {
    try {
      return new FileSourceIterator(file);
    }
    catch (IOException e) {
      throw new VisualizationIOException(e);
    }
  }


  /**
   * The first call counts lines with readLine, skipping the header, and caches the result; later
   * calls return the cache.
   */
  public int size() throws VisualizationIOException {
    if (size != null) {
      return size;
    }

    int count = 0;
    final int progressReportSize = 200000;
    try {
      LineNumberReader r = getReader(file);
      if (hasHeader) {
        r.readLine(); // discard header row
      }
      while (r.readLine() != null) {
        count++;
        // Every 200,000th line passes Utilities.progress a step that grows with the count, e.g.
        // 0.02 at 200,000 and 0.03 at 2,400,000.
        if (null != progress && (count % progressReportSize) == 0) {
          if (count < 100000) {
            Utilities.progress(progress, 0.01);
          }
          else if (count < 2000000) {
            Utilities.progress(progress, 0.02);
          }
          else if (count < 4000000) {
            Utilities.progress(progress, 0.03);
          }
          else {
            Utilities.progress(progress, 0.04);
          }
        }
      }
    }
    catch (IOException e) {
      throw new VisualizationIOException(e);
    }

    size = count;
    return size;
  }


  public void freeContents() {
    // currently nothing to do
  }

  /**
   * Reads one row ahead: next holds the row the following next() call returns, and it is null once
   * input is exhausted, at which point the reader has been closed.
   */
  private class FileSourceIterator implements Iterator<Row> {
    private FileRow next;
    private StreamTokenizer tok;
    public LineNumberReader rdr;

    private FileSourceIterator(String file) throws IOException {
      rdr = getReader(file);
      if (hasHeader) {
        rdr.readLine();  // discard first line
      }
      tok = new StreamTokenizer(rdr);
      // All characters start as ordinary, then codes 0 through 0x100 become word characters so any
      // run of text is one token; newline, carriage return and the delimiters are then made
      // single-character tokens again.
      tok.resetSyntax();
      tok.wordChars(0x0, 0x100);
      tok.ordinaryChar('\n');
      tok.ordinaryChar('\r');
      if (delimiters != null) {
        for (char ch : delimiters) {
          tok.ordinaryChar(ch);
        }
      }
      // With a tab delimiter, double quotes stay plain text; otherwise a quoted field comes back
      // as one token without its quotes, even if it contains delimiters.
      if (!include(delimiters, '\t')) {
        tok.quoteChar('"');
      }
      tok.eolIsSignificant(true);

      // Prefetching here lets hasNext answer without reading.
      next = getNextRow();
    }

    /**
     * nullNext is true at line start and after each delimiter, so two delimiters in a row, or a
     * leading or trailing one, yield a null field: a,,b, gives [a, null, b, null].
     */
    private FileRow getNextRow() throws IOException {
      ArrayList<String> r = new ArrayList<String>((nColumns > 0 ? nColumns : 4));
      boolean nullNext = true;
      boolean instring = false;
      int c;
      // The LineNumberReader turns CR LF (and a lone CR) into one newline, so no carriage return
      // reaches this loop and CRLF lines end at the newline.
      while ((c = tok.nextToken()) != StreamTokenizer.TT_EOF) {
        if (c == '\n') {
          break;
        }
        // Adjacent word and quoted tokens join into one field, so abc"def" gives abcdef.
        if (c == StreamTokenizer.TT_WORD || c == '"') {
          // Two quoted tokens back to back mean an escaped quote: "a""b" arrives as tokens a and
          // b, which are joined as a"b.
          if (instring && c == '"') {
            // "" is an internal quote
            int loc = r.size() - 1;
            r.set(loc, r.get(loc) + '"');
          }
          if (nullNext) {
            r.add(tok.sval);
          }
          else {
            int loc = r.size() - 1;
            r.set(loc, r.get(loc) + tok.sval);
          }
          nullNext = false;
          instring = (c == '"');
        }
        else if (include(delimiters, c)) {
          if (nullNext) {
            r.add(null);
          }
          nullNext = true;
          instring = false;
        }
        else {
          throw new IllegalStateException("unexpected state: " + c);
        }
      }
      if (nullNext && r.size() > 0) {
        r.add(null);
      }
      // A blank line in the middle of the file yields an empty row; iteration ends only at end of
      // input with nothing read, and the reader is closed then.
      if (r.size() == 0 & c == StreamTokenizer.TT_EOF) {
        rdr.close();
        return null;
      }
      else {
        return new FileRow(r);
      }
    }

    boolean include(char delimiters[], int i) {
      for (char delim : delimiters) {
        if (i == delim) return true;
      }
      return false;
    }

    public final boolean hasNext() {
      return next != null;
    }

    /**
     * An IOException while reading ahead ends iteration after this row; once input is exhausted,
     * this returns null rather than throwing.
     */
    public final Row next() {
      FileRow r = next;
      try {
        next = getNextRow();
      }
      catch (IOException e) {
        next = null;
      }
      return r;
    }

    public final void remove() {
      throw new UnsupportedOperationException();
    }

    public void close() throws IOException {
      rdr.close();
    }
  }

  /**
   * Wraps one parsed line; fields are found by variable name through the shared colNumbers map.
   */
  private class FileRow implements Row {
    private final ArrayList<String> r;


    FileRow(ArrayList<String> r) {
      this.r = r;
    }

    /**
     * Blank or missing fields read as NaN; other text goes through StringUtilities.parseDouble,
     * and a parse failure becomes a DataNotNumericException naming the variable.
     */
    public double getDouble(String var) throws VisualizationException {
      try {
        String text = getValueText(var);
        return text == null || text.length() == 0 ?
                Double.NaN : StringUtilities.parseDouble(text);
      }
      catch (NumberFormatException ex) {
        throw new DataNotNumericException(var, ex); // didn't appear to be numeric data
      }
    }

    private String getValueText(String var) throws VisualizationException {
      Integer columnNumber = colNumbers.get(var);
      if (columnNumber == null) {
        throw new UnknownColumnException(var, getID());
      }
      else if (columnNumber < 0 || columnNumber >= r.size()) {
        return null; // pseudomr
      }
      else {
        String text = r.get(columnNumber);
        // Values are trimmed, so a field of spaces comes back empty.
        return text == null ? null : text.trim();
      }
    }

    public String getString(String var) throws VisualizationException {
      String text = getValueText(var);
      // Text that is empty after trimming is reported as null, the same as a missing field.
      return text == null ? null : (text.length() == 0 ? null : text);
    }

    @Override
    public String toString() {
      return "FileRow{" +
              "data=" + r +
              '}';
    }
  }

  /**
   * Tries, in order, a readable file, a URL and a classpath resource, and throws
   * FileNotFoundException only when all three fail.
   */
  private LineNumberReader getReader(String filePath) throws IOException {
    InputStreamReader in = null;
    boolean found  = false;
    File file = null;
    try {
      file = new File(filePath);
      if (!file.canRead()) {
        // if this is not a fully qualified path, try for a relative one
        file = new File("", filePath);
      }
      found = file.canRead();
    } catch (AccessControlException e) {
      // do not want to prevent internal files reads if the current dir
      // is not available do to a security restriction
    }

    if (found) {
      // The encoding chosen here is kept in the field, so later reads use the same one; URL and
      // classpath streams use the platform default instead.
      if (encoding == null) {
        encoding = System.getProperty("file.encoding");
      }
      in = new InputStreamReader(new FileInputStream(file), encoding);
    } else {
      try {
        URL url = new URL(filePath);
        in = new InputStreamReader(url.openStream());
      } catch (MalformedURLException me) {
          // expected
      } catch (IOException ioe) {
          // expected
      }
      if (in == null) {
        // Resource names are made absolute with forward slashes: data\x.csv becomes /data/x.csv.
        InputStream io = getClass().getResourceAsStream('/' + filePath.replace('\\', '/'));
        if (io == null) {
          throw new FileNotFoundException(filePath);
        }
        in = new InputStreamReader(io);
      }
    }

    return new LineNumberReader(in);
  }
  

  /**
   * Returns false on an empty file or on any blank first-row cell, and true when no first-row cell
   * is numeric; otherwise line two decides.
   */
  private Boolean testFirstRowForVariableNames(String myFile) throws VisualizationException, IOException {
    FileSourceIterator iterator = new FileSourceIterator(file);

    FileRow row1 = (FileRow)iterator.next();
    if (row1 == null) {
      return Boolean.FALSE;
    }
    else {
      // Also records nColumns, which later sizes each row list.
      nColumns = row1.r.size();
      boolean[] isNumeric = new boolean[nColumns];
      boolean foundNumeric = false;
      for (int i = 0; i < nColumns; i++) {
        String val = row1.r.get(i);
        if (val == null || val.length() == 0) {
          return Boolean.FALSE; // null or empty is not allowed as a variable name
        }
        try {
          StringUtilities.parseDouble(val);
          isNumeric[i] = true;
          foundNumeric = true;
        }
        catch (NumberFormatException e) {
          isNumeric[i] = false;
        }
      }

      if (!foundNumeric) {
        iterator.close();
        return Boolean.TRUE;
      }
      else {
        FileRow row2 = (FileRow)iterator.next();
        iterator.close();
        if (row2 == null) {
          return Boolean.FALSE;
        }
        else if (nColumns != row2.r.size()) {
          throw new DelimitedFileException(myFile, "First lines of file have differing number of cases");
        }
        else {
          // Any column whose numeric-ness differs between the two lines marks line one as a
          // header, and null cells in line two are skipped: id,x then 1,2 gives true through
          // column 0, while 3,x then 4,y gives false.
          for (int i = 0; i < nColumns; i++) {
            String val = row2.r.get(i);
            if (val != null) {
              try {
                StringUtilities.parseDouble(val);
                if (!isNumeric[i]) {
                  return Boolean.TRUE;
                }
              }
              catch (NumberFormatException e) {
                if (isNumeric[i]) {
                  return Boolean.TRUE;
                }
                // else do nothing- this helps to discount the case that you have
                // string data throughout the entire file.
              }
            }
          }
          return Boolean.FALSE;
        }
      }
    }
  }

  /**
   * Names columns from the default name plus a 1-based index, e.g. v1, v2, v3 for three fields,
   * and checks that line two, if present, has the same width.
   */
  private void setDefaultVariableNames(String myFile) throws VisualizationException, IOException {
    FileSourceIterator iterator = new FileSourceIterator(file);

    FileRow row = (FileRow)iterator.next();
    if (row == null) {
      iterator.close();
      throw new DelimitedFileException(myFile, "File must contain at least one row of data");
    }

    nColumns = row.r.size();

    for (int i = 0; i < nColumns; i++) {
      colNumbers.put(defaultVariablename + (i+1), i);
    }

    FileRow row2 = (FileRow)iterator.next();
    iterator.close();

    if (row2 != null && row2.r != null) {
      if (nColumns != row2.r.size()) {
        throw new DelimitedFileException(myFile, "First lines of file have differing number of cases");
      }
    }
  }

  /**
   * Takes the trimmed first-line cells as names, naming a missing cell by position (v3 for the
   * third) and rejecting repeats; a second line of equal width must follow.
   */
  private void setVariablesFromFirstRow(String myFile) throws VisualizationException, IOException {
    FileSourceIterator iterator = new FileSourceIterator(file);

    FileRow row1 = (FileRow)iterator.next();
    nColumns = row1.r.size();
    for (int i = 0; i < nColumns; i++) {
      String val = row1.r.get(i);
      if (val == null) {
        val = defaultVariablename + (i+1);
      }
      val = val.trim();
      if (colNumbers.containsKey(val)) {
        throw new DuplicateColumnNameException(myFile, val);
      }
      else {
        colNumbers.put(val, i);
      }
    }

    FileRow row2 = (FileRow)iterator.next();
    if (row2 == null || row2.r == null) {
      throw new DelimitedFileException(myFile, "This file is in an unknown format");
    }
    else if (row2.r != null && nColumns != row2.r.size()) {
      throw new DelimitedFileException(myFile, "First lines of file have differing number of cases");
    }
    else {
      iterator.close();
    }
  }
}
