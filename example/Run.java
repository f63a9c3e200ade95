/*
 * Runs one plugin against a project built on the current folder and prints what the build then
 * holds. main calls run and turns any throwable into printed messages and exit status 1. run sets
 * the extra properties before applying the plugin, so the plugin can read them. It fires
 * afterEvaluate after applying, so deferred actions have run before tasks and Maven publications
 * are printed.
 */
import java.io.File;
import java.nio.file.Path;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.logging.LogLevel;
import org.gradle.api.publish.PublishingExtension;
import org.gradle.api.publish.maven.MavenArtifact;
import org.gradle.api.publish.maven.MavenPublication;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.internal.logging.sink.OutputEventRenderer;
import org.gradle.internal.logging.slf4j.OutputEventListenerBackedLoggerContext;
import org.gradle.testfixtures.ProjectBuilder;
import org.slf4j.LoggerFactory;

/**
 * Plays Gradle's part for one plugin of this project, and no more: creates the Gradle project of
 * the working folder, sets each NAME=VALUE as a project property (as -P does), applies the plugin
 * by its id, runs the project's afterEvaluate actions and prints what the build then holds.
 *
 * Usage: Run PLUGIN_ID [NAME=VALUE ...]
 */
public class Run {
    public static void main(String[] args) {
        int status = 0;
        try {
            run(args);
        } catch (Throwable failure) {
            System.out.println("FAILURE: " + failure.getMessage());
            // Each cause goes on its own line under the failure, e.g. "FAILURE: outer" then ">
            // inner"; the loop stops at the first null cause.
            for (Throwable cause = failure.getCause(); cause != null; cause = cause.getCause()) {
                System.out.println("> " + cause.getMessage());
            }
            status = 1;
        }
        // ProjectBuilder leaves a thread running.
        System.exit(status);
    }

    private static void run(String[] args) throws Exception {
        if (args.length == 0) {
            throw new IllegalArgumentException("Usage: example/run PLUGIN_ID [NAME=VALUE ...]");
        }
        // Path.of("") made absolute is the current folder, and its last segment becomes the
        // project name.
        File folder = Path.of("").toAbsolutePath().toFile();
        // The Gradle user home has a fixed name under the temp folder, so every run reuses the
        // same one.
        Project project = ProjectBuilder.builder().withProjectDir(folder).withGradleUserHomeDir(new File(System.getProperty("java.io.tmpdir"), "example-gradle-user-home")).withName(folder.getName()).build();
        // The SLF4J factory is cast to Gradle's logger context so that both its renderer and its
        // level can be set to INFO, letting the plugin's info messages print.
        OutputEventListenerBackedLoggerContext logging = (OutputEventListenerBackedLoggerContext) LoggerFactory.getILoggerFactory();
        ((OutputEventRenderer) logging.getOutputEventListener()).configure(LogLevel.INFO);
        logging.setLevel(LogLevel.INFO);
        for (int i = 1; i < args.length; i++) {
            // Limit 2 splits only at the first '=': "a=b=c" gives name a and value "b=c", while a
            // bare "a" gives one element and is stored with the empty value.
            String[] property = args[i].split("=", 2);
            project.getExtensions().getExtraProperties().set(property[0], property.length > 1 ? property[1] : "");
        }
        // The afterEvaluate broadcast just below runs the actions this apply registered, so it
        // must come after this call and before anything is printed.
        project.getPluginManager().apply(args[0]);
        ((ProjectInternal) project).getProjectEvaluationBroadcaster().afterEvaluate((ProjectInternal) project, ((ProjectInternal) project).getState());

        project.getTasks().forEach(task -> {
            String line = "task " + task.getName() + ": " + (task.getEnabled() ? "enabled" : "disabled");
            // Only Jar tasks have a manifest; any other task, or a Jar with no Main-Class, prints
            // just its name and state.
            Object mainClass = task instanceof Jar ? ((Jar) task).getManifest().getAttributes().get("Main-Class") : null;
            if (mainClass != null) {
                line += ", Main-Class: " + mainClass;
            }
            System.out.println(line);
        });
        // findByType gives null when there is no publishing extension, and then the publication
        // section is skipped; an unset pom name or classifier prints as null.
        PublishingExtension publishing = project.getExtensions().findByType(PublishingExtension.class);
        if (publishing != null) {
            for (MavenPublication publication : publishing.getPublications().withType(MavenPublication.class)) {
                System.out.println("publication " + publication.getName() + ", pom name: " + publication.getPom().getName().getOrNull());
                for (MavenArtifact artifact : publication.getArtifacts()) {
                    System.out.println("  artifact " + artifact.getFile().getName() + ", classifier: " + artifact.getClassifier());
                }
            }
        }
    }
}
