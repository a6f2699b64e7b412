/*
 * Opens a dialog with two tabs, one for the templates in the Graphboard's template directory and
 * one for the user style sheets in its style sheet directory. Each tab is an anonymous Tab
 * subclass that supplies its items and four operations, and forwards those operations to a
 * TemplateManager or a StyleSheetManager made once each time the action runs. The shared Tab code
 * builds the list and the buttons, and it reloads the list after every press. The template manager
 * is built first; if that fails, the error goes to the handler and no dialog appears.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.graphboard.styleSheet.StyleSheet;
import com.qualara.vis.graphboard.styleSheet.StyleSheetManager;
import com.qualara.vis.graphboard.styleSheet.StylesheetLoader;
import com.qualara.vis.graphboard.template.util.TemplateManager;
import com.qualara.vis.template.TemplateFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Opens the manager of the user's templates and style sheets: a tab for each, listing them, with
 * import, export, rename and delete.
 */
public class ManagerTemplatesAndStyleSheetAction extends AbstractAction {

    private final Graphboard graphboard;

    public ManagerTemplatesAndStyleSheetAction(Graphboard graphboard) {
        this(graphboard, ActionInternationalization.getLocalizedMessage(ActionInternationalization.MANAGE_TEMPLATE_AND_STYLESHEET));
    }

    public ManagerTemplatesAndStyleSheetAction(Graphboard graphboard, String name) {
        super(name);
        this.graphboard = graphboard;
    }

    /** One tab: the list of the resources and the buttons that work on the chosen ones. */
    private abstract class Tab extends JPanel {
        /**
         * Holds the items exactly as items() returns them; the renderer shows each one through
         * name(), so the selection yields the items themselves and not their names.
         */
        final JList<Object> list = new JList<Object>();

        Tab() {
            super(new BorderLayout());
            // Only the text shown changes; selection and focus painting stay those of the default
            // renderer.
            list.setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                    return super.getListCellRendererComponent(l, name(value), index, selected, focus);
                }
            });
            add(new JScrollPane(list), BorderLayout.CENTER);
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            // The number passed with each button picks its branch in the listener's switch: 0
            // imports, 1 exports, 2 renames, and 3 or any other number deletes.
            buttons.add(button(GraphboardInternationalization.VIZ_RESOURCE_IMPORT, 0));
            buttons.add(button(GraphboardInternationalization.VIZ_RESOURCE_EXPORT, 1));
            buttons.add(button(GraphboardInternationalization.VIZ_RESOURCE_RENAME, 2));
            buttons.add(button(GraphboardInternationalization.VIZ_RESOURCE_DELETE, 3));
            add(buttons, BorderLayout.SOUTH);
            // Runs inside the constructor, so the list is filled as soon as the tab is built,
            // before any field initializers of a subclass run.
            refresh();
        }

        private JButton button(String key, final int operation) {
            JButton b = new JButton(GraphboardInternationalization.getLocalizedMessage(key));
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The selection is read when the button is pressed and comes in list order; it
                    // may be empty, and export and delete receive an empty list unchanged.
                    List<Object> chosen = list.getSelectedValuesList();
                    switch (operation) {
                    case 0:
                        importFiles();
                        break;
                    case 1:
                        export(chosen);
                        break;
                    case 2:
                        // Rename needs exactly one chosen item; with none or several, the press
                        // only reloads the list.
                        if (chosen.size() == 1) {
                            // The prompt starts from the item's shown name; a null answer leaves
                            // the item unchanged.
                            String name = ActionSupport.ask(graphboard,
                                    GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.RENAME_DIALOG_TITLE),
                                    name(chosen.get(0)));
                            if (name != null) {
                                rename(chosen.get(0), name);
                            }
                        }
                        break;
                    default:
                        delete(chosen);
                    }
                    // Reloads after every press, a cancelled rename included, so the list shows
                    // what items() returns after the operation.
                    refresh();
                }
            });
            return b;
        }

        void refresh() {
            try {
                // setListData installs a new model, which clears the earlier selection; if items()
                // throws, the error goes to the Graphboard's error handler and the list keeps its
                // former content.
                list.setListData(items().toArray());
            } catch (Exception e) {
                graphboard.getErrorHandler().handleThrowable(e);
            }
        }

        /** @return the name the list shows and the rename prompt starts from */
        String name(Object item) {
            return item.toString();
        }

        /**
         * Read afresh on each refresh; anything it throws is reported by refresh.
         */
        abstract Collection<?> items() throws Exception;

        abstract void importFiles();

        abstract void export(List<Object> chosen);

        abstract void rename(Object item, String name);

        abstract void delete(List<Object> chosen);
    }

    public void actionPerformed(ActionEvent e) {
        final TemplateManager templates;
        try {
            templates = new TemplateManager(graphboard, TemplateFactory.getLocalDirectoryInstance(graphboard.getTemplateDirectory()));
        } catch (Exception ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
            return;
        }
        // Each manager serves every press in its own tab for as long as this dialog lives.
        final StyleSheetManager styles = new StyleSheetManager(graphboard);
        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.VIZ_RESOURCE_TEMPLATE), new Tab() {
            Collection<?> items() throws Exception {
                // Builds a new directory instance on each refresh, so the list follows the
                // directory's current content.
                return Arrays.asList(TemplateFactory.getLocalDirectoryInstance(graphboard.getTemplateDirectory()).getTemplates());
            }

            void importFiles() {
                templates.handleImport();
            }

            void export(List<Object> chosen) {
                templates.handleExport(chosen);
            }

            void rename(Object item, String name) {
                templates.handleRename(item, name);
            }

            void delete(List<Object> chosen) {
                templates.handleDelete(chosen);
            }
        });
        tabs.addTab(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.VIZ_RESOURCE_STYLESHEET), new Tab() {
            Collection<?> items() throws Exception {
                // Only the user's style sheets are listed, read anew from the style sheet
                // directory on each refresh.
                return new StylesheetLoader(graphboard.getStylesheetDirectory()).getUserStyleSheets();
            }

            String name(Object item) {
                // Style sheets show their internationalized name instead of toString; the cast
                // requires every item from getUserStyleSheets to be a StyleSheet.
                return ((StyleSheet) item).getInternationalizedName();
            }

            void importFiles() {
                styles.handleImport();
            }

            void export(List<Object> chosen) {
                styles.handleExport(chosen);
            }

            void rename(Object item, String name) {
                styles.handleRename(item, name);
            }

            void delete(List<Object> chosen) {
                styles.handleDelete(chosen);
            }
        });
        // The dialog is owned by the Graphboard's window. This constructor makes a modeless
        // dialog, so actionPerformed returns as soon as the dialog is shown and the Graphboard
        // stays usable.
        JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(graphboard),
                GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.VIZ_RESOURCE_TITLE));
        dialog.getContentPane().add(tabs);
        // pack sizes the dialog to the tabs' preferred size before it is placed over the
        // Graphboard.
        dialog.pack();
        dialog.setLocationRelativeTo(graphboard);
        dialog.setVisible(true);
    }
}
