package com.qualara.vis.implementation;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.swingControllers.FullAnimationPanel;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.SpecificationChangeEvent;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.interaction.AnimationSpecification;
import com.qualara.vis.specification.interaction.AnimationTickMethod;
import com.qualara.vis.util.Log;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Plays the animation of a visualization's animation specification: the specification's start and
 * end are the window of values shown (the data are brushed or filtered to it); stepping moves the
 * window by the delta (dates by the delta's length, categories by one category), playing steps
 * forward once a second until the window reaches the last value. The play controls are shown in a
 * panel along the bottom of the component.
 */
public class AnimationController extends AbstractController {

    /**
     * While playing, the window steps once per second.
     */
    private static final int TICK_MILLIS = 1000;

    private final JPanel holder = new JPanel(new BorderLayout());

    private final Timer timer;

    private AnimationSpecification spec;

    private FullAnimationPanel panel;

    /** The values the window moves over: numbers or dates (as milliseconds), or categories. */
    private double min, max;

    private List<String> categories;

    private AnimationController(VisualizationComponentImpl component) {
        // Rank 900: offered events after the editing controllers (50 to 60).
        super(component, 900);
        // Runs on the Swing event thread. When a forward step cannot move, playing stops at the
        // end.
        timer = new Timer(TICK_MILLIS, new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!step(1)) {
                    stop();
                }
            }
        });
        // Transparent, so the chart shows around the controls.
        holder.setOpaque(false);
        // Finds the specification and builds the panel now. The holder joins the component only at
        // the first paint, in placePanel.
        specificationWasReplaced();
    }

    /** @return the animation controller of the component (it follows the component's specification) */
    public static AnimationController makeAnimationController(VisualizationComponentImpl component) {
        return new AnimationController(component);
    }

    /** @return the animation specification played, or null when the visualization has none */
    public AnimationSpecification getSpecification() {
        return spec;
    }

    @Override
    public JComponent getComponent() {
        return holder;
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        if (!active) {
            stop();
        }
        // The holder stays hidden while there is no specification to play.
        holder.setVisible(active && panel != null);
    }

    /**
     * Finds the animation specification again (a null event: the controllers were discarded);
     * the controller's own steps keep the panel.
     */
    @Override
    public void specificationChanged(SpecificationChangeEvent event) {
        // The controller's own steps change only the start and end, so the search is skipped for
        // them.
        if (event != null && event.getSource() == this) {
            return;
        }
        findSpecification();
    }

    @Override
    public void specificationWasReplaced() {
        findSpecification();
    }

    @Override
    public void paintOverlay(Graphics2D g) {
        // Runs on every paint, active or not, so the panel follows changes in the component's
        // size.
        placePanel();
    }

    @Override
    public void paintOverlayInactive(Graphics2D g) {
        placePanel();
    }

    private void findSpecification() {
        Visualization vis = component.getVisualization();
        AnimationSpecification found = null;
        VisualizationSpecification top = vis == null ? null : vis.getSpecification();
        if (top != null) {
            AnimationSpecification[] specs = top.findDescendantsOfType(AnimationSpecification.class);
            // Only the first animation specification found is played.
            found = specs.length > 0 ? specs[0] : null;
        }
        // Same object: the panel, the range and the play state are kept.
        if (found == spec) {
            return;
        }
        // Playing never carries over to a new specification.
        stop();
        spec = found;
        holder.removeAll();
        panel = null;
        if (spec != null) {
            readRange();
            panel = makePanel();
            holder.add(panel, BorderLayout.CENTER);
        }
        holder.setVisible(active && panel != null);
        holder.revalidate();
    }

    private FullAnimationPanel makePanel() {
        DateFormat format = dateFormat();
        SortedSet<String> ordered = categories == null ? null : new TreeSet<String>(categories);
        DataValue first = spec.getStart();
        DataValue last = spec.getEnd();
        // Number and date columns show the read min and max as the panel's ends. Category columns
        // show the specification's start and end.
        if (categories == null) {
            first = value(min);
            last = value(max);
        }
        // The default locale is used when there is no top specification or it has no locale.
        Locale locale = spec.getTop() == null ? Locale.getDefault() : spec.getTop().getLocale();
        return new FullAnimationPanel(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // A single action switches between play and pause.
                if (timer.isRunning()) {
                    stop();
                } else {
                    timer.start();
                    panel.setPlaying(true);
                }
            }
        }, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                step(1);
            }
        }, new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                step(-1);
            }
        }, first, last, format, ordered, locale == null ? Locale.getDefault() : locale, AnimationTickMethod.FULL,
                null, timer);
    }

    private void stop() {
        timer.stop();
        if (panel != null) {
            panel.setPlaying(false);
        }
    }

    /**
     * Moves the window one step forward (direction 1) or back (-1).
     *
     * @return whether it moved (false at either end of the values)
     */
    private boolean step(int direction) {
        if (spec == null || !isActive()) {
            return false;
        }
        DataValue start = spec.getStart();
        DataValue end = spec.getEnd();
        DataValue[] moved;
        if (categories != null) {
            moved = moveCategories(categories, start, end, direction);
        } else {
            // A date pattern means the values are dates held as milliseconds.
            moved = moveWindow(start, end, spec.getDelta(), direction, min, max, dateFormat() != null);
        }
        if (moved == null) {
            return false;
        }
        spec.setStart(moved[0]);
        spec.setEnd(moved[1]);
        // This controller is the event's source, so its own specificationChanged ignores the
        // event.
        spec.getTop().fireSpecificationChangedEvent(new SpecificationChangeEvent(this, "animation"));
        return true;
    }

    /**
     * @return the window [start, end] moved by the delta (dates: by its length in milliseconds),
     *         or null when it would leave [min, max]
     */
    static DataValue[] moveWindow(DataValue start, DataValue end, DataValue delta, int direction,
            double min, double max, boolean dates) {
        if (start == null || end == null || delta == null) {
            return null;
        }
        double by = delta.toDouble();
        if (dates) {
            // A date moves by the delta's length: days (plain numbers count as days) or seconds.
            by = delta.getType() == DataValueType.SECONDS ? by * 1000d : by * 86400000d;
        }
        by *= direction;
        // Example: delta 7 on dates moves both ends by 7 × 86,400,000 = 604,800,000 ms. A delta of
        // 30 SECONDS moves them by 30,000 ms.
        double from = start.toDouble() + by;
        double to = end.toDouble() + by;
        // A zero or NaN step is refused, so playing cannot run forever in place. The end test uses
        // the window before the move, so a step may overshoot. Example: max 10, window [8, 9],
        // delta 5 gives [13, 14]; the next forward step is refused.
        if (by == 0 || Double.isNaN(by) || (direction > 0 && end.toDouble() >= max)
                || (direction < 0 && start.toDouble() <= min)) {
            return null;
        }
        if (dates) {
            // Dates are rounded to whole milliseconds.
            return new DataValue[] {new DataValue(new Date(Math.round(from))), new DataValue(new Date(Math.round(to)))};
        }
        // The value types of start and end are kept.
        return new DataValue[] {new DataValue(from, start.getType()), new DataValue(to, end.getType())};
    }

    /**
     * @return the window of categories moved by one category, or null at either end
     */
    static DataValue[] moveCategories(List<String> categories, DataValue start, DataValue end, int direction) {
        // A null start counts as the first category, and a null end equals the start, giving a
        // one-category window. A value not among the categories blocks the move.
        int from = start == null ? 0 : categories.indexOf(start.toString());
        int to = end == null ? from : categories.indexOf(end.toString());
        if (from < 0 || to < 0) {
            return null;
        }
        from += direction;
        to += direction;
        // The whole window must stay inside the list. With [a, b, c] and window [b, c], forward is
        // refused and back gives [a, b].
        if (from < 0 || to < 0 || from >= categories.size() || to >= categories.size()) {
            return null;
        }
        return new DataValue[] {new DataValue(categories.get(from), DataValueType.STRING),
            new DataValue(categories.get(to), DataValueType.STRING)};
    }

    private DataValue value(double v) {
        // Date values when a date pattern is set, otherwise plain numbers.
        return dateFormat() != null ? new DataValue(new Date(Math.round(v))) : new DataValue(v);
    }

    private DateFormat dateFormat() {
        String pattern = spec == null ? null : spec.getInputDateFormatPattern();
        // Locale.US keeps the parsing of month and day names independent of the user's locale. A
        // new format is made on every call.
        return pattern == null ? null : new SimpleDateFormat(pattern, Locale.US);
    }

    /** Reads the range of the animated column: its numbers, dates or (else) categories. */
    private void readRange() {
        // Until a value parses, min stays positive infinity and max negative infinity. A column
        // with no parsable value keeps them so.
        min = Double.POSITIVE_INFINITY;
        max = Double.NEGATIVE_INFINITY;
        categories = null;
        String column = spec.getSourceColumnName();
        Visualization vis = component.getVisualization();
        if (column == null || spec.getSource() == null || vis == null) {
            return;
        }
        DateFormat format = dateFormat();
        // A TreeSet keeps the categories unique and in string order, so "10" comes before "9".
        TreeSet<String> values = new TreeSet<String>();
        boolean numeric = true;
        try {
            Source source = vis.getSource(spec.getSource().getId());
            if (source == null) {
                return;
            }
            // Only the animated column is read.
            Iterator<? extends Row> rows = source.iterator(Collections.singleton(column));
            while (rows.hasNext()) {
                String text = rows.next().getString(column);
                // Null cells count neither as categories nor as numbers.
                if (text == null) {
                    continue;
                }
                values.add(text);
                double v;
                try {
                    // Numbers are trimmed before parsing. Dates are parsed by the pattern, which
                    // may ignore trailing text.
                    v = format != null ? format.parse(text).getTime() : Double.parseDouble(text.trim());
                } catch (ParseException e) {
                    // One unparsable value makes the whole column categories. The values that did
                    // parse still set min and max.
                    numeric = false;
                    continue;
                } catch (NumberFormatException e) {
                    numeric = false;
                    continue;
                }
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        } catch (VisualizationException e) {
            // After a failed read, the range and categories read so far are kept.
            Log.warning("Unable to read the animation values: " + e.getMessage());
        }
        // A sort method forces categories even for a numeric column, in string order.
        if (!numeric || spec.getSortMethod() != null) {
            categories = new ArrayList<String>(values);
        }
    }

    private void placePanel() {
        if (panel == null) {
            return;
        }
        JComponent host = component.getJComponent();
        // The holder joins the host at the first paint that has a panel.
        if (holder.getParent() == null) {
            host.add(holder);
            holder.setVisible(active);
        }
        int height = panel.getDefaultHeight();
        Dimension size = host.getSize();
        // Bounds are set only when the width or position changes. For example, a host of 800×600
        // with a panel height of 40 puts the holder at (0, 560), sized 800×40.
        if (holder.getWidth() != size.width || holder.getY() != size.height - height) {
            holder.setBounds(0, size.height - height, size.width, height);
            holder.revalidate();
        }
    }
}
