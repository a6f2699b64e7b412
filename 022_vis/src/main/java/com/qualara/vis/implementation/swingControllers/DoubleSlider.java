/*
 * A JSlider whose value and value plus extent mark the low and high ends of a selection over
 * numbers, dates or an ordered set of categories. Each constructor picks one ValueConverter, which
 * maps integer slider positions to DataValue objects and label strings and supplies the maximum
 * and major tick spacing used to set up the model. setValues turns data values into positions
 * through that converter, and getLowValue and getHighValue read positions back as data values.
 * Painting is handed to DoubleSliderUI.
 */
package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.model.scales.NiceRange;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.interaction.AnimationTickMethod;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.DateBaseSynchronization;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.TickDateIncrement;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.plaf.SliderUI;

public class DoubleSlider extends JSlider {

    /**
     * Set first in every constructor, because model setup and label building both read its getMax,
     * getMajorSpacing and toString.
     */
    private final ValueConverter converter;
    /**
     * Only the categorical constructor assigns this, so for numbers and dates getLabelFor returns
     * the converter's string unchanged.
     */
    private Map<String, String> relabels;

    public DoubleSlider(DataValue lowValue, DataValue highValue, Locale locale, AnimationTickMethod tickMethod) {
        converter = new DoubleConverter(lowValue.toDouble(), highValue.toDouble(), locale);
        initializeForNonCategorical(tickMethod);
    }

    public DoubleSlider(DataValue lowValue, DataValue highValue, DateFormat dateFormat, Locale locale, AnimationTickMethod tickMethod) {
        converter = new DateConverter(lowValue.toDate(), highValue.toDate(), dateFormat, locale);
        initializeForNonCategorical(tickMethod);
    }

    public DoubleSlider(SortedSet<String> categories, AnimationTickMethod tickMethod, Map<String, String> relabels) {
        converter = new StringConverter(categories);
        final int max = converter.getMax();
        final int majorTick = converter.getMajorSpacing();
        // Must be assigned before makeLabelTable runs, since each label goes through getLabelFor,
        // which reads this map.
        this.relabels = relabels;

        // The extent is set to at most one major step here so the model keeps the range. It is
        // reset to 0 below, after the label table has been built.
        getModel().setRangeProperties(0, Math.min(majorTick, max), 0, max, false);
        setMajorTickSpacing(majorTick);
        setMinorTickSpacing(1);
        setLabelTable(makeLabelTable(tickMethod));
        setExtent(0);
    }

    /**
     * The selection starts at 0 with an extent of one major step. Labels are built only after
     * setRangeProperties and setMajorTickSpacing, because makeLabelTable reads the model maximum
     * and the spacing.
     */
    private void initializeForNonCategorical(AnimationTickMethod tickMethod) {
        final int max = converter.getMax();
        final int majorTick = converter.getMajorSpacing();

        getModel().setRangeProperties(0, majorTick, 0, max, false);
        setMajorTickSpacing(majorTick);
        setLabelTable(makeLabelTable(tickMethod));

        if (max <= 50) {
            setMinorTickSpacing(1);
        } else {
            // Later matches overwrite earlier ones, so the last matching rule wins. Example: max
            // 120, major 20 skips 2 and 3, sets 4, then 5, then 10. If max is over 50 and no rule
            // matches, the minor spacing is left as it was.
            if (max <= 100 && majorTick % 2 == 0) setMinorTickSpacing(2);
            if (max <= 150 && majorTick % 3 == 0) setMinorTickSpacing(3);
            if (max <= 200 && majorTick % 4 == 0) setMinorTickSpacing(4);
            if (max <= 250 && majorTick % 5 == 0) setMinorTickSpacing(5);
            if (majorTick % 10 == 0) setMinorTickSpacing(10);
        }
    }

    /**
     * With any tick method other than FULL or null, the table is empty and no labels are shown.
     * Labels sit at 0 and each multiple of the major spacing up to the maximum, so the maximum
     * itself gets a label only if it is such a multiple.
     */
    private Dictionary<Integer, JLabel> makeLabelTable(AnimationTickMethod tickMethod) {
        Dictionary<Integer, JLabel> table = new Hashtable<>();

        if (tickMethod == null || tickMethod.equals(AnimationTickMethod.FULL)) {
            for (int i = 0; i<=getMaximum(); i += getMajorTickSpacing()) {
                String string = getLabelFor(i);
                table.put(i, new JLabel(string));
            }
        }
        return table;
    }

