/*
 * Builds every agent worker for the chart editor and offers lookups over the workers held in the
 * inherited fSpecifications structure, which is walked as a collection of Vectors of AgentWorker.
 * The constructor only instantiates agents with this factory as argument and keeps no reference to
 * them. The lookups therefore find an agent only once it has been placed in fSpecifications.
 * Workers whose spec is MenuItemEvent are collected once and cached. That cache drives menu
 * enable-state refreshes and the searches by Action object or action id. finishInPlaceEdit
 * searches all workers for the in-place text editor and ends its edit.
 */
package com.qualara.charteditor.factory;

import com.qualara.charteditor.Constants;
import com.qualara.charteditor.EditorInfo;
import com.qualara.charteditor.MyEditor;
import com.qualara.charteditor.factory.agents.AnchoredTextAgent;
import com.qualara.charteditor.factory.agents.ApplyTemplateAgent;
import com.qualara.charteditor.factory.agents.BinElementAgent;
import com.qualara.charteditor.factory.agents.BringToFrontAgent;
import com.qualara.charteditor.factory.agents.ChartOptionsAgent;
import com.qualara.charteditor.factory.agents.ClearSelectionAgent;
import com.qualara.charteditor.factory.agents.ContextMenuAgent;
import com.qualara.charteditor.factory.agents.CopyAgent;
import com.qualara.charteditor.factory.agents.CopyChartAgent;
import com.qualara.charteditor.factory.agents.CursorChangeAgent;
import com.qualara.charteditor.factory.agents.CutAgent;
import com.qualara.charteditor.factory.agents.DataIdentificationAgent;
import com.qualara.charteditor.factory.agents.DataValueLabelsAgent;
import com.qualara.charteditor.factory.agents.DeleteAgent;
import com.qualara.charteditor.factory.agents.DiagonalChartsAgent;
import com.qualara.charteditor.factory.agents.DragElementAgent;
import com.qualara.charteditor.factory.agents.EditAxisAgent;
import com.qualara.charteditor.factory.agents.EditLegendTargetAgent;
import com.qualara.charteditor.factory.agents.EquRefLineAgent;
import com.qualara.charteditor.factory.agents.ExplodeSliceAgent;
import com.qualara.charteditor.factory.agents.ExportChartXmlAgent;
import com.qualara.charteditor.factory.agents.FitLineSubgroupAgent;
import com.qualara.charteditor.factory.agents.FloatingTextAgent;
import com.qualara.charteditor.factory.agents.FootnoteTextAgent;
import com.qualara.charteditor.factory.agents.GotoCaseAgent;
import com.qualara.charteditor.factory.agents.HelpAboutAgent;
import com.qualara.charteditor.factory.agents.HelpHomePageAgent;
import com.qualara.charteditor.factory.agents.HelpTopicsAgent;
import com.qualara.charteditor.factory.agents.HelpTutorialPageAgent;
import com.qualara.charteditor.factory.agents.HorzAxisAgent;
import com.qualara.charteditor.factory.agents.HorzRefLineAgent;
import com.qualara.charteditor.factory.agents.InPlaceEditAgent;
import com.qualara.charteditor.factory.agents.KeystrokeSelectAgent;
import com.qualara.charteditor.factory.agents.LargeButtonAgent;
import com.qualara.charteditor.factory.agents.LassoSelectAgent;
import com.qualara.charteditor.factory.agents.LineMarkersAgent;
import com.qualara.charteditor.factory.agents.MouseAgent;
import com.qualara.charteditor.factory.agents.MoveElementAgent;
import com.qualara.charteditor.factory.agents.MultipleSelectAgent;
import com.qualara.charteditor.factory.agents.NudgeItemAgent;
import com.qualara.charteditor.factory.agents.PasteAgent;
import com.qualara.charteditor.factory.agents.RedoAgent;
import com.qualara.charteditor.factory.agents.RescaleChartAgent;
import com.qualara.charteditor.factory.agents.Rotate3dAgent;
import com.qualara.charteditor.factory.agents.RotationChartAgent;
import com.qualara.charteditor.factory.agents.SaveTemplateAgent;
import com.qualara.charteditor.factory.agents.ScaleTo100;
import com.qualara.charteditor.factory.agents.ScaleToDataAgent;
import com.qualara.charteditor.factory.agents.SelectAgent;
import com.qualara.charteditor.factory.agents.SelectAllAgent;
import com.qualara.charteditor.factory.agents.SelectChartAgent;
import com.qualara.charteditor.factory.agents.SelectGroupAgent;
import com.qualara.charteditor.factory.agents.SelectThisAgent;
import com.qualara.charteditor.factory.agents.SendToBackAgent;
import com.qualara.charteditor.factory.agents.ShowDerivedAxisAgent;
import com.qualara.charteditor.factory.agents.ShowErrorBarAgent;
import com.qualara.charteditor.factory.agents.ShowFitAgent;
import com.qualara.charteditor.factory.agents.ShowGridAgent;
import com.qualara.charteditor.factory.agents.ShowInnerFrameAgent;
import com.qualara.charteditor.factory.agents.ShowInterpolationLineAgent;
import com.qualara.charteditor.factory.agents.ShowLegendAgent;
import com.qualara.charteditor.factory.agents.ShowNormalCurveAgent;
import com.qualara.charteditor.factory.agents.ShowOuterFrameAgent;
import com.qualara.charteditor.factory.agents.ShutdownAgent;
import com.qualara.charteditor.factory.agents.SwapAxisAgent;
import com.qualara.charteditor.factory.agents.TitleTextAgent;
import com.qualara.charteditor.factory.agents.UndoAgent;
import com.qualara.charteditor.factory.agents.VertAxisAgent;
import com.qualara.charteditor.factory.agents.VertRefLineAgent;
import com.qualara.charteditor.factory.agents.ViewChartBarAgent;
import com.qualara.charteditor.factory.agents.ViewEditBarAgent;
import com.qualara.charteditor.factory.agents.ViewElementBarAgent;
import com.qualara.charteditor.factory.agents.ViewFormatBarAgent;
import com.qualara.charteditor.factory.agents.ViewPaletteWinAgent;
import com.qualara.charteditor.factory.agents.ViewStatusBarAgent;
import com.qualara.charteditor.factory.agents.ZAxisAgent;
import com.qualara.charteditor.util.CETracer;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Action;

