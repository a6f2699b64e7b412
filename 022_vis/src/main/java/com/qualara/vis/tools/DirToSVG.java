/*
 * A command-line tool that walks a directory tree for .xml visualization specifications and
 * renders each one to an SVG file. It then writes indexSVG.html, a table with one row per file.
 * Each row shows the SVG next to a .png reference of the same base name, both at the rendered
 * size. args[0] is the input directory; the optional args[1] is the output directory, which
 * otherwise defaults to the input.
 */
package com.qualara.vis.tools;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.processors.SVGProcessor;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.RecursiveFileIterator;

import java.awt.Dimension;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DirToSVG {

	private File input;
	private File output;
	private final VisualizationFactory factory = VisualizationFactory.getInstance();
	
	public static void main(String[] args) {
		new DirToSVG().run(args);
	}

	/**
	 * args[0] is required; calling with no arguments throws ArrayIndexOutOfBoundsException.
	 */
	private void run(String[] args) {
		input = new File(args[0]);
		if (args.length > 1) {
			output = new File(args[1]);
		} else {
			output = input;
		}
		// The same list order drives both the rendering loop and the HTML rows.
		List files = getFiles(input);
		Map filesSizes = new HashMap();
		Iterator iter = files.iterator();
		while (iter.hasNext()) {
			File f = (File) iter.next();
			try {
				// processFile catches its own exceptions and returns 600x400, so a size is
				// recorded even when rendering fails.
				Dimension d = processFile(f);
				filesSizes.put(f, d);
			} catch ( Exception ex) {
				System.out.println("Failed for " + f.getName());
				ex.printStackTrace();
			}
		}
		
		try {
			// The index is written at the top of the output directory, next to the SVG files.
			FileWriter writer = new FileWriter(new File(output,"indexSVG.html"));
			writer.write("<html><head><title>SVG TEST FOR FIREFOX</title></head>" +
					"<body><table border=2 bordercolor=blue>\n");
			Iterator fileIter = files.iterator();

			while(fileIter.hasNext()) {
				File file = (File) fileIter.next();
				String name = getSVGName(file);
				String displayName = getPNGName(file);
				Dimension d = (Dimension) filesSizes.get(file);
				// Dimension.getWidth returns a double, so the attributes read like "600.0".
				writer.write("<tr><td align='right'><object data='" + name + "' type='image/svg+xml' width='" +
						d.getWidth() + "' height='" + d.getHeight() + "'></object></td>");
				writer.write("<td><object data='" + displayName + "' type='image/png' width='" +
						d.getWidth() + "' height='" + d.getHeight() + "'></object></td></tr>");
				writer.write("<p>\n\n");
			}
			writer.write("\n</table></body></html>");
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches recursively. The ".xml" suffix test is case-sensitive, so a file ending in ".XML"
	 * is skipped.
	 */
	private List getFiles(File dir) {
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File parent, String fileName) {
				return fileName.endsWith(".xml");
			}
		};
		RecursiveFileIterator iter = new RecursiveFileIterator(dir,filter);
		List retVal = new LinkedList();
		while (iter.hasNext()) {
			retVal.add(iter.next());
		}
		return retVal;
	}

	private Dimension processFile(File file) {
		System.out.println("\n" + file.getAbsolutePath());
		try {
			VisualizationSpecification spec;
			spec = new VisualizationSpecification(new FileReader(file));
			// Every SVG is written directly into the output directory, not into matching
			// subdirectories, so two inputs with the same file name in different folders map to
			// the same SVG path.
			File svgFile = new File(output,getSVGName(file));

			Visualization visualization = factory.makeVisualization(spec);
			
			FileOutputStream svgWriter = new FileOutputStream(svgFile);
			SVGProcessor processor = new SVGProcessor(svgWriter);
			visualization.runProcessor(processor);
			svgWriter.close();
			
			// A null transform means identity; antialiasing is on and fractional metrics are off.
			// The size is measured after the SVG has been written.
			FontRenderContext context = new FontRenderContext(null,true,false);
			
	        return new Dimension(visualization.getOutputWidth(context),visualization.getOutputHeight(context));
		} catch (Exception e ){
			e.printStackTrace();
		}
		// Fallback size used whenever any step above throws.
		return new Dimension(600,400);
	}

	private String getSVGName(File file) {
		// Drops the last four characters (the ".xml" suffix): "bar.xml" becomes "bar.svg".
		return file.getName().substring(0,file.getName().length() - 4) + ".svg";
	}
	private String getPNGName(File file) {
		return file.getName().substring(0,file.getName().length() - 4) + ".png";
	}
}