    public void setUI(SliderUI ui) {
        // The argument is ignored and a DoubleSliderUI is installed instead. JSlider.updateUI
        // routes look-and-feel changes through here, so this class's UI stays in place after them.
        super.setUI(new DoubleSliderUI(this));
    }

    /**
     * Works like JSlider's label refresh, but also sizes each label to its preferred size and
     * gives it the slider's font.
     */
    protected void updateLabelUIs() {
        if (getLabelTable() == null) return;

        Enumeration elements = getLabelTable().keys();
        while (elements.hasMoreElements()) {
            Object nextElement = elements.nextElement();
            Object label = getLabelTable().get(nextElement);
            if (label instanceof JComponent) {
                JComponent component = (JComponent)label;
                component.updateUI();
                component.setSize(component.getPreferredSize());
                component.setFont(getFont());
            }
        }
    }

    /**
     * The converter's string is the lookup key. A relabels entry for that string replaces it, and
     * anything not in the map is shown as is.
     */
    public String getLabelFor(int tick) {
        final String initial = converter.toString(tick);

        if (relabels != null) {
            final String relabeled = relabels.get(initial);
            if (relabeled != null) {
                return relabeled;
            }
        }
        return initial;
    }

    /**
     * A null bound means the matching end of the scale: 0 for the low end, the converter maximum
     * for the high end.
     */
    public void setValues(DataValue fromValue, DataValue toValue) {
        final int from = fromValue == null ? 0 : converter.getIndex(fromValue);
        final int to = toValue == null ? converter.getMax() : converter.getIndex(toValue);

        if (to > getModel().getMaximum()) {
            setExtent(getModel().getMaximum() - from);
            setValue(from);

        } else {
            // The default model keeps value plus extent within the maximum. Clearing the extent
            // first stops the old extent from pulling the value back. Example: max 100, extent 50;
            // setValue(80) alone gives 50, but with extent 0 it gives 80, and extent 20 then puts
            // the high end at 100.
            setExtent(0);
            setValue(from);
            setExtent(to - from);
        }
    }

    public DataValue getLowValue() {
        return converter.toDataValue(getValue());
    }

    public DataValue getHighValue() {
        // The high end is stored as value plus extent, not as a separate thumb value.
        return converter.toDataValue(getValue() + getExtent());
    }

    abstract class ValueConverter {
        public abstract int getMax();

        public abstract DataValue toDataValue(int tick);

        public abstract int getIndex(DataValue dataValue);

        public abstract int getMajorSpacing();

        public abstract String toString(int tick);
    }

    private class StringConverter extends ValueConverter {
        private String[] categories;

        StringConverter(Collection<String> categories) {
            // A SortedSet is copied in its iteration order, so a category's array index is its
            // slider position.
            this.categories = categories.toArray(new String[categories.size()]);
        }

        public DataValue toDataValue(int tick) {
            return new DataValue(categories[tick]);
        }

        public int getIndex(DataValue dataValue) {
            // A value with no string maps to one past the last position, and a category not in the
            // set maps to -1.
            if (dataValue.toString() == null) {
                return categories.length;
            }
            for (int i = 0; i < categories.length; i++) {
                String category = categories[i];
                if (dataValue.toString().equals(category)) {
                    return i;
                }
            }
            return -1;
        }

        public int getMajorSpacing() {
            // Integer division halves the maximum before NiceRange picks a step, and the result is
            // kept at 1 or more so labels and ticks advance.
            return (int)Math.max(1L, Math.round(NiceRange.getNicestDelta(new Range(0, getMax() / 2), true)));
        }

        public String toString(int tick) {
            return categories[tick];
        }

        public int getMax() {
            return categories.length - 1;
        }
    }

    private class DoubleConverter extends ValueConverter {
        private final Range range;
        private final double delta;
        private final Format format;

        DoubleConverter(double min, double max, Locale locale) {
            this.format = new Format(locale, null);
            range = new Range(min, max);
            delta = getDelta(range.getRange());
        }

        public DataValue toDataValue(int tick) {
            final double max = DoubleSlider.this.getMaximum();
            final double min = DoubleSlider.this.getMinimum();
            // Linear interpolation from slider positions onto the data range. Example: range 0 to
            // 10 with slider max 100 maps position 25 to 2.5.
            double value = range.getMin() + (tick - min) / (max - min) * range.getRange();

            return new DataValue(value);
        }

        public int getIndex(DataValue dataValue) {
            double value = dataValue.toDouble();
            final double max = DoubleSlider.this.getMaximum();
            final double min = DoubleSlider.this.getMinimum();

            // toZeroOne's result is scaled to the slider's position span and rounded to the
            // nearest position.
            return (int)Math.round(min + range.toZeroOne(value) * (max - min));
        }

