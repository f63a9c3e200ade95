/*
 * Stand-in for the maker's violations library, which this project may not fetch or use: only the
 * two members that the violations-readme script calls, written from that caller. Its list of
 * reporters is a short one of its own.
 */
package se.bjurr.violations.lib.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class Utils {
    private static final String START = "<!-- reporters -->";
    private static final String END = "<!-- /reporters -->";
    private static final List<String> REPORTERS = List.of("Checkstyle", "CPD", "Findbugs", "PMD", "SpotBugs");

    private Utils() {
    }

    public static Path findReadmeFile(final Path folder) {
        final Path readme = folder.resolve("README.md");
        return Files.exists(readme) ? readme : null;
    }

    public static void updateReadmeWithReporters() throws IOException {
        final Path readme = findReadmeFile(Path.of("."));
        if (readme == null) {
            return;
        }
        final String content = Files.readString(readme);
        final List<String> lines = content.lines().collect(Collectors.toList());
        final int start = lines.indexOf(START);
        final int end = lines.indexOf(END);
        if (start < 0 || end < start) {
            throw new IllegalStateException(readme + " has no section between the lines " + START + " and " + END);
        }
        final List<String> updated = new ArrayList<>(lines.subList(0, start + 1));
        for (final String reporter : REPORTERS) {
            updated.add(" - " + reporter);
        }
        updated.addAll(lines.subList(end, lines.size()));
        final String ending = content.endsWith("\n") ? "\n" : "";
        Files.writeString(readme, String.join("\n", updated) + ending);
    }
}
