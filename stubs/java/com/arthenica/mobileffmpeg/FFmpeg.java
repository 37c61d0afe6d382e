/* Stand-in for mobile-ffmpeg (not served by Maven Central): runs the machine's ffmpeg with the
 * same arguments and returns its exit code. */
package com.arthenica.mobileffmpeg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.addAll(Arrays.asList("ffmpeg", "-nostdin", "-hide_banner", "-loglevel", "error"));
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).inheritIO().start();
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