        public int getMajorSpacing() {
            // Reads the converter's own maximum, so it does not depend on the model's current
            // range.
            return (int)Math.round(NiceRange.getNicestDelta(new Range(0, getMax()), true));
        }

        public String toString(int tick) {
            return format.format(toDataValue(tick).toDouble()).toString();
        }

        public int getMax() {
            // The count of delta-sized steps, rounded up so the last position reaches the range
            // maximum. Example: a range of 10 gives delta 0.1 and a maximum of 100.
            return (int)Math.ceil(range.getRange() / delta);
        }

        // Power of ten that splits the range into between 50 and 500 steps
        private double getDelta(double range) {
            // Example: a range of 3000 gives 300 steps with delta 10, and a range of 10 gives 100
            // steps with delta 0.1.
            double delta = 1;
            while (range / delta > 500) {
                delta *= 10;
            }
            while (range / delta < 50) {
                delta /= 10;
            }
            return delta;
        }
    }

    private class DateConverter extends ValueConverter {

        private final Format format;
        private final TickDateIncrement deltaField;
        private final Date minDate;
        private final Date maxDate;
        private final Calendar calendar;
        private final int majorSpacing;
        private final DateFormat displayFormat;

        DateConverter(Date minValue, Date maxValue, DateFormat dateFormat, Locale locale) {
            this.displayFormat = dateFormat;

            format = new Format(new DateBaseSynchronization(), locale, null);
            // The step unit is chosen so the full span is covered in about a hundred steps.
            double delta = format.dateToDouble(maxValue) - format.dateToDouble(minValue);
            deltaField = format.getTickField(delta / 100);
            calendar = format.getCalendar();
            calendar.setTime(minValue);
            deltaField.clearFieldsUpTo(format);
            minDate = calendar.getTime();
            calendar.setTime(maxValue);
            deltaField.clearFieldsUpTo(format);

            // maxDate is stepped forward in tick increments from its cleared value until it is no
            // longer before maxValue, so the end of the scale covers maxValue.
            while (calendar.getTime().before(maxValue)) {
                calendar.add(deltaField.field, deltaField.delta);
            }
            maxDate = calendar.getTime();

            // Major spacing is a count of steps: 7 or 30 for day units depending on half the span,
            // 12 for months, 24 for hours, and 15 for other units. Year units use the tick delta
            // chosen for a quarter of the span.
            if (deltaField.field == Calendar.DAY_OF_YEAR || deltaField.field == Calendar.DAY_OF_WEEK || deltaField.field == Calendar.DATE) {
                int ticks = 30;
                majorSpacing = (format.dateToDouble(maxValue) - format.dateToDouble(minValue)) / 2 < ticks ? 7 : ticks;
            } else if (deltaField.field == Calendar.MONTH) {
                majorSpacing = 12;
            } else if (deltaField.field == Calendar.YEAR) {
                majorSpacing = format.getTickField((format.dateToDouble(maxValue) - format.dateToDouble(minValue)) / 4).delta;
            } else if (deltaField.field == Calendar.HOUR) {
                majorSpacing = 24;
            } else {
                majorSpacing = 15;
            }
        }

        public DataValue toDataValue(int tick) {
            // The calendar is shared scratch state, so each use resets it to minDate before
            // stepping.
            calendar.setTime(minDate);
            calendar.add(deltaField.field, deltaField.delta * tick);
            return new DataValue(calendar.getTime());
        }

        public int getIndex(DataValue dataValue) {
            double value = dataValue.toDate().getTime() - minDate.getTime();
            double ratio = value / (maxDate.getTime() - minDate.getTime());
            // The elapsed share of the minDate to maxDate span is scaled to the slider maximum and
            // truncated, not rounded. Example: 99.9% of the span with max 100 gives 99.
            return (int) (DoubleSlider.this.getMaximum() * ratio);
        }

        public int getMajorSpacing() {
            return majorSpacing;
        }

        public String toString(int tick) {
            // Labels use the caller's DateFormat, not the Format that drives the step arithmetic.
            return displayFormat.format(toDataValue(tick).toDate());
        }

        /**
         * Counts increments from minDate until maxDate is reached, so each call walks the whole
         * scale.
         */
        public int getMax() {
            calendar.setTime(minDate);
            int delta = 0;
            while (calendar.getTime().before(maxDate)) {
                calendar.add(deltaField.field, deltaField.delta);
                delta++;
            }
            return delta;
        }
    }
}
