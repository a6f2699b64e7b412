/*
 * Reads a .sav file into a LoadedSource during construction. read parses the 176-byte header, then
 * the dictionary records up to the terminating 999. It passes the case data through readCases and
 * makeColumns before calling setContents. The fields order and charset are shared state: the
 * header may switch order to big-endian, and a dictionary record may replace charset. readInt,
 * text, readCases and makeColumns all depend on them, so both must be set before the values they
 * govern are decoded. Variable labels are kept separately for getVariableLabels.
 */
package com.qualara.vis.model.data.source;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.specification.data.SavFileSourceSpecification;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A source read from a statistics data file (.sav): the dictionary (variables, their labels,
 * long names, the text encoding) and the cases, uncompressed or byte-code compressed. Numeric
 * variables are read as numbers (system-missing is missing), string variables as text with the
 * trailing blanks removed (a blank string is missing).
 */
class SpssSavFileSource extends LoadedSource {

    /** The system-missing value. */
    private static final double SYSMIS = -Double.MAX_VALUE;

    /**
     * Holds the labels by variable index, parallel to the names given to setContents, with null
     * where a variable has no label.
     */
    private String[] variableLabels;

    SpssSavFileSource(SavFileSourceSpecification spec) throws VisualizationException {
        this(spec, Locale.getDefault());
    }

