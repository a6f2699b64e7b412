/*
 * Builds a row of combo boxes that lets the user pick which data values the layers of one graph
 * show, and lays it over the target frame. Layers are grouped by the variable they depend on, or
 * by their own variable. Each group becomes one combo whose choices are the distinct value rows of
 * the group's columns. The panel is built lazily on paint or mouse press and repositioned over the
 * frame's first hit shape each time. Picking a choice runs a SetLayerValuesAction on the
 * visualization specification and notifies listeners through the base controller.
 */
package com.qualara.vis.implementation.swingControllers;

import com.qualara.vis.Visualization;
import com.qualara.vis.action.facet.LayerFilterInfo;
import com.qualara.vis.action.facet.LayerSelectionInfo;
import com.qualara.vis.action.facet.SetLayerValuesAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.exception.BadLabelColumnException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.AbstractController;
import com.qualara.vis.implementation.VisualizationComponentImpl;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.specification.interaction.LayerControllerSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.format.Format;
import com.qualara.vis.util.format.FormatBuilder;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LayerController extends AbstractController implements ActionListener {
    /**
     * Specification whose hit shapes place the panel and which a mouse hit must match: the frame
     * above the controller's target, or the top specification when there is no target.
     */
    private final Specification targetDisplaySpec;
    /**
     * Keyed by the id of each group's first layer variable, which is also the combo's action
     * command; insertion order fixes the left-to-right order of the combos. A non-empty map means
     * the panel has been built.
     */
    private Map<String, JComboBox> combos = new LinkedHashMap<String, JComboBox>();
    /**
     * Label text per combo, under the same keys as combos.
     */
    private Map<String, String> comboLabel = new HashMap<String, String>();
    private final JPanel main;
    private final LayerSpecification[] layers;
    /**
     * Graph that owns the first layer, passed to SetLayerValuesAction as its target; null when the
     * specification has no layers.
     */
    private GraphSpecification target;

    public LayerController(VisualizationComponentImpl _component, LayerControllerSpecification _spec) {
        super(_component, 1000);
        if(_spec.getTarget() != null) {
            targetDisplaySpec = _spec.getTarget().findAncestorOfType(FrameSpecification.class);
        } else {
            targetDisplaySpec =_spec.getTop();
        }
        layers = getLayersFromSingleGraph(_spec.getTop());
        target = layers.length > 0 ? layers[0].findAncestorOfType(GraphSpecification.class) : null;
        main = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        main.setBackground(Color.white);
    }
    /**
     * With zero or one layer the result is returned as is; otherwise only layers under the graph
     * of the first layer found are kept. For example, two layers in graph A (found first) and one
     * in graph B give A's two layers.
     */
    private static LayerSpecification[] getLayersFromSingleGraph(VisualizationSpecification _spec){
        LayerSpecification[] layers = _spec.findDescendantsOfType(LayerSpecification.class);
        if(layers.length < 2) {
            return layers;
        } else {
            GraphSpecification graph = layers[0].findAncestorOfType(GraphSpecification.class);
            return graph.findDescendantsOfType(LayerSpecification.class);           
        }
    }
    public void  mousePressed(MouseEvent evt) {
        if(!isReadyForEvent()) {
            return;
        }
        buildContents();
        // With no choices there is no panel, so the event is left unconsumed.
        if(combos.isEmpty()) {
            return;
        }
        // Only a hit on targetDisplaySpec shows the panel and consumes the event; clicks elsewhere
        // pass through.
        HitInfo hit = getHit(evt);
        if(hit != null) {
            setPanelBounds();
            if(!main.isVisible()) {
                main.setVisible(true);
            }
            evt.consume();
        }
    }
    public boolean canBeReused() {return false;}
    public javax.swing.JComponent getComponent() {return main;}
    /**
     * Runs its body only while combos is empty, so repeated paint calls build the panel once. If
     * no combos come out, or an exception is thrown before any combo is stored, the panel is not
     * added and the next call tries again.
     */
    private void buildContents()
    {
        if(layers == null || !combos.isEmpty()) {
            return;
        }
        try {
            makeCombos();
            if(combos.isEmpty()) {return;}
            for(String id : combos.keySet()) {
                JComboBox combo = combos.get(id);
                main.add(new JLabel(comboLabel.get(id)));
                main.add(combo);
            }
            this.component.getJComponent().add(main);
            // The panel starts visible only if the controller is active.
            main.setVisible(active);
            setPanelBounds();
        } catch(VisualizationException vex) {
            Log.warning("Error in processing: " + vex.toString());
        }
    }
    private void makeCombos() throws VisualizationException {
        Collection<LayerSelectionInfo> layerInfos = makeLayerInfos(component.getVisualization());
        if(layerInfos == null) {return;}
        Iterator<LayerSelectionInfo> iter = layerInfos.iterator();
        while(iter.hasNext()) {
            LayerSelectionInfo layerInfo = iter.next();
            JComboBox combo = makeComboBox(layerInfo);
            // A later group whose key equals an earlier one replaces that combo and label.
            String key = combo.getActionCommand();
            combos.put(key, combo);
            comboLabel.put(key, layerInfo.getLabel());
       }
    }
    /**
     * Items are the group's LayerFilterInfo choices, with the current one preselected. The action
     * command is the first layer variable's id, which actionPerformed uses to find this combo
     * again.
     */
    private JComboBox makeComboBox(LayerSelectionInfo _info) {
        Collection choices = _info.getChoices();
        JComboBox combo = new JComboBox (choices.toArray(new LayerFilterInfo[choices.size()]));
        combo.setSelectedItem(_info.getSelected());
        combo.setActionCommand(_info.getGroupLayers()[0].getVariable().getId());
        combo.addActionListener(this);
        return combo;
    }
    /**
     * Keys keep first-seen order. For example, layer L1 on variable a, L2 on b (which depends on
     * a) and L3 on c give {a: [L1, L2], c: [L3]}.
     */
    private static Map<VariableSpecification, List<LayerSpecification>> getLayerGroups(LayerSpecification[] _layer) {
        Map<VariableSpecification, List<LayerSpecification>> layersPerVariable = 
                new LinkedHashMap<VariableSpecification, List<LayerSpecification>>();
        for(int i = 0; i < _layer.length ; i++) {
            VariableSpecification key = _layer[i].getVariable().getDependsOn();
            if(key == null) {
                key = _layer[i].getVariable();
            }
            List<LayerSpecification> layers = layersPerVariable.get(key);
            if(layers == null) {
                layers = new LinkedList<LayerSpecification>();
                layersPerVariable.put(key, layers);
            }
            layers.add(_layer[i]);
        }
        return layersPerVariable;
    }
    private static String getName(LayerSpecification[] _layers) {
        //use last non-null label
        for(int i = _layers.length - 1; i >= 0; i--) {
            if(_layers[i].getVariable().getLabel() != null) {
                return _layers[i].getVariable().getLabel();
            }
        } 
        // Without any label, falls back to the source name of the last source variable, then to
        // the last layer's id; the array must be non-empty, which every group from getLayerGroups
        // is.
        for(int i = _layers.length - 1; i >= 0; i--) {
            VariableSpecification varspec = _layers[i].getVariable();
            if((varspec instanceof SourceVariableSpecification)) {
                return ((SourceVariableSpecification) varspec).getSourceName();
            }
        }
        return _layers[_layers.length -1].getId();
    }
    /**
     * Returns null rather than an empty collection when no group yields any choices; makeCombos
     * relies on this.
     */
    public static Collection<LayerSelectionInfo> makeLayerInfos(Visualization _viz) throws VisualizationException {
        Collection<LayerSelectionInfo> ret = new LinkedList<LayerSelectionInfo>();
        Map<VariableSpecification, List<LayerSpecification>> layersPerVariable = getLayerGroups(getLayersFromSingleGraph(_viz.getSpecification()));
        Iterator <List<LayerSpecification>> groupsAtVar = layersPerVariable.values().iterator();
        while (groupsAtVar.hasNext()) {
            List<LayerSpecification>  layerList = groupsAtVar.next();
            LayerSelectionInfo li = makeLayerSelectionInfo(layerList.toArray(new LayerSpecification[layerList.size()]),
                    _viz);
            if(li != null) {
                ret.add(li);
            }
        }
        return (ret.isEmpty() ? null : ret);
    }
    private static LayerSelectionInfo makeLayerSelectionInfo(LayerSpecification[] _layers, Visualization _viz) throws VisualizationException {
        Collection<LayerFilterInfo> choices = makeLayerFilterInfos(_layers, _viz);
        if(choices != null && (!choices.isEmpty())) {
            return new LayerSelectionInfo(choices, _layers, getName(_layers));
        } else {
            return null;
        }
    }
    /**
     * Builds parallel arrays, one entry per layer: the column id read from the data and the
     * layer's current value, used to mark the preselected choice.
     */
    private static Collection<LayerFilterInfo> makeLayerFilterInfos(LayerSpecification[] _layers, Visualization _viz) throws VisualizationException {
        String[] columns = new String[_layers.length];
        String[] initValues = new String[_layers.length];
        for(int i = 0; i < _layers.length; i++) {
            LayerSpecification layer = _layers[i];
            columns[i] = layer.getVariable().getId();
            initValues[i] = layer.getValue();
        }
        return getFilterInfos(columns, _layers, _viz, initValues);
    }
    /**
     * Looks the combo up by the action command set in makeComboBox; unknown commands are ignored.
     */
    public void actionPerformed(ActionEvent evt) {
        String id = evt.getActionCommand();
        JComboBox combo = combos.get(id);
        if(combo != null) {
            LayerFilterInfo info = (LayerFilterInfo) combo.getSelectedItem();
            setLayerValue(info);
        }
    }
    /**
     * The visualization is saved before the specification is changed. If modify throws, only a
     * warning is logged and notifyChanged is not called.
     */
    private void setLayerValue(LayerFilterInfo _info) {
        saveVisualization();
        SetLayerValuesAction act = new SetLayerValuesAction(_info.getVariables(), _info.getCategories());
        act.setTargetSpec(target);
        VisualizationSpecification vizSpec = component.getVisualization().getSpecification();
        try {
            act.modify(vizSpec);
            notifyChanged(act.modifiesStyles());
        } catch(VisualizationException vex) {
            Logger.getLogger("com.qualara.vis.implemtation").log(Level.WARNING, "Unable to set layer. ");
        }
    }
    /**
     * Turns each data row into one candidate choice that combines the values of all grouped
     * columns. Rows with any null value are dropped. The TreeSet keeps choices sorted and merges
     * rows that compare equal, so repeated value combinations give a single choice.
     */
    private static Collection <LayerFilterInfo> getFilterInfos(String[] _names, LayerSpecification[] _specs, Visualization _v, String[] _initValues)
            throws VisualizationException {
        Collection<LayerFilterInfo> ret = new TreeSet<LayerFilterInfo>();
        String[][] varArrays = new String[_names.length][];
        for(int i = 0; i < varArrays.length; i++) {
            varArrays[i] = _v.getColumnAsString(_names[i]);
        }
        // Only the first column is checked. Rows are counted by its length, so every other column
        // must be at least that long.
        if(varArrays[0] == null) {
            return null;
        }
        boolean[] hideCols = new boolean[_names.length];
        for(int i = 0; i < varArrays.length; i++) {
            // A column is hidden when its layer is explicitly invisible or all its values are the
            // same; a hidden column keeps its raw value but gets a null display value.
            hideCols[i] = Boolean.FALSE.equals(_specs[i].getVisible()) || areAllSame(varArrays[i]);
        }
        // With no layers the target id is empty.
        String targetId = _specs.length < 1 ? "" : _specs[0].findAncestorOfType(GraphSpecification.class).getId();
        Format[] formats = getFormat(_specs, _v);
        for(int i = 0; i < varArrays[0].length; i++) {
            String[] unformattedValues = new String[_names.length];
            String[] formattedValues = new String[_names.length];
            populateArrays(formattedValues, varArrays, i, unformattedValues, formats, hideCols);
            if(allValid(unformattedValues)) {
                // When every column is hidden, the first layer not explicitly invisible is
                // unhidden and the row is refilled. The flags change in place, so later rows see
                // the unhidden column and skip this branch.
                if(isAllTrue(hideCols)) {
                    if(adjustHideColumns(varArrays, _specs, hideCols)) {
                        populateArrays(formattedValues, varArrays, i, unformattedValues, formats, hideCols);
                    }
                }
                LayerFilterInfo info = new LayerFilterInfo(targetId, _names, unformattedValues, formattedValues);
                info.setSelected(_initValues);
                ret.add(info);
            }
        }
        return ret;
    }
    /**
     * Picks each layer's format in order: its display format child; else, if it has a label
     * variable, the visualization's format for the variable; else a default FormatSpecification.
     * Source variables then get a relabel map.
     */
    private static Format[] getFormat(LayerSpecification[] _specs, Visualization _v)
            throws VisualizationException {
        Format[] formats = new Format[_specs.length];
        for(int i = 0; i < _specs.length; i++) {
            LayerSpecification spec = _specs[i];
            VariableSpecification var = spec.getVariable();
            Locale locale =  spec.getTop().getLocale();
            FormatBuilder builder = new FormatBuilder(locale, null);
            formats[i] = builder.buildIfPresent(var.getDisplayFormatChild());
            VariableSpecification labelVar = var.getLabelVariable();
            if(formats[i] == null && labelVar != null) {
                // Requires the visualization to be a VisualizationImplementation; any other type
                // throws ClassCastException.
                formats[i] = ((VisualizationImplementation) _v).getVariableFormat(var.getId());
            }
            if(formats[i] == null) {
                formats[i] = builder.buildIfPresent(new FormatSpecification());
            }
            if(var instanceof SourceVariableSpecification) {
                getRelabelMap(formats[i], (SourceVariableSpecification) var, _v);
            }
        }
        return formats;
    }
    /**
     * Maps each value of the source column to the label column's value in the same row, over the
     * shorter of the two columns. A value seen with two different labels throws
     * BadLabelColumnException when the top specification's version is above 2.4001. Otherwise the
     * value is marked invalid and its later rows are skipped.
     */
    private static void getRelabelMap(Format _f, SourceVariableSpecification _spec, Visualization _v) throws VisualizationException {
        boolean isInvalidThrowingGrammar = _spec.getTop().getVersion() > 2.4001f;
        VariableSpecification labels = _spec.getLabelVariable();
        if(labels != null) {
            String[] field = _v.getColumnAsString(_spec.getId());
            String[] labelsArray = _v.getColumnAsString(_spec.getLabelVariable().getId());
            Collection<String> invalidLabels = new HashSet<String>();
            Map<String, String> rmap = new HashMap<String, String>();
            for(int j = 0, M = Math.min(field.length, labelsArray.length); j < M; j++) {
                if(invalidLabels.contains(field[j])) { continue; }
                String expected = rmap.get(field[j]);
                if( field[j] != null && expected != null && ! expected.equals(labelsArray[j])) {
                    if(isInvalidThrowingGrammar) {
                        throw new BadLabelColumnException(labels.getId(), _spec.getId());
                    }
                    invalidLabels.add(field[j]);
                    rmap.remove(field[j]);
                }
                rmap.put(field[j], labelsArray[j]);
            }
            _f.setRelabelMap(rmap);
        }
    }
    /**
     * Unhides only the first column whose layer is not explicitly invisible and returns true. It
     * returns false, leaving every column hidden, when all layers are explicitly invisible.
     */
    private static boolean adjustHideColumns(String[][] _varArrays, LayerSpecification [] _lsm, boolean[] _hideCols) {
        for(int i = 0; i < _varArrays.length; i++) {
            if(!Boolean.FALSE.equals(_lsm[i].getVisible())) {
                _hideCols[i] = false;
                return true;
            }
        }
        return false; //no columns visible.
    }
    /**
     * An empty array counts as all true.
     */
    private static boolean isAllTrue(boolean[] _hideCols) {
        boolean ret = true;
        for(int i = 0; i < _hideCols.length; i++) { ret &= _hideCols[i]; }
        return ret;
    }
    /**
     * Fills both arrays for data row _i: the raw value of each column and its formatted text,
     * which becomes null for hidden columns.
     */
    private static void populateArrays(String[] _values, String[][] _v, int _i,
                                       String[] _unformattedValues, Format[] _f, boolean[] _hide){
        for(int j = 0; j < _values.length; j++) {
            _unformattedValues[j] = _v[j][_i];
            _values[j] = getDisplayName(_f[j], _unformattedValues[j]);
            if(_hide[j]) { _values[j] = null;}
        }
    }
    /**
     * Falls back to the raw value when there is no format or the format gives null.
     */
    private static String getDisplayName(Format _f, String _orgName) {
        if(_f != null) {
            AString format = _f.format(_orgName);
            if(format != null) {
                return format.toString();
            }
        }
        return _orgName;
    }
    /**
     * Compares neighbours, treating two nulls as equal; empty or one-element arrays count as all
     * the same. For example, ["a", "a", null] returns false at index 2.
     */
    private static boolean areAllSame(String[] _v) {
        for(int i = 1; i < _v.length; i++) {
            if(_v[i] == null) {
                if(_v[i-1] != null) { return false;}
            } else {
                if(!_v[i].equals(_v[i-1])) {
                    return false;
                }
            }
        }
        return true;
    }
    private static boolean allValid(String[] _v) {
        for(String s : _v) {
            if(s == null) {
                return false;
            }
        }
        return true;
    }
    /**
     * Matches by identity, so only a hit whose specification is the same object as
     * targetDisplaySpec counts.
     */
    private HitInfo getHit(MouseEvent _evt) {
        Iterable<HitInfo> hits = getHits(_evt);
        for(HitInfo hit : hits) {
            if(targetDisplaySpec == hit.getSpecification()) {
                return hit;
            }
        }
        return null;
    }
    /**
     * Every paint re-places the panel so it follows zooming and panning of the view.
     */
    public void paintOverlay(Graphics2D g) {
        buildContents();
        setPanelBounds();
    }
    public void paintOverlayInactive(Graphics2D g) {
        buildContents();
        setPanelBounds();
    }
    /**
     * Before any combo exists the panel has not been added, so only the base state changes.
     */
    public void setActive(boolean _b)
    {
        super.setActive(_b);
        if(!(combos.isEmpty())) {
            main.setVisible(_b);
        }
    }
    /**
     * Puts the panel over the first shape found for the target, converted from visualization to
     * screen coordinates and made 2 pixels shorter. With no shapes the old bounds stay, but the
     * component is still revalidated.
     */
    private void setPanelBounds(){
        Log.finer("Setting panel bounds");
        HitInfo target = HitInfo.makeSimple(targetDisplaySpec);
        Collection<Shape> shapes = component.getHitDetector().getAllShapesFor(target, true);
        if(!shapes.isEmpty()) {
            Shape title = shapes.iterator().next();
            Rectangle rect = component.getNavigation().fromVisToScreen(title.getBounds());
            main.setBounds(new Rectangle(rect.x, rect.y, rect.width, rect.height-2));
        }
        Log.finer("revalidating component");
        component.getJComponent().revalidate();
    }
}
