package com.qualara.vis.model.aesthetics;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.PositionModifierType;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A bar chart drawn through the public API: stacked groups pile up, the y scale holding their
 * sum, dodged ones stand side by side, and a histogram's bars rise with the counts of their bins.
 * Sales: Bonn 2, Lima 5, Oslo 3 (kind a) and 4 (kind b).
 */
public class BarChartPositionTest {

    @Test
    public void stackedGroupsPileUpAndTheScaleHoldsTheirSum() throws Exception {
        // The assertions take the runs as Bonn, Lima and Oslo, left to right, each stacked bar
        // being one run of columns.
        int[][] bars = coloredBars(draw(PositionModifierType.STACK, false));
        assertEquals(3, bars.length);
        // Oslo's pile, 3 + 4 = 7, is the tallest, and Bonn's 2 and Lima's 5 are measured against
        // it to within 0.02.
        assertEquals(2 / 7.0, bars[0][1] / (double) bars[2][1], 0.02);
        assertEquals(5 / 7.0, bars[1][1] / (double) bars[2][1], 0.02);
        // All piles stand on the same baseline, to within a pixel.
        assertEquals(bars[0][0], bars[2][0], 1);
    }

    @Test
    public void histogramBarsRiseWithTheCountsOfTheirBins() throws Exception {
        // sales 2, 3 and 4 fall into the bin from 2 to 5, sales 5 into the one from 5 to 8
        int[][] bars = coloredBars(draw(null, true));
        // Only two bins hold sales, so there are two runs.
        assertEquals(2, bars.length);
        // Bin 2–5 counts 3 sales and bin 5–8 counts one, so the second bar is a third as tall.
        assertEquals(1 / 3.0, bars[1][1] / (double) bars[0][1], 0.02);
    }

    @Test
    public void dodgedGroupsStandSideBySideInTheWidthOfTheirCategorysBar() throws Exception {
        // two kinds share a bar's 60px: Bonn's and Lima's bar is 30px wide, Oslo's a and b stand in 60px together
        int[][] bars = coloredBars(draw(PositionModifierType.DODGE, false));
        assertEquals(3, bars.length);
        // Bonn has only kind a, which gets half of the 60px shared by the two kinds.
        assertEquals(30, bars[0][2], 2);
        // Oslo's a and b bars touch, so they join into one run of columns 60px wide.
        assertEquals(60, bars[2][2], 2);
    }

    /**
     * @param modifier stacks or dodges the sales colored by kind (dodged bars 60px wide, not a share of the band);
     *        null for one color
     * @param histogram the sales binned by 3 from 2 and counted, instead of by city
     */
    private static BufferedImage draw(PositionModifierType modifier, boolean histogram) throws Exception {
        VisualizationSpecification vis = new VisualizationSpecification();
        EmbeddedSourceSpecification source = new EmbeddedSourceSpecification(new String[] { "city", "kind", "sales" },
                new Object[] { new String[] { "Oslo", "Lima", "Bonn", "Oslo" }, new String[] { "a", "a", "a", "b" },
                        new double[] { 3, 5, 2, 4 } });
        SpecificationConverter.setId(source, "source");
        vis.addData(source);
        SourceVariableSpecification city = new SourceVariableSpecification("city", source, true);
        SourceVariableSpecification kind = new SourceVariableSpecification("kind", source, true);
        SourceVariableSpecification sales = new SourceVariableSpecification("sales", source, false);
        vis.addVariable(city);
        vis.addVariable(kind);
        vis.addVariable(sales);
        StyleSpecification style = new StyleSpecification();
        SpecificationConverter.setId(style, "barStyle");
        // A fixed pixel width lets the dodged widths be checked in pixels; the other charts use
        // half the band.
        style.setWidth(new Length(modifier == PositionModifierType.DODGE ? "60px" : "50%"));
        // Red lets the histogram's bars, which have no color aesthetic, pass the colored-pixel
        // test.
        style.setColor(java.awt.Color.RED);
        vis.addStyle(style);
        IntervalSpecification bars = new IntervalSpecification();
        bars.setX(histogram ? sales : city);
        bars.setMainStyle(style);
        if (histogram) {
            BinStatisticSpecification bin = new BinStatisticSpecification();
            bin.setBinWidth(new DataValue[] { new DataValue(3) });
            bin.setBinStart(new DataValue[] { new DataValue(2) });
            bars.addStatistic(bin);
            bars.addStatistic(new SummaryStatisticSpecification(SummaryType.COUNT));
        } else {
            bars.setY(sales);
        }
        if (modifier != null) {
            bars.addAesthetic(new ColorAestheticSpecification(kind));
            bars.setPositionModifier(modifier);
        }
        GraphSpecification graph = new GraphSpecification();
        graph.addCoordinates(new CoordinatesSpecification(2));
        graph.addElement(bars);
        vis.addFrame(graph);
        Visualization visualization = VisualizationFactory.getInstance().makeVisualization(vis);
        visualization.setOutputSize(400, 300);
        return visualization.makeImage();
    }

    /** @return for each run of columns holding colored (not grey) pixels, left to right: {bottom, height, width} */
    private static int[][] coloredBars(BufferedImage image) {
        List<int[]> bars = new ArrayList<int[]>();
        boolean inBar = false;
        for (int x = 0; x < image.getWidth(); x++) {
            int top = -1;
            int bottom = -1;
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                // A pixel counts as colored when its channels differ by more than 60. White, black
                // and grey have equal channels, so background, axes and text are left out.
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
            if (top >= 0 && !inBar) {
                // A run starts at the first colored column after an uncolored one, as {bottom,
                // height, width 1}.
                bars.add(new int[] { bottom, bottom - top + 1, 1 });
            } else if (top >= 0) {
                int[] bar = bars.get(bars.size() - 1);
                // Since y grows downwards, the run keeps the lowest bottom and the tallest
                // column's height.
                bar[0] = Math.max(bar[0], bottom);
                bar[1] = Math.max(bar[1], bottom - top + 1);
                bar[2]++;
            }
            inBar = top >= 0;
        }
        return bars.toArray(new int[bars.size()][]);
    }
}
