package com.qualara.vis.support.util;

import com.qualara.vis.util.Log;
import com.qualara.vis.util.StringTemplateExpression;

import java.awt.Color;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A basic parser for application command line options.
 *
 * This parser only supports options defined with an associated value, and one of them must have a long name.<br>
 * Given long name "longName" and value "value", the command line string is "--longName=value"<br>
 * For example,<br>
 * <code>seprep.test</code>--searchString=misspell --replaceString=spelling -d /resources spellingfile.txt<br>
 * is a command line string of 4 command line options:<br>
 * <ul>
 * <li><code>seprep.test</code> is the program name</li>
 * <li>--searchString=misspell is an option with long name of "searchString", and value of "misspell"</li>
 * <li>--replaceString=spelling is an option with long name of "replaceString", and value of "spelling"</li>
 * <li>-d /resources is an option with POSIX name of "d", and value of "/resources"</li>
 * <li>spellingfile.txt is not a valid option, and should be used to indicate the file to scan</li>
 * </ul>
 *
 * The array of command line arguments can be converted to a simple string using <code>CommandLineOptionParser.convertToLine</code>:
 */
public class CommandLineOptionParser {

    /**
     * Group 1 captures a quoted value without its quotes. Group 2 captures an unquoted run that
     * starts with a non-quote, non-space character. Callers try group 1 first, then group 2.
     */
    private static final String POSIX_AND_LONG_TEMPLATE = "(?:--$[longName]$=|-$[posixName]$\\s+)(?:\"([^\"]+)\"|([^\"\\s]{1}(?:[^\\s]*|$)))";
    private static final String LONG_TEMPLATE = "--$[longName]$=(?:\"([^\"]+)\"|([^\"\\s]{1}(?:[^\\s]*|$)))";

    /**
     * Group 1 holds a literal true/false in one of three casings; group 2 holds the <true> or
     * <false> form.
     */
    private static final String BOOLEAN_POSIX_AND_LONG_TEMPLATE = "(?:--$[longName]$=|-$[posixName]$\\s+)(?:(true|True|TRUE|false|False|FALSE)|(?:<(false|true)>))";
    private static final String BOOLEAN_LONG_TEMPLATE = "--$[longName]$=(?:(true|True|TRUE|false|False|FALSE)|(?:<(false|true)>))";

    /**
     * With a posix name, the long form matches a bare "--name". The posix form has no separator
     * after it.
     */
    private static final String FLAG_POSIX_AND_LONG_TEMPLATE = "(?:--$[longName]$|-$[posixName]$)";
    private static final String FLAG_LONG_TEMPLATE = "--$[longName]$";

    /**
     * Group 1 is a quoted value, group 2 the contents of [...] without the brackets, and group 3
     * an unquoted run.
     */
    private static final String LIST_POSIX_AND_LONG_TEMPLATE = "(?:--$[longName]$=|-$[posixName]$\\s+)(?:\"([^\"]+)\"|\\[([^\\]]+)\\]|([^\"\\s]{1}(?:[^\\s]|$)*))";
    private static final String LIST_LONG_TEMPLATE = "--$[longName]$=(?:\"([^\"]+)\"|\\[([^\\]]+)\\]|([^\"\\s]{1}(?:[^\\s]|$)*))";

    String commandLine = null;

    public CommandLineOptionParser(String commandLine) {
        this.commandLine = commandLine;
    }


    public CommandLineOptionParser(String[] args){
        this.commandLine = CommandLineOptionParser.convertToLine(args);
    }


    /**
     * Generates the correct regular expression for a given option with <code>posixName</code> and <code>longName</code>.
     *
     * @param posixName
     * @param longName
     * @return
     */
    private static String generateOptionExpression(String posixName, String longName){

        // The expression local is never used; the evaluated template is returned directly. Names
        // are inserted into the regex without escaping, so metacharacters in a name change the
        // pattern.
        String expression = null;
        StringTemplateExpression template = null;
        HashMap variables = new HashMap();

        variables.put("longName", longName);

        // A null posix name selects the long-only template, so only "--longName=" is matched.
        if(posixName != null){
            variables.put("posixName", posixName);
            template = new StringTemplateExpression(POSIX_AND_LONG_TEMPLATE);

        }else{

            template = new StringTemplateExpression(LONG_TEMPLATE);
        }

        return template.evaluate(variables);
    }

    /**
     * Generates the correct regular expression for a given option with <code>posixName</code> and <code>longName</code>.
     *
     * @param posixName
     * @param longName
     * @return
     */
    private static String generateBooleanOptionExpression(String posixName, String longName){

        String expression = null;
        StringTemplateExpression template = null;
        HashMap variables = new HashMap();

        variables.put("longName", longName);

        if(posixName != null){
            variables.put("posixName", posixName);
            template = new StringTemplateExpression(BOOLEAN_POSIX_AND_LONG_TEMPLATE);

        }else{

            template = new StringTemplateExpression(BOOLEAN_LONG_TEMPLATE);
        }

        return template.evaluate(variables);
    }