    /** @param locale the locale of the user; the file itself says how its text is encoded */
    SpssSavFileSource(SavFileSourceSpecification spec, Locale locale) throws VisualizationException {
        super(spec.getId());
        String path = spec.getFilePath();
        if (path == null) {
            throw new BadParameterException("fileName", null, spec.getId());
        }
        // Any IOException becomes a VisualizationIOException, including an EOFException from a
        // file that ends inside the dictionary.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            read(in);
        } catch (IOException e) {
            throw new VisualizationIOException(e);
        }
    }

    public String[] getVariableLabels() {
        return variableLabels;
    }

    /** One variable of the dictionary: its name, label, string width (0: numeric) and 8-byte segments. */
    private static final class Variable {
        String name;
        String label;
        /**
         * Raw label bytes are held until the dictionary ends because an encoding record after the
         * variable records can still change charset.
         */
        byte[] labelBytes;
        int width;
        /**
         * A string wider than 8 bytes spans further slots, each announced by a continuation record
         * of width -1. segments counts the slots a variable takes.
         */
        int segments = 1;
    }

    /**
     * This is the byte order of every int and double after the header. The header sets it before
     * any dictionary record is read.
     */
    private ByteOrder order = ByteOrder.LITTLE_ENDIAN;

    /**
     * This encoding applies until a dictionary record names another.
     */
    private Charset charset = Charset.forName("windows-1252");

    private void read(InputStream raw) throws IOException, VisualizationException {
        DataInputStream in = new DataInputStream(raw);
        byte[] header = new byte[176];
        in.readFully(header);
        // Only the first four bytes are checked, for the "$FL" prefix.
        if (!new String(header, 0, 4, "US-ASCII").startsWith("$FL")) {
            throw new VisualizationIOException(new IOException("not a .sav file"));
        }
        // The int at offset 64 is read little-endian first. Any value other than 2 or 3 switches
        // to big-endian, and the header buffer is switched too so the later fields read correctly.
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        int layout = h.getInt(64);
        if (layout != 2 && layout != 3) {
            order = ByteOrder.BIG_ENDIAN;
            h.order(order);
        }
        // A compression of 0 means plain cases and 2 is refused below; any other value is read as
        // byte-code compression. A negative caseCount makes readCases read until the data ends.
        int compression = h.getInt(72);
        int caseCount = h.getInt(80);
        double bias = h.getDouble(84);

        List<Variable> variables = new ArrayList<Variable>();
        Map<String, String> longNames = new HashMap<String, String>();
        // slots counts every 8-byte slot of a case, continuation records included, while variables
        // holds only the first record of each variable.
        int slots = 0;
        for (int type = readInt(in); type != 999; type = readInt(in)) {
            if (type == 2) {
                int width = readInt(in);
                int hasLabel = readInt(in);
                int missing = readInt(in);
                // The next two ints are read and not used.
                readInt(in);
                readInt(in);
                // Names are decoded with the charset in force at this point, so a later encoding
                // record does not affect them, unlike labels.
                String name = text(readBytes(in, 8));
                byte[] label = null;
                if (hasLabel == 1) {
                    int length = readInt(in);
                    label = readBytes(in, length);
                    // Labels are padded to a multiple of 4 bytes: a 5-byte label skips 3 more
                    // bytes, an 8-byte label skips none.
                    readBytes(in, (4 - length % 4) % 4);
                }
                // The missing count is taken by absolute value at 8 bytes per entry, so a negative
                // count is skipped as well.
                readBytes(in, 8 * Math.abs(missing));
                slots++;
                if (width == -1) {
                    variables.get(variables.size() - 1).segments++;
                } else {
                    Variable v = new Variable();
                    v.name = name;
                    v.labelBytes = label;
                    v.width = width;
                    variables.add(v);
                }
            } else if (type == 3) {
                int count = readInt(in);
                for (int i = 0; i < count; i++) {
                    readBytes(in, 8);
                    int length = in.readUnsignedByte();
                    // Each entry is 8 bytes, then a length byte and text padded so that the length
                    // byte plus the text fill a multiple of 8. For example, length 5 reads 5 + 2 =
                    // 7 bytes, which with the length byte makes 8.
                    readBytes(in, length + (8 - (length + 1) % 8) % 8);
                }
            } else if (type == 4) {
                // A count of 4-byte ints is skipped.
                readBytes(in, 4 * readInt(in));
            } else if (type == 6) {
                // A count of 80-byte lines is skipped.
                readBytes(in, 80 * readInt(in));
            } else if (type == 7) {
                int subtype = readInt(in);
                int size = readInt(in);
                int count = readInt(in);
                // Every type 7 record states its element size and count, so subtypes not handled
                // below are skipped whole.
                byte[] data = readBytes(in, size * count);
                if (subtype == 13) {
                    // The data is tab-separated short=long pairs, such as "V1=Income\tV2=Age".
                    // Pairs with no "=" or with "=" first are ignored.
                    for (String pair : text(data).split("\t")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) {
                            longNames.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                        }
                    }
                } else if (subtype == 20) {
                    try {
                        // The name read here governs every string value and every label, labels
                        // included, because those are decoded only after the dictionary ends.
                        charset = Charset.forName(new String(data, "US-ASCII").trim());
                    } catch (IllegalArgumentException e) {
                        // an unknown encoding name: the default stays
                    }
                }
            } else {
                // Reading stops at any other record type because its length cannot be known.
                throw new VisualizationIOException(new IOException("unknown record type " + type));
            }
        }
        // The int after 999 is read and discarded so that case data starts at the next byte.
        readInt(in);
        String[] names = new String[variables.size()];
        variableLabels = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            Variable v = variables.get(i);
            // A long name replaces the short one when the long-name record lists it. Both sides of
            // the lookup are trimmed text.
            names[i] = longNames.containsKey(v.name) ? longNames.get(v.name) : v.name;
            v.label = v.labelBytes == null ? null : text(v.labelBytes);
            variableLabels[i] = v.label;
        }
        if (compression == 2) {
            throw new VisualizationIOException(new IOException("zlib-compressed .sav files are not read; save the file uncompressed or byte-code compressed"));
        }
        // Compression values other than 0 (and 2, refused above) take the byte-code path.
        List<byte[]> cases = readCases(in, slots, caseCount, compression != 0, bias);
        setContents(names, makeColumns(variables, cases));
    }

    /** @return each case as its slots of 8 bytes, in the file's byte order */
    private List<byte[]> readCases(DataInputStream in, int slots, int caseCount, boolean compressed, double bias)
            throws IOException {
        List<byte[]> cases = new ArrayList<byte[]>();
        byte[] commands = new byte[8];
        // commands holds one 8-byte block of control codes, and next at 8 forces a fresh block on
        // the first slot. The block carries over between cases because codes do not align with
        // case boundaries.
        int next = 8;
        boolean end = false;
        // Cases are read until caseCount is reached (or without limit when it is negative) or
        // until the data ends.
        while (!end && (caseCount < 0 || cases.size() < caseCount)) {
            byte[] row = new byte[8 * slots];
            ByteBuffer buffer = ByteBuffer.wrap(row).order(order);
            for (int s = 0; s < slots; s++) {
                if (!compressed) {
                    try {
                        // Without compression, an end of file inside a case drops that partial
                        // case and stops reading.
                        in.readFully(row, 8 * s, 8);
                    } catch (EOFException e) {
                        end = true;
                        break;
                    }
                    continue;
                }
                int code = 0;
                // Code 0 yields no slot and is skipped. An end of file while fetching a block acts
                // as code 252.
                while (code == 0) {
                    if (next == 8) {
                        try {
                            in.readFully(commands);
                        } catch (EOFException e) {
                            code = 252;
                            break;
                        }
                        next = 0;
                    }
                    code = commands[next++] & 0xff;
                }
                if (code == 252) {
                    end = true;
                    break;
                } else if (code == 253) {
                    // Code 253 means the slot's 8 bytes follow in the file as they stand.
                    in.readFully(row, 8 * s, 8);
                } else if (code == 254) {
                    // Code 254 fills the slot with eight blanks.
                    Arrays.fill(row, 8 * s, 8 * s + 8, (byte) ' ');
                } else if (code == 255) {
                    // Code 255 stores SYSMIS in the file's order so that makeColumns reads it back
                    // as SYSMIS.
                    buffer.putDouble(8 * s, SYSMIS);
                } else {
                    // Any other code c stands for the number c - bias. For example, with bias 100,
                    // code 101 gives 1.
                    buffer.putDouble(8 * s, code - bias);
                }
            }
            // A case cut short by the end of data is not kept.
            if (end) {
                break;
            }
            cases.add(row);
        }
        return cases;
    }

    private Object[] makeColumns(List<Variable> variables, List<byte[]> cases) {
        Object[] columns = new Object[variables.size()];
        // slot advances by each variable's segment count, so a string spanning several slots keeps
        // the later variables aligned.
        int slot = 0;
        for (int v = 0; v < columns.length; v++) {
            Variable variable = variables.get(v);
            if (variable.width == 0) {
                double[] values = new double[cases.size()];
                for (int c = 0; c < values.length; c++) {
                    double d = ByteBuffer.wrap(cases.get(c)).order(order).getDouble(8 * slot);
                    // SYSMIS, whether it was compressed or stored raw, becomes NaN.
                    values[c] = d == SYSMIS ? Double.NaN : d;
                }
                columns[v] = values;
            } else {
                String[] values = new String[cases.size()];
                for (int c = 0; c < values.length; c++) {
                    // At most the declared width is read, even when the slots hold more bytes. For
                    // example, width 10 over 2 segments reads 10 of 16 bytes.
                    int length = Math.min(variable.width, 8 * variable.segments);
                    // Trailing whitespace is removed, so an all-blank value becomes empty and then
                    // null.
                    String s = new String(cases.get(c), 8 * slot, length, charset).replaceAll("\\s+$", "");
                    values[c] = s.length() == 0 ? null : s;
                }
                columns[v] = values;
            }
            slot += variable.segments;
        }
        return columns;
    }

    private int readInt(DataInputStream in) throws IOException {
        // Uses the field order, so ints read before the header check would decode as
        // little-endian.
        return ByteBuffer.wrap(readBytes(in, 4)).order(order).getInt();
    }

    private static byte[] readBytes(DataInputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private String text(byte[] bytes) {
        // The text is trimmed at both ends, so names and labels also lose leading blanks.
        return new String(bytes, charset).trim();
    }

}
