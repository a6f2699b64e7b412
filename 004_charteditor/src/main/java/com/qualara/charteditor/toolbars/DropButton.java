package com.qualara.charteditor.toolbars;

import com.qualara.charteditor.component.ColorWellPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A colour button: its face shows the colour of the selection; a click drops down the colour wells,
 * and a picked colour is sent to the listeners as a DropApplyEvent.
 */
public class DropButton extends JButton {

    private final ButtonDrawer mDrawer;
    private final ColorWellPanel mWells;
    private Color mSelectColor;
    private Color mUserSelectedColor;

    public DropButton(ButtonDrawer drawer, ColorWellPanel wells) {
        mDrawer = drawer;
        mWells = wells;
        // The face is a fixed 24 by 24 icon, painted by the drawer in the current selection
        // colour.
        setIcon(new Icon() {
            public void paintIcon(Component c, Graphics g, int x, int y) {
                mDrawer.draw(g, x, y, getIconWidth(), getIconHeight(), mSelectColor);
            }

            public int getIconWidth() {
                return 24;
            }

            public int getIconHeight() {
                return 24;
            }
        });
        super.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // apply sends its DropApplyEvent to this listener too; without the check, a picked
                // colour would open the wells again.
                if (!(e instanceof DropApplyEvent)) {
                    dropDown();
                }
            }
        });
    }

    private void dropDown() {
        final JPopupMenu popup = new JPopupMenu();
        // Each drop-down points the wells' picker at this popup and button, replacing any earlier
        // picker.
        mWells.setPicker(c -> {
            popup.setVisible(false);
            apply(c);
        });
        popup.add(mWells);
        popup.show(this, 0, getHeight());
    }

    /** Takes the picked colour and tells the listeners to apply it. */
    public void apply(Color color) {
        // Only apply records the user's pick; setSelectColor alone changes the face, not
        // getUserSelectedColor.
        mUserSelectedColor = color;
        setSelectColor(color);
        // sent as is: fireActionPerformed would turn it into a plain ActionEvent
        DropApplyEvent event = new DropApplyEvent(this);
        for (ActionListener listener : getActionListeners()) {
            listener.actionPerformed(event);
        }
    }

    public void setSelectColor(Color color) {
        mSelectColor = color;
        repaint();
    }

    public Color getUserSelectedColor() {
        return mUserSelectedColor;
    }
}
