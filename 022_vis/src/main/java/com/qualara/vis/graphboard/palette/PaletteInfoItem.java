package com.qualara.vis.graphboard.palette;

import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelEvent;
import com.qualara.vis.graphboard.vismodel.NviznModelEventListener;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;

import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * The info palette's item naming the selected item of the chart (its kind and id); it opens a frame
 * with the selected item's specification (F2 in edit mode opens it too).
 */
public class PaletteInfoItem extends PaletteItem implements NviznModelEventListener {

    private final Graphboard graphboard;
    private final JButton button = new JButton();

    public PaletteInfoItem(Graphboard graphboard) {
        this.graphboard = graphboard;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The button has just been clicked, so it is on screen. The window is centred on
                // the point just below the button.
                Point p = button.getLocationOnScreen();
                showSelectionFrame(button.getGraphicsConfiguration(), new Point(p.x, p.y + button.getHeight()));
            }
        });
        graphboard.getModel().addListener(this);
        // The item registers with the model and the Graphboard while still under construction, so
        // either may call back before the constructor ends.
        graphboard.setPaletteInfoItem(this);
        // Sets the text for whatever is selected when the item is made.
        update();
    }

    protected JComponent getComponent() {
        return button;
    }

    public void modelChanged(NviznModelEvent event) {
        // Other events leave the text as it is.
        if (event.getType() == NviznModelEvent.HIT_CHANGE || event.getType() == NviznModelEvent.SPECIFICATION_CHANGED) {
            update();
        }
    }

    private void update() {
        button.setText(describe(graphboard.getModel().getHitItem()));
    }

    /** @return the kind and id of the hit item, or the "nothing selected" text */
    static String describe(HitInfo hit) {
        if (hit == null || hit.getSpecification() == null) {
            return PaletteInternationalization.getLocalizedMessage("noSelection");
        }
        Specification spec = hit.getSpecification();
        // The trailing "Specification" is removed from the class name. For example, a
        // LabelSpecification with id "t1" gives "Label t1". A class not ending in "Specification"
        // keeps its whole name.
        String kind = spec.getClass().getSimpleName().replaceFirst("Specification$", "");
        return spec.getId() == null ? kind : kind + " " + spec.getId();
    }

    /**
     * Shows a window centred on the point with the selected item's specification; it closes when
     * it loses the focus.
     */
    public void showSelectionFrame(GraphicsConfiguration config, Point center) {
        HitInfo hit = graphboard.getModel().getHitItem();
        // Only an AbstractSpecification is shown as XML. Anything else shows the button's text.
        // The area is 12 rows by 48 columns.
        JTextArea text = new JTextArea(hit != null && hit.getSpecification() instanceof AbstractSpecification
                ? ((AbstractSpecification) hit.getSpecification()).toXml() : describe(hit), 12, 48);
        text.setEditable(false);
        final JWindow window = new JWindow(SwingUtilities.getWindowAncestor(button), config);
        window.getContentPane().add(new JScrollPane(text));
        window.pack();
        // The top-left corner is the centre minus half the size. For example, a 400 x 200 window
        // centred at (500, 300) is placed at (300, 200).
        window.setLocation(center.x - window.getWidth() / 2, center.y - window.getHeight() / 2);
        window.addWindowFocusListener(new java.awt.event.WindowAdapter() {
            public void windowLostFocus(java.awt.event.WindowEvent e) {
                window.dispose();
            }
        });
        window.setVisible(true);
        // The focus goes to the text, so the window closes once the focus moves anywhere else.
        text.requestFocusInWindow();
    }
}