/**
 * Manages all the AgentWorkers
 */
public class AgentFactory extends AFactory implements Constants 
{
    /**
     * Lazily filled cache of the workers whose spec is exactly MenuItemEvent. It stays null until
     * the first menu-related lookup.
     */
    Vector mWorkersByMenuItemEvent = null;

	public AgentFactory() 
    {
		// The first group of agents handles mouse, keyboard, selection, editing and shutdown. The
		// later group, under the existing comment, is bound to menu actions.
		new CursorChangeAgent(this);
		new DragElementAgent(this);
        new MouseAgent(this);
        new KeystrokeSelectAgent(this);
        new NudgeItemAgent(this);
        new MoveElementAgent(this);
        new ContextMenuAgent(this);
        new ClearSelectionAgent(this);
		new DeleteAgent(this);
        new UndoAgent(this);
        new RedoAgent(this);
        new SelectAgent(this);
        new SelectChartAgent(this);
        new SelectThisAgent(this);
        new SelectGroupAgent(this);
        new SelectAllAgent(this);
        new InPlaceEditAgent(this);
        new EditAxisAgent(this);
        new EditLegendTargetAgent(this);
        new ShutdownAgent(this);
        
        //Menu-driven agents
        new AnchoredTextAgent(this);
        new ApplyTemplateAgent(this);
        new BringToFrontAgent(this);
        new ChartOptionsAgent(this);
        new CopyAgent(this);
        new CopyChartAgent(this);
        new CutAgent(this);
        new DataIdentificationAgent(this);
        new DataValueLabelsAgent(this);
        new ExplodeSliceAgent(this);
        new ExportChartXmlAgent(this);
        new FitLineSubgroupAgent(this);
        new FloatingTextAgent(this);
        new HelpAboutAgent(this);
        new HelpTutorialPageAgent(this);
        new HelpHomePageAgent(this);
        new HelpTopicsAgent(this);
        new HorzAxisAgent(this);
        new HorzRefLineAgent(this);
        new LargeButtonAgent(this);
        new LineMarkersAgent(this);
        new MultipleSelectAgent(this);
        new PasteAgent(this);
        new RotationChartAgent(this);
        new SaveTemplateAgent(this);
        new SendToBackAgent(this);
        new ShowDerivedAxisAgent(this);
        new ShowFitAgent(this);
        new ShowInterpolationLineAgent(this);
        new ShowInnerFrameAgent(this);
        new ShowLegendAgent(this);
        new ShowOuterFrameAgent(this);
        new SwapAxisAgent(this);
        new VertAxisAgent(this);
        new VertRefLineAgent(this);
        new ViewChartBarAgent(this);
        new ViewElementBarAgent(this);
        new ViewEditBarAgent(this);
        new ViewFormatBarAgent(this);
        new ViewPaletteWinAgent(this);
        new ViewStatusBarAgent(this);
        new ZAxisAgent(this);
        new TitleTextAgent(this);
        new FootnoteTextAgent(this);
        new ShowGridAgent(this);
        new ShowErrorBarAgent(this);
        new EquRefLineAgent(this);
        new GotoCaseAgent(this);
        new DiagonalChartsAgent(this);
        new Rotate3dAgent(this);
        new LassoSelectAgent(this);
        new ScaleTo100(this);
        new RescaleChartAgent(this);
        new ScaleToDataAgent(this);
        new BinElementAgent(this);
        new ShowNormalCurveAgent(this);
    }

