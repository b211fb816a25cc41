// Stand-in for the video editing engine (EpMedia): it runs the machine's ffmpeg binary.
package editor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/** Runs ffmpeg jobs on background threads and reports to a ProcessListener. */
public final class VideoProcessor {

    /** Output file and, for merge, output size (0 = keep the first clip's size). */
    public static class EncodeOptions {
        final String outputPath;
        int width;
        int height;

        public EncodeOptions(String outputPath) {
            this.outputPath = outputPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    private VideoProcessor() {
    }

    /** Re-encodes one clip (trim, rotation, mirror) into the options' output file. */
    public static void process(ClipSource clip, EncodeOptions options, ProcessListener listener) {
        List<String> args = new ArrayList<>(clip.inputArgs());
        String vf = clip.filters();
        if (!vf.isEmpty()) {
            args.add("-vf");
            args.add(vf);
        }
        args.add(options.outputPath);
        start(clip.length == 0 ? null : args, options.outputPath, clip::durationMicros, listener);
    }

    /** Joins clips in order at the options' size, scaling to fit and padding. */
    public static void merge(List<ClipSource> clips, EncodeOptions options, ProcessListener listener) {
        List<ClipSource> list = new ArrayList<>(clips);
        if (list.isEmpty()) {
            start(null, options.outputPath, () -> 0L, listener);
            return;
        }
        int w = options.width;
        int h = options.height;
        if (w <= 0 || h <= 0) {
            ClipSource first = list.get(0);
            String[] size = probe("-select_streams", "v:0", "-show_entries", "stream=width,height",
                    "-of", "csv=p=0:s=x", first.path).split("x");
            int pw = size.length == 2 ? parseInt(size[0]) : 0;
            int ph = size.length == 2 ? parseInt(size[1]) : 0;
            if (first.swapsSize()) {
                int t = pw;
                pw = ph;
                ph = t;
            }
            w = w > 0 ? w : pw;
            h = h > 0 ? h : ph;
        }
        // libx264 with yuv420p needs even dimensions.
        w = Math.max(2, w / 2 * 2);
        h = Math.max(2, h / 2 * 2);

        boolean audio = true;
        for (ClipSource c : list) {
            audio &= !probe("-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", c.path).isEmpty();
        }

        List<String> args = new ArrayList<>();
        StringBuilder graph = new StringBuilder();
        StringBuilder concatIn = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            ClipSource c = list.get(i);
            args.addAll(c.inputArgs());
            String vf = c.filters();
            graph.append('[').append(i).append(":v:0]")
                    .append(vf.isEmpty() ? "" : vf + ",")
                    .append("scale=").append(w).append(':').append(h).append(":force_original_aspect_ratio=decrease,")
                    .append("pad=").append(w).append(':').append(h).append(":(ow-iw)/2:(oh-ih)/2,")
                    .append("setsar=1,format=yuv420p[v").append(i).append("];");
            concatIn.append("[v").append(i).append(']');
            if (audio) {
                graph.append('[').append(i).append(":a:0]aformat=sample_rates=44100:channel_layouts=stereo[a")
                        .append(i).append("];");
                concatIn.append("[a").append(i).append(']');
            }
        }
        graph.append(concatIn).append("concat=n=").append(list.size()).append(":v=1:a=").append(audio ? 1 : 0)
                .append("[v]").append(audio ? "[a]" : "");
        args.add("-filter_complex");
        args.add(graph.toString());
        args.add("-map");
        args.add("[v]");
        // Keep each frame's own timestamp: with clips of different frame rates the default
        // constant-rate mode can duplicate frames without end.
        args.add("-fps_mode");
        args.add("vfr");
        if (audio) {
            args.add("-map");
            args.add("[a]");
        }
        args.add(options.outputPath);
        start(args, options.outputPath, () -> {
            long total = 0;
            for (ClipSource c : list) {
                total += c.durationMicros();
            }
            return total;
        }, listener);
    }

    /** Runs raw ffmpeg arguments (split on whitespace; the last one is the output file). */
    public static void execute(String cmd, long durationMicros, ProcessListener listener) {
        String trimmed = cmd == null ? "" : cmd.trim();
        List<String> args = trimmed.isEmpty() ? null : Arrays.asList(trimmed.split("\\s+"));
        String output = args == null ? null : args.get(args.size() - 1);
        start(args, output, () -> durationMicros, listener);
    }

    /** Duration in microseconds, 0 if the file cannot be read. */
    public static long getDuration(String path) {
        String s = probe("-show_entries", "format=duration", "-of", "default=nw=1:nk=1", path);
        try {
            return (long) (Double.parseDouble(s) * 1_000_000L);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private interface Duration {
        long micros();
    }

    /** Starts ffmpeg with args on a new thread; null args means fail straight away. */
    private static void start(List<String> args, String output, Duration duration, ProcessListener listener) {
        new Thread(() -> {
            boolean ok = false;
            try {
                if (args != null) {
                    ok = run(args, duration.micros(), listener) && output != null
                            && new File(output).length() > 0;
                }
            } catch (Exception e) {
                System.err.println("editor: ffmpeg failed: " + e);
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }, "editor-ffmpeg").start();
    }

    /** Runs ffmpeg to the end, reporting progress; true on exit code 0. */
    private static boolean run(List<String> args, long totalMicros, ProcessListener listener) throws Exception {
        // EpMedia runs ffmpeg through its own bundled native library, but this starts a separate
        // ffmpeg process found on the PATH.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y", "-nostdin", "-hide_banner",
                "-progress", "pipe:1", "-nostats"));
        cmd.addAll(args);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        Deque<String> tail = new ArrayDeque<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    if (totalMicros > 0) {
                        try {
                            long us = Long.parseLong(line.substring(12).trim());
                            listener.onProgress(Math.max(0f, Math.min(1f, (float) us / totalMicros)));
                        } catch (NumberFormatException ignored) {
                            // "N/A" before the first frame
                        }
                    }
                } else if (!line.matches("[a-z_0-9]+=\\S*")) {
                    tail.addLast(line);
                    if (tail.size() > 10) {
                        tail.removeFirst();
                    }
                }
            }
        }
        int code = p.waitFor();
        if (code != 0) {
            System.err.println("editor: ffmpeg exit " + code + " for " + cmd + "\n" + String.join("\n", tail));
        }
        return code == 0;
    }

    /** Runs ffprobe and returns its trimmed output, "" on any failure. */
    private static String probe(String... args) {
        List<String> cmd = new ArrayList<>(List.of("ffprobe", "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            return p.waitFor() == 0 ? out : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
