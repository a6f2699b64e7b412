package com.qualara.vis.model.elementTable;

import com.qualara.vis.util.AString;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.Formatable;

import java.util.LinkedList;
import java.util.List;

/**
 * Represents the human-readable name for a subtable of a particular {@link com.qualara.vis.model.elementTable.ElementSubTable}.
 * It consists of an ordered set of name parts, which may be formatted and assembled into a string.
 */
public class ElementTableName implements Formatable {
    private final List names;

    private String separator = ";";

    /**
     * Main constructor.
     * @param names the ordered set of names (each one may be formatted before assembly into a string)
     */
    public ElementTableName(List names) {
        this.names = names;
    }

    /**
     * Get a single name part as a string.
     * @param position the ordinal value of the name part to return
     * @return a name part formatted as a string, or the empty string if the position is out of range or the part is null
     */
    public String getPart(int position) {
        if (position >= this.names.size()) {
            // Negative positions are not caught here and fail in List.get.
            return "";
        } else {
            final Object name = this.names.get(position);
            return (name == null)? "" : name.toString();
        }
    }

    /**
     * @return the total number of name parts
     */
    public int getLength() {
        return this.names.size();
    }

    /**
     * Assemble the names into a single {@link AString} element table name using the separator string
     * to join the parts.
     * @param format a format to apply to the constituent name parts.
     * @return a formatted {@link AString} element table name
     */
    public AString format(Format format) {
        List parts = new LinkedList();
        boolean first = true;
        for (int i = 0; i < this.names.size(); i++){
            if (!first){
                parts.add(this.separator);
            }
            // Every part must be an AString or this cast fails; empty names give an empty
            // concatenation.
            parts.add(format.format((AString) this.names.get(i)));
            first = false;
        }
        return AString.concat(parts, null);
    }

    /**
     * Specifies the string that should be used to split conjoined name parts
     * @param s the split string
     */
    public void setSeparator(String s){
        this.separator = s;
    }

    /**
     * Return a developer-friendly textual representation of the names.
     * @return a string identifying the contained name parts.
     */
    @Override
    public String toString() {
        return "Name: " + names.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElementTableName)) return false;

        ElementTableName that = (ElementTableName) o;

        if (names != null ? !names.equals(that.names) : that.names != null) return false;
        // The separator counts in equality, so names with the same parts but different separators
        // differ; hashCode matches this.
        if (separator != null ? !separator.equals(that.separator) : that.separator != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        result = (names != null ? names.hashCode() : 0);
        result = 29 * result + (separator != null ? separator.hashCode() : 0);
        return result;
    }
}