	/**
	 * Ignores editorInfo and delegates to the inherited create with the spec alone.
	 */
	public Object Create(Object spec,EditorInfo editorInfo) throws Exception
	{
		return super.create(spec);
	}

	/**
	 * Computed on the first call and reused afterwards. Workers added to fSpecifications later are
	 * not seen through this cache. If the event class cannot be loaded, ClassNotFoundException
	 * reaches the callers, which catch and log it.
	 */
	private Vector getWorkersByMenuItemEvent() 
		throws ClassNotFoundException 
	{
        if (mWorkersByMenuItemEvent == null) 
        {
            mWorkersByMenuItemEvent = getWorkersBySpec(Class.forName("com.qualara.charteditor.events.MenuItemEvent"));
        }
        return mWorkersByMenuItemEvent;
    }

    public void updateMenuItemEnableState(EditorInfo editorInfo) 
    {
        // One try wraps the whole loop. An exception from any worker stops the refresh of the
        // remaining workers for this call and is only traced.
        try {
            Vector workerVector = getWorkersByMenuItemEvent();
            for (int i = 0; i < workerVector.size(); i++) 
            {
                AgentWorker agentWorker = (AgentWorker) workerVector.elementAt(i);
                // The three select agents are skipped, so their enabled state is never changed by
                // this refresh.
                if (!(agentWorker instanceof SelectThisAgent)
                        && !(agentWorker instanceof SelectGroupAgent)
                        && !(agentWorker instanceof SelectAllAgent)) {
                    agentWorker.updateEnableState(editorInfo);
                }
            }
        } catch (Exception e) {
        	CETracer.printStackTrace(e, MyEditor.debug);
        }
        
    }

