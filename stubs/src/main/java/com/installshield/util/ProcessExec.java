// Stand-in for the InstallShield-style process runner (installer engine): runs a program on this
// machine, its output going to the given files.
package com.installshield.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProcessExec {
    private final List<String> command = new ArrayList<>();
    private final String stdout, stderr;

    public ProcessExec(String program, String[] args, String stdout, String stderr) {
        command.add(program);
        command.addAll(Arrays.asList(args));
        this.stdout = stdout;
        this.stderr = stderr;
    }

    /** Runs the program and waits for it; returns its exit code. */
    public int executeProcess() throws IOException, InterruptedException {
        ProcessBuilder pb = new ProcessBuilder(command);
        if (stdout != null && stdout.length() > 0) pb.redirectOutput(new File(stdout));
        if (stderr != null && stderr.length() > 0) pb.redirectError(new File(stderr));
        return pb.start().waitFor();
    }
}