    /**
     * Generates the correct regular expression for a given option with <code>posixName</code> and <code>longName</code>.
     *
     * @param posixName
     * @param longName
     * @return
     */
    private static String generateFlagOptionExpression(String posixName, String longName){

        String expression = null;
        StringTemplateExpression template = null;
        HashMap variables = new HashMap();

        variables.put("longName", longName);

        if(posixName != null){
            variables.put("posixName", posixName);
            template = new StringTemplateExpression(FLAG_POSIX_AND_LONG_TEMPLATE);

        }else{

            template = new StringTemplateExpression(FLAG_LONG_TEMPLATE);
        }

        return template.evaluate(variables);
    }

    /**
     * Generates the correct regular expression for a given option with <code>posixName</code> and <code>longName</code>.
     *
     * @param posixName
     * @param longName
     * @return
     */
    private static String generateListOptionExpression(String posixName, String longName){

        String expression = null;
        StringTemplateExpression template = null;
        HashMap variables = new HashMap();

        variables.put("longName", longName);

        if(posixName != null){
            variables.put("posixName", posixName);
            template = new StringTemplateExpression(LIST_POSIX_AND_LONG_TEMPLATE);

        }else{

            template = new StringTemplateExpression(LIST_LONG_TEMPLATE);
        }

        return template.evaluate(variables);
    }

    /**
     * Returns the value associated with the given long name option, <code>longName</code>. If the option was not inlcuded in the
     * command line arguments, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public String parse(String posixName, String longName){
        String value = null;

        String expression = CommandLineOptionParser.generateOptionExpression(posixName, longName);
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(commandLine);
        // Only the first match is used, so a repeated option yields its first value. The match is
        // not anchored to a word boundary, so "-d" can also match inside a longer token.
        if(matcher.find()){
            value = matcher.group(1);
            if(value == null){
                value = matcher.group(2);
            }
        }

        return value;
    }

    /**
     * Returns the value associated with the given long name option, <code>longName</code>. If the option was not included in the
     * command line arguments, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public String parseString(String posixName, String longName){
        return parse(posixName, longName);
    }


    /**
     * Returns an array of  values specified in the given long name option, <code>longName</code>.  <code>null</code> is
     * returned if the option was not included with a value.
     *
     * The array of values is in csv format. For instance,
     * <code>ignorewords --language=[english, french, italian]</code>
     *
     * will result in an array: ["english", "french", "italian"].
     *
     *
     *
     * @param posixName
     * @param longName
     * @return
     */
    public String[] parseStringArray(String posixName, String longName){
        String value = null;
        String[] values = null;

        String expression = CommandLineOptionParser.generateListOptionExpression(posixName, longName);
        // The template evaluation is only null-checked here; the other parse methods compile the
        // result directly.
        if (null == expression) {
            return new String[0];
        }

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(commandLine);
        StringTokenizer tokenizer = null;
        int index = 0;


        if(matcher.find()){
            value = matcher.group(1);
            if(value == null){
                value = matcher.group(2);
                if(value == null){
                    value = matcher.group(3);
                    if(value == null){
                        return null;
                    }


                }
            }

            // The bracket form already strips brackets through group 2, so this handles a value
            // that still carries both brackets, for example a quoted "[a,b]".
            if(value.charAt(0) == '[' && value.charAt(value.length()-1) == ']'){
                value = value.substring(1, value.length() - 1);
            }

            // StringTokenizer skips empty tokens, so "a,,b" yields ["a", "b"]. Each token is
            // trimmed, so "[english, french]" gives "english" and "french".
            tokenizer = new StringTokenizer(value, ",");
            // A value made only of commas, such as ",,", has no tokens and returns null instead of
            // an empty array.
            if(tokenizer.countTokens() < 1){
                return null;
            }
            values = new String[tokenizer.countTokens()];
            while(index < values.length){
                values[index] = tokenizer.nextToken().trim();
                index++;
            }
            return values;
        }

        return null;
    }