    /**
     * Returns a new Vector of every non-null worker whose getSpec equals the given class, in the
     * order the nested enumerations yield them. Null inner Vectors are skipped. A subclass of spec
     * does not match, since Class.equals compares exact classes. An empty Vector comes back when
     * nothing matches.
     */
    public Vector getWorkersBySpec(Class spec) {

        Vector agentWorkers = new Vector();
        // Walk the specs
        Enumeration tLevels = fSpecifications.elements();
        while (tLevels.hasMoreElements()) 
        {
            Vector innerLoop = (Vector)tLevels.nextElement();
            if (innerLoop != null) {
                Enumeration tInnerLevels = innerLoop.elements();
                while (tInnerLevels.hasMoreElements()) 
                {
                    AgentWorker tWorker = (AgentWorker)tInnerLevels.nextElement();
                    // An exception from one worker's getSpec is traced and the walk continues with
                    // the next worker.
                    try 
                    {
                        if (tWorker != null) 
                        {
                            if (spec.equals(tWorker.getSpec())) 
                            {
                            	agentWorkers.add(tWorker);
                            }
                        }
                    } 
                    catch (Exception e) 
                    {
                    	CETracer.printStackTrace(e, MyEditor.debug);
                    }
                }
            }
        }
        return agentWorkers;
    }

    public void finishInPlaceEdit(EditorInfo info)
    {
    	InPlaceEditAgent agent = null;
        Enumeration tLevels = fSpecifications.elements();
        while (tLevels.hasMoreElements()) 
        {
            Vector innerLoop = (Vector)tLevels.nextElement();
            if (innerLoop != null) 
            {
                Enumeration tInnerLevels = innerLoop.elements();
                while (tInnerLevels.hasMoreElements()) 
                {
                    AgentWorker tWorker = (AgentWorker)tInnerLevels.nextElement();
                    if (tWorker != null) 
                    {
                    	if (tWorker instanceof InPlaceEditAgent)
                    	{
                    		agent = (InPlaceEditAgent) tWorker;
                    		// This break leaves only the inner loop, so the outer walk goes on. If
                    		// a later level also holds an InPlaceEditAgent, that one replaces the
                    		// earlier match.
                    		break;
                    	}
                    }
                }
            }
        }
            // With no in-place edit agent found, nothing happens and the palette is not
            // re-enabled. Otherwise the edit is ended first and the palette is enabled afterwards.
            if (agent != null)
            {
                agent.finishEdit();
                info.getPaletteMgr().enablePalette(true);
            }
    }
    
    /**
     * Finds the menu worker whose action for its own action id is the same Action object as the
     * one given. Identity (==) is used, not equals, so an equal but separate Action does not
     * match. The first match in cache order wins. Null is returned when none matches or an
     * exception is traced.
     */
    public AgentWorker getWorkerByMenuAction(Action action, EditorInfo info)
    {
        try {
            Vector workerVector = getWorkersByMenuItemEvent();
            for (int i = 0; i < workerVector.size(); i++) 
            {
                AgentWorker agentWorker = (AgentWorker) workerVector.elementAt(i);
                if (action == agentWorker.getAction(agentWorker.getActionId(), info))
                {
                	return agentWorker;
                }
            }
        } catch (Exception e) {
        	CETracer.printStackTrace(e, MyEditor.debug);
        }
    	return null;
    }
    
    /**
     * Returns the first cached menu worker whose action id equals actionId. A null actionId throws
     * inside the try, which is traced, and null is returned. Null is also returned when no worker
     * matches.
     */
    public AgentWorker getWorkerByActionId(String actionId, EditorInfo info)
    {
        try {
            Vector workerVector = getWorkersByMenuItemEvent();
            for (int i = 0; i < workerVector.size(); i++) 
            {
                AgentWorker agentWorker = (AgentWorker) workerVector.elementAt(i);
                if (actionId.equals(agentWorker.getActionId()))
                {
                	return agentWorker;
                }
            }
        } catch (Exception e) {
        	CETracer.printStackTrace(e, MyEditor.debug);
        }
    	return null;
    }

}
