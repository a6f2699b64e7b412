/*
 * Provides static logging helpers that route calls from anywhere in the program to one
 * java.util.logging logger, with output printed by a custom handler. A logging call first checks
 * the cached level, then walks the stack to find the calling class and method. If a single class
 * is selected, calls from other classes are dropped. The caller's arguments are joined into one
 * message, and an optional time, memory or thread detail is appended as a parameter. The static
 * initializer reads system properties to set the level, detail, selected class and output file,
 * and must finish before any logging call.
 */
package com.qualara.vis.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Manage Vizapult logging.  The current set of options include: jdk logging level, print
 * time/memory/thread status and show only output from one particular class.
 *
 * The current logging strategy is change the logging level to fine or above, set logged class to
 * the key class (by calling #setLoggedClass) and call info/fine/finer etc.
 *
 * To turn on memory/time/thread status, set -Dlog.detail to either 'memory' or 'time' or 'thread'.
 */
public class Log {
    /**
     * Writes each record as one text line to the stream it was given; this stream may be
     * System.err or a log file.
     */
    private static class VisHandler extends Handler {
        private final PrintStream os;
        /**
         * Both formatters use the default locale's medium style and are built once per handler,
         * then reused for every record.
         */
        private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

        public VisHandler(PrintStream os) {
            this.os = os;
        }

        @Override
        public void publish(LogRecord record) {
            String clazz = record.getSourceClassName();
            String method = record.getSourceMethodName();
            Object[] params = record.getParameters();
            String message = record.getMessage();

            Date date = new Date(record.getMillis());

            // Missing source names print as ??? so the line layout stays the same.
            if (clazz == null) {
                clazz = "???";
            }
            if (method == null) {
                method = "???";
            }
            // Produces "date; time; Class.method: message" followed by "; " and each parameter.
            // The message is printed as given, so placeholders are never filled; parameters are
            // only appended after it.
            os.print(dateFormat.format(date));
            os.print("; ");
            os.print(timeFormat.format(date));
            os.print("; ");
            os.print(clazz);
            os.print(".");
            os.print(method);
            os.print(": ");
            os.print(message);
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    // Arrays are replaced in the record's own parameter array, so later handlers
                    // see the string form. Reference arrays use Arrays.toString; primitive arrays
                    // are formatted by wrapping them in a one-element array.
                    if (params[i] instanceof Object[]) {
                        params[i] = Arrays.toString((Object[]) params[i]);
                    } else if (params[i] != null && params[i].getClass().isArray()) {
                        String wrapped = Arrays.deepToString(new Object[] {params[i]});
                        // For an int[] {1, 2}, deepToString of the wrapper gives "[[1, 2]]", and
                        // the substring drops the outer brackets to leave "[1, 2]".
                        params[i] = wrapped.substring(1, wrapped.length() - 1);
                    }
                    os.print("; ");

                    // A null parameter prints as "null" through PrintStream.print(Object).
                    os.print(params[i]);
                }
            }
            os.println();
        }

        @Override
        public void flush() {
            os.flush();
        }

        @Override
        public void close() throws SecurityException {
            // Closing the handler closes the wrapped stream, which may be System.err itself.
            os.close();
        }
    }

    /**
     * Type safe enum for logging a details of memory, time and thread.
     *
     */
    public static class LogDetails {
        /**
         * The constructor is private, so only the four constants below can exist, and getParams
         * compares them by identity.
         */
        private final String name;

        private LogDetails(String name) {
            this.name = name;
        }

        /** {@inheritDoc} */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The log.detail property selects one of these; any other value or no value means NO_DETAILS.
     */
    public static final LogDetails THREAD_DETAIL = new LogDetails("thread");
    public static final LogDetails MEMORY_DETAIL = new LogDetails("memory");
    public static final LogDetails TIME_DETAIL = new LogDetails("time");
    public static final LogDetails NO_DETAILS = new LogDetails("no details");

    /** Used for all logging */
    private static final Logger logger = Logger.getLogger("com.qualara.vizml");
    private static final Runtime runtime = Runtime.getRuntime();
    /** Used for performance timings -- stores the last time in milliseconds associated with a particular key */
    private static final Map lastTimes = new HashMap();
    /**
     * Used for memory usage -- stores the last memory associated with a particular key (function location)
     */
    private static final Map lastMemory = new HashMap();
    /** Null or the class name (no preceding package info) */
    private static String loggedClass;
    /**
     * The level is assigned only through setLogging, including from the static block. Every
     * logging method calls intValue on it, so it must not be null.
     */
    private static Level level;
    private static LogDetails details;
    /**
     * Static initializers run in textual order, so this stderr handler exists before the static
     * block, which may replace it with a file handler.
     */
    private static Handler handler = new VisHandler(System.err);

    static {
        // Matching is case-insensitive. A missing or unrecognised value leaves the level at OFF,
        // whose intValue is Integer.MAX_VALUE, so every logging method returns at its first check.
        String levelProperty = System.getProperty("log.level");
        Level level = Level.OFF;

        if (levelProperty == null) {
            level = Level.OFF;
        } else if (levelProperty.equalsIgnoreCase("severe")) {
            level = Level.SEVERE;
        } else if (levelProperty.equalsIgnoreCase("warning")) {
            level = Level.WARNING;
        } else if (levelProperty.equalsIgnoreCase("info")) {
            level = Level.INFO;
        } else if (levelProperty.equalsIgnoreCase("fine")) {
            level = Level.FINE;
        } else if (levelProperty.equalsIgnoreCase("finer")) {
            level = Level.FINER;
        } else if (levelProperty.equalsIgnoreCase("finest")) {
            level = Level.FINEST;
        } else if (levelProperty.equalsIgnoreCase("all")) {
            level = Level.ALL;
        }

        // A missing or unrecognised log.detail value keeps NO_DETAILS.
        String detailProperty = System.getProperty("log.detail");
        LogDetails details = NO_DETAILS;
        if (detailProperty == null) {
            details = NO_DETAILS;
        } else if (detailProperty.equalsIgnoreCase("memory")) {
            details = MEMORY_DETAIL;
        } else if (detailProperty.equalsIgnoreCase("time")) {
            details = TIME_DETAIL;
        } else if (detailProperty.equalsIgnoreCase("thread")) {
            details = THREAD_DETAIL;
        }

        // Unlike setLoggedClass, this value is not trimmed and a blank value is not turned into
        // null.
        loggedClass = System.getProperty("log.class", null);

        String removeHandlersProperty = System.getProperty("remove.other.handlers");

        // Logger.getLogger("") is the root logger. Records from this logger also go to parent
        // handlers by default, so removing the root handlers stops a console handler from printing
        // each line a second time in its own format.
        if (removeHandlersProperty != null &&
                Boolean.parseBoolean(removeHandlersProperty.toLowerCase())) {
            for (Handler handler : Logger.getLogger("").getHandlers()) {
                Logger.getLogger("").removeHandler(handler);
            }
        }

        // Redirect logging to a file if log.file is a writable file
        String logFileProperty = System.getProperty("log.file");
        // File.canWrite is false for a path that does not exist yet, so in that case output stays
        // on System.err. An existing file is overwritten, because FileOutputStream is opened
        // without append.
        if (logFileProperty != null) {
            try {
                File logFile = new File(logFileProperty);
                if (logFile.canWrite()) {
                    PrintStream ps = new PrintStream(new FileOutputStream(logFile));
                    handler = new VisHandler(ps);
                }
            } catch(FileNotFoundException e) {
                // File logging not available
            }
        }

        // This must follow the handler choice, because setLogging sets the level on whichever
        // handler is current.
        setLogging(level, details);
        logger.addHandler(handler);
    }

    /**
     * Returns the file handler when log.file took effect, otherwise the System.err handler.
     */
    public static Handler getDefaultHandler() {
        return handler;
    }

    public static Level getLevel() {
        return level;
    }

    public static LogDetails getDetails() {
        return details;
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Garbage is collected first so the reading reflects live objects; a failure is printed and
     * the reading still goes ahead. The first call for a key reports only usage. Later calls add
     * the change since the previous call, for example "used = 28M, delta = 48k".
     */
    public static Object getMemory(String key) {
        try {
            runGC();
        } catch (Exception e) {
            e.printStackTrace();
        }
        long use = getUsedMemory();
        Long last = (Long) lastMemory.get(key);
        lastMemory.put(key, use);
        if (last != null) {
            long diff = use - last;
            return "used = " + memoryToString(use) + ", delta = " + memoryToString(diff);
        } else {
            return "used = " + memoryToString(use);
        }
    }

    /**
     * If non-null, name (without preceding package) of the class to display logging for.
     * @return class name of single logged class or null.
     */
    public static String getLoggedClass() {
        return loggedClass;
    }

    /**
     * Same collection step as getMemory, but returns raw bytes and records nothing per key.
     */
    public static long getCurrentMemoryUsage() {
        try {
            runGC();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getUsedMemory();
    }

    /**
     * The cheap level test comes before the stack walk and message building. At INFO (800) against
     * FINE (500) the method returns at once. Arguments are joined with no separator, so fine("a",
     * 1, null) logs "a1null".
     */
    public static void fine(Object... params) {
        if (Log.level.intValue() > Level.FINE.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            // logp is given the caller's stripped class and method explicitly, so the record names
            // the code that called fine rather than leaving the logger to infer it.
            logger.logp(Level.FINE, strip(caller.getClassName()), caller.getMethodName(), concatenate(params), getParams(caller, new Object[0]));
        }
    }

    /**
     * Same flow as fine, gated at FINER (400).
     */
    public static void finer(Object... params) {
        if (Log.level.intValue() > Level.FINER.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.logp(Level.FINER, strip(caller.getClassName()), caller.getMethodName(), concatenate(params), getParams(caller, new Object[0]));
        }
    }

    /**
     * Same flow as fine, gated at FINEST (300); only FINEST or ALL lets it through.
     */
    public static void finest(Object... params) {
        if (Log.level.intValue() > Level.FINEST.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.logp(Level.FINEST, strip(caller.getClassName()), caller.getMethodName(), concatenate(params), getParams(caller, new Object[0]));
        }
    }

    /**
     * Null arguments become "null" instead of throwing.
     */
    private static String concatenate(Object... params) {
        StringBuilder sb = new StringBuilder();
        for (Object param : params) {
            if (param == null) {
                sb.append("null");
            } else {
                sb.append(param.toString());
            }
        }

        return sb.toString();
    }

    /**
     * Same flow as fine, gated at INFO (800).
     */
    public static void info(Object... params) {
        if (Log.level.intValue() > Level.INFO.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.logp(Level.INFO, strip(caller.getClassName()), caller.getMethodName(), concatenate(params), getParams(caller, new Object[0]));
        }
    }

    /**
     * After a reset, the next time or memory detail for each key starts again with no previous
     * value.
     */
    public static void resetDetails() {
        lastMemory.clear();
        lastTimes.clear();
    }

    /**
     * Runs the GC 4 times.
     *
     * @throws Exception if the Runtime didn't like executing the gc
     */
    public static void runGC() throws Exception {
        // Each pass repeats collection until usage stops falling, so four passes give later
        // objects a chance to be collected too.
        for (int n = 0; n < 4; n++) {
            _runGC();
        }
    }

    /**
     * Restricts logging output to a single class.
     *
     * @param clazz the name (without package) of the class to monitor for logging or
     *        null to log all classes.
     */
    public static void setLoggedClass(String clazz) {
        // Null, empty or whitespace-only names clear the filter; any other name is stored trimmed.
        if (clazz == null || clazz.trim().length() == 0) {
            clazz = null;
        }
        loggedClass = clazz == null ? null : clazz.trim();
    }

    /**
     * Specify the logging level and other options.
     *
     * @param loggingLevel fine, severe, etc
     * @param logDetails time and memory details to log
     */
    public static void setLogging(Level loggingLevel, LogDetails logDetails) {
        // The logger and the handler both get the level, so records are filtered at both points.
        // The detail history is cleared because earlier deltas may come from a different detail
        // mode.
        level = loggingLevel;
        details = logDetails;
        logger.setLevel(level);
        handler.setLevel(level);
        lastTimes.clear();
        lastMemory.clear();
    }

    /**
     * Logs at SEVERE (1000), which passes every setting except OFF.
     */
    public static void severe(Object... params) {
        if (Log.level.intValue() > Level.SEVERE.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.logp(Level.SEVERE, strip(caller.getClassName()), caller.getMethodName(), concatenate(params),
                    getParams(caller, new Object[0]));
        }
    }

    /**
     * Same flow as severe, gated at WARNING (900).
     */
    public static void warning(Object... params) {
        if (Log.level.intValue() > Level.WARNING.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.logp(Level.WARNING, strip(caller.getClassName()), caller.getMethodName(), concatenate(params),
                    getParams(caller, new Object[0]));
        }
    }

    /**
     * The key pairs the full class name with the method, so each method keeps its own timing and
     * memory history. With TIME_DETAIL and no caller arguments, the result is one element such as
     * "elapsed = 1.5".
     */
    private static Object[] getParams(StackTraceElement caller, Object[] params) {
        String key = caller.getClassName() + "#-#" + caller.getMethodName();
        Object[] result;
        if (details == NO_DETAILS) {
            result = params;
        } else {
            // Append the requested detail after the given parameters
            result = new Object[params.length + 1];
            System.arraycopy(params, 0, result, 0, params.length);
            if (details == TIME_DETAIL) {
                result[result.length - 1] = getTime(key);
            } else if (details == MEMORY_DETAIL) {
                result[result.length - 1] = getMemory(key);
            } else if (details == THREAD_DETAIL) {
                result[result.length - 1] = getThread();
            }
        }
        return result;
    }

    private static Object memoryToString(long bytes) {
        // Values above 20 MiB print in M, those above 20 KiB print in k, and smaller ones print as
        // plain bytes. Division truncates toward zero: 30,000,000 gives "28M", 50,000 gives "48k"
        // and -50,000 gives "-48k".
        if (Math.abs(bytes) > 20 * 1024 * 1024) {
            return (bytes / (1024 * 1024)) + "M";
        } else if (Math.abs(bytes) > 20 * 1024) {
            return (bytes / (1024)) + "k";
        } else {
            return bytes + "";
        }
    }

    private static StackTraceElement getClassMatchingTarget() {
        // Frame 0 is this method, frame 1 is the Log method that called it, and frame 2 is the
        // code that called that Log method. This holds only because each public logging method
        // calls this one directly.
        StackTraceElement caller = new Exception().getStackTrace()[2];

        if (loggedClass == null) {
            return caller;
        } else if (loggedClass.equalsIgnoreCase(strip(caller.getClassName()))) {
            return caller;
        } else {
            return null;
        }
    }

    private static String getThread() {
        return "thread = " + Thread.currentThread().getName();
    }

    /**
     * The first call for a key returns "start timing". A call 1500 ms later returns "elapsed =
     * 1.5" and also becomes the new start for that key.
     */
    private static String getTime(String key) {
        long time = System.currentTimeMillis();
        Long last = (Long) lastTimes.get(key);
        lastTimes.put(key, time);
        if (last != null) {
            long diff = time - last;
            return "elapsed = " + ((float) diff / 1000.0);
        } else {
            return "start timing";
        }
    }

    private static String strip(String className) {
        // "com.a.B" gives "B". A name with no dot gives lastIndexOf -1, so the whole name is
        // returned.
        return className.substring(className.lastIndexOf('.') + 1);
    }

    private static long getUsedMemory() {
        // Used heap is total memory minus free memory, so it includes garbage that has not been
        // collected yet.
        return runtime.totalMemory() - runtime.freeMemory();
    }

    private static void _runGC() {
        // usedMem2 starts at Long.MAX_VALUE so the loop body always runs at least once. It then
        // repeats while usage keeps falling, up to 500 rounds.
        long usedMem1 = getUsedMemory(), usedMem2 = Long.MAX_VALUE;
        int count = 0;
        while ((usedMem1 < usedMem2) && (count < 500)) {
            runtime.runFinalization();
            runtime.gc();
            Thread.yield();

            usedMem2 = usedMem1;
            usedMem1 = getUsedMemory();
            count++;
        }
    }

    /**
     * Gated at FINER because Logger.entering logs at that level. The caller's arguments come first
     * and any detail is appended after them.
     */
    public static void entering(Object... params) {
        if (Log.level.intValue() > Level.FINER.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.entering(strip(caller.getClassName()), caller.getMethodName(), getParams(caller, params));
        }
    }

    /**
     * The array is passed to Logger.exiting as one object, so VisHandler prints it with
     * Arrays.toString, for example "[42, elapsed = 0.2]".
     */
    public static void exiting(Object result) {
        if (Log.level.intValue() > Level.FINER.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.exiting(strip(caller.getClassName()), caller.getMethodName(), getParams(caller, new Object[]{result}));
        }
    }

    /**
     * exiting with no result value
     */
    public static void exiting() {
        // Without details this passes an empty array, which VisHandler prints as "[]".
        if (Log.level.intValue() > Level.FINER.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.exiting(strip(caller.getClassName()), caller.getMethodName(), getParams(caller, new Object[0]));
        }
    }


    /**
     * Throwing exception.
     *
     * @param thrown exception
     */
    public static void throwing(Throwable thrown) {
        // No detail is appended here; the record carries the throwable and is logged at FINER.
        if (Log.level.intValue() > Level.FINER.intValue()) {
            return;
        }
        StackTraceElement caller = getClassMatchingTarget();
        if (caller != null) {
            logger.throwing(strip(caller.getClassName()), caller.getMethodName(), thrown);
        }
    }
}
