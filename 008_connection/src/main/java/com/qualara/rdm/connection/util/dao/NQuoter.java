package com.qualara.rdm.connection.util.dao;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.regex.Pattern;

/**
 * Converts a file line by line, keeping '' (quoted quote, SQL literal)
 * intact while the other replacement is applied.
 *
 */
public class NQuoter{

    private static Pattern m_pattern = Pattern.compile("('')");
    private static Pattern m_pattern2 = Pattern.compile("");
    private static final String HOLDER = "!!holder!!";
    private static Pattern m_pattern3 = Pattern.compile(HOLDER);

    /**
    * Applies the replacement to a line; instances of '' (quoted quote)
    * are held aside and restored afterwards.
    * @param lineIn an input string
    * @return a string
    */
    public static String nQuote(String lineIn) {
        String withHeld = m_pattern.matcher(lineIn).replaceAll(HOLDER);
        String replaced = m_pattern2.matcher(withHeld).replaceAll("");
        String done = m_pattern3.matcher(replaced).replaceAll("''");
        return (done);
    }

    public static void main(String[] args) {
        try {
            System.setProperty("file.encoding","UTF-8");
            Writer out = new PrintWriter(System.out);
            if (args.length > 1 && args[1].equals("-out")) {
                out = new FileWriter(args[2]);
            }

            PrintWriter printWriter = new PrintWriter(out);
            String filePath = args[0];
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String line = reader.readLine();
            while (line != null) {
                line = NQuoter.nQuote(line);
                printWriter.println(line);
                line = reader.readLine();
            }
            printWriter.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
