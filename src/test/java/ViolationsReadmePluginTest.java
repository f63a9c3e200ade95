/*
 * Checks what applying the violations-readme plugin to a fresh ProjectBuilder project does to
 * README.md in the working folder. A stale reporters list between the marker lines is rewritten
 * and fails the build once, and the rewritten file then passes. A missing README, or one without a
 * proper section, is left alone. Each test writes its README before applying.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.gradle.api.Project;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs in surefire's own working folder, where Path.of(".") is where the script looks for README.md. */
class ViolationsReadmePluginTest {
    private static final Path README = Path.of("README.md");

    @TempDir
    File projectDir;

    @AfterEach
    void deleteReadme() throws Exception {
        // README is a relative path shared by all tests, so it is removed after each one to keep a
        // file from leaking into the next test.
        Files.deleteIfExists(README);
    }

    private void apply() {
        // A fresh project is built per call, so applying twice in one test runs the plugin's check
        // twice.
        Project project = ProjectBuilder.builder().withProjectDir(projectDir).withGradleUserHomeDir(new File("gradle-user-home")).build();
        project.getPluginManager().apply("se.bjurr.gradle.violations-readme");
    }

    @Test
    void staleListIsRewrittenAndFailsTheBuildThenPasses() throws Exception {
        Files.writeString(README, "# Title\n<!-- reporters -->\n - Stale\n<!-- /reporters -->\nKept.\n");

        Throwable failure = assertThrows(Exception.class, this::apply);
        // Gradle wraps the exception thrown during plugin application, so the loop walks to the
        // innermost cause, whose message is the one checked.
        while (failure.getCause() != null) {
            failure = failure.getCause();
        }
        assertTrue(failure.getMessage().startsWith("README.md at was not up to date with the list of violations reporters."), failure.getMessage());
        String regenerated = Files.readString(README);
        assertTrue(regenerated.startsWith("# Title\n<!-- reporters -->\n - Checkstyle\n"), regenerated);
        assertTrue(regenerated.endsWith(" - SpotBugs\n<!-- /reporters -->\nKept.\n"), regenerated);
        assertFalse(regenerated.contains("Stale"));

        // A second apply on the rewritten file must not throw and must leave it byte for byte the
        // same.
        apply();
        assertEquals(regenerated, Files.readString(README));
    }

    @Test
    void noReadmePasses() {
        apply();
        assertFalse(Files.exists(README));
    }

    @Test
    void readmeWithoutTheSectionPassesUnchanged() throws Exception {
        // The end marker comes before the start marker here, so there is no valid section between
        // them.
        Files.writeString(README, "# Title\n<!-- /reporters -->\n<!-- reporters -->\n");
        apply();
        assertEquals("# Title\n<!-- /reporters -->\n<!-- reporters -->\n", Files.readString(README));
    }
}