    /**
     * Returns <code>true</code> if the option is included in the command line string.
     * A flag does not have an associated value, and simply instructs the application
     * to be in or not be in some aspect of its functionality for which it will determine
     * the correct behavior entirely from the existence or lack of a flag. For example,
     *
     * <ul><li><code>seeker</code> <code>--interactive</code> <code>-f</code> start</li>
     * <li><code>seeker</code> -f completeprocessing</li></ul>
     *
     * <code>seeker</code>'s user interface may change if the "interactive" flag is supplied, for example.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public boolean parseFlag(String posixName, String longName){

        // This only tests for presence. The flag must stand as its own token, so with a posix name
        // "f", "-foo" does not match.
        String expression = CommandLineOptionParser.generateFlagOptionExpression(posixName, longName);
        Pattern pattern = Pattern.compile("(?:^|\\s)(?:" + expression + ")(?=[\\s=]|$)");
        Matcher matcher = pattern.matcher(commandLine);


        return matcher.find();
    }

    /**
     * Returns the <code>Boolean</code> value associated with the given long name option, <code>longName</code>. If the option was not included in the
     * command line arguments or does not associate a valid boolean value, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public Boolean parseBoolean(String posixName, String longName) {
        Boolean booleanObject = null;
        String value = null;

        String expression = CommandLineOptionParser.generateBooleanOptionExpression(posixName, longName);
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(commandLine);

        if(matcher.find()){
            // The regex already limits the value to true/false forms, so the check below acts as a
            // guard. Boolean.valueOf ignores case, so "TRUE" gives true.
            value = matcher.group(1);
            if(value == null){
                value = matcher.group(2);
            }
            if(value == null){
				return null;
			}
            if (value != null
                    && !value.equalsIgnoreCase("false")
                    && !value.equalsIgnoreCase("true")) {
                Logger.getLogger("nvizn.archetype").log(Level.INFO, "Value (" + value + ") found for (" + longName
                        + ") but is not a valid boolean value.");
                return null;
            }
				booleanObject = Boolean.valueOf(value);
			}

        return booleanObject;
    }

    /**
     * Returns the <code>Integer</code> value associated with the given long name option, <code>longName</code>. If the option was not included in the
     * command line arguments or does not associate a valid integer value, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public Integer parseInteger(String posixName, String longName){
        // Reuses the string parse, so a quoted value such as "12" with quotes is read without its
        // quotes. Values that overflow int or are not numbers log and return null.
        String value = parseString(posixName, longName);

        if(value == null){
            return null;
        }else{
            try{
                return Integer.valueOf(value);
            }catch(NumberFormatException nfe){
                Logger.getLogger("nvizn.archetype").log(Level.INFO, "Value (" + value + ") found for (" + longName + ") but is not parsable as an integer.", nfe);
                return null;
            }
        }
    }

    /**
     * Returns the <code>Float</code> value associated with the given long name option, <code>longName</code>. If the option was not included in the
     * command line arguments or does not associate a valid float value, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public Float parseFloat(String posixName, String longName){
        String value = parseString(posixName, longName);

        if(value == null)
            return null;
        try{
            return Float.valueOf(value);

        }catch(NumberFormatException nfe){
            Log.info("Value (" + value + ") found for (" + longName + ") but is not parsable as an float.", nfe);
            return null;
        }
    }


    /**
     * Returns the <code>Color</code> value associated with the given long name option, <code>longName</code>. If the option was not included in the
     * command line arguments or does not associate a valid color value, <code>null</code> will be returned.
     *
     * @param posixName
     * @param longName
     * @return
     */
    public Color parseColor(String posixName, String longName){
        // Names in the mixed-case branches match in any case, but DARK_GRAY and LIGHT_GRAY match
        // only exactly. lightGray is also exact, so "LightGray" is rejected, while darkGray
        // matches in any case.
        String value = parse(posixName, longName);

        if(value == null){
            return null;

        }else if(value.equalsIgnoreCase("black")){
            return Color.black;

        }else if(value.equalsIgnoreCase("blue")){
            return Color.blue;

        }else if(value.equalsIgnoreCase("cyan")){
            return Color.cyan;

        }else if(value.equals("DARK_GRAY")){
            return Color.DARK_GRAY;

        }else if(value.equalsIgnoreCase("darkGray")){
            return Color.DARK_GRAY;

        }else if(value.equalsIgnoreCase("green")){
            return Color.green;

        }else if(value.equals("LIGHT_GRAY")){
            return Color.LIGHT_GRAY;

        }else if(value.equals("lightGray")){
            return Color.LIGHT_GRAY;

        }else if(value.equalsIgnoreCase("magenta")){
            return Color.magenta;

        }else if(value.equalsIgnoreCase("orange")){
            return Color.orange;

        }else if(value.equalsIgnoreCase("pink")){
            return Color.pink;

        }else if(value.equalsIgnoreCase("red")){
            return Color.red;

        }else if(value.equalsIgnoreCase("white")){
            return Color.white;

        }else if(value.equalsIgnoreCase("yellow")){
            return Color.yellow;

        }else{

            Log.info("Value (" + value + ") found for (" + longName + ") but is not a valid Color.");
            return null;
        }

    }

    /**
     * Converts the given array of command line arguments into a space delimited string of arguments.
     *
     * @param args
     * @return
     */
    public static String convertToLine(String[] args){

        // A zero-length array gives an empty line, so every parse then returns null or false. A
        // null array throws.
        if(args.length < 1){
            return "";
        }

        StringBuilder commandLine = new StringBuilder();
        int index = 0;

        // Joins the arguments with single spaces and no trailing space. A value containing
        // whitespace is quoted so that it stays a single value for the regex.
        while(index < args.length - 1){
            commandLine.append(quoteArgument(args[index])).append(' ');
            index ++;
        }

        commandLine.append(quoteArgument(args[index]));

        return commandLine.toString();
    }

    private static String quoteArgument(String arg){
        if(arg.indexOf('"') >= 0 || !Pattern.compile("\\s").matcher(arg).find()){
            return arg;
        }
        int start = arg.startsWith("--") ? arg.indexOf('=') + 1 : 0;
        return arg.substring(0, start) + '"' + arg.substring(start) + '"';
    }

    /**
     * Non-option arguments are not collected; always returns an empty array.
     *
     * @return
     */
    public String[] getNonOptionArgs(){
        return new String[0];
    }
}
