/*
 * Tests that applying the plugin makes the shadow jar the main published artifact and sets its
 * Main-Class from the mainClass extra property only when that property exists. evaluate builds a
 * project named demo in a temporary directory, applies the plugin and then fires the afterEvaluate
 * listeners by hand, so closures registered there run before each test's assertions.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.api.publish.PublishingExtension;
import org.gradle.api.publish.maven.MavenArtifact;
import org.gradle.api.publish.maven.MavenPublication;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowPluginTest {
    @TempDir
    File projectDir;

    private Project evaluate(String mainClass) {
        // The Gradle user home is a relative path, so it is resolved against the test's working
        // directory rather than the temporary project directory.
        ProjectInternal project = (ProjectInternal) ProjectBuilder.builder().withProjectDir(projectDir).withName("demo").withGradleUserHomeDir(new File("gradle-user-home")).build();
        // The property is set only when a value is given, so evaluate(null) covers a project with
        // no mainClass property at all.
        if (mainClass != null) {
            project.getExtensions().getExtraProperties().set("mainClass", mainClass);
        }
        project.getPluginManager().apply("se.bjurr.gradle.shadow");
        // The listeners receive the project's current state, and this call is what makes
        // afterEvaluate closures run in these tests.
        project.getProjectEvaluationBroadcaster().afterEvaluate(project, project.getState());
        return project;
    }

    @Test
    void shadowJarIsTheMainArtifactWithMainClass() {
        Project project = evaluate("com.example.Main");

        assertFalse(project.getTasks().getByName("jar").getEnabled());
        Jar shadowJar = (Jar) project.getTasks().getByName("shadowJar");
        assertEquals("com.example.Main", shadowJar.getManifest().getAttributes().get("Main-Class"));
        MavenPublication publication = (MavenPublication) project.getExtensions().getByType(PublishingExtension.class).getPublications().getByName("mavenJava");
        List<String> artifacts = new ArrayList<>();
        for (MavenArtifact artifact : publication.getArtifacts()) {
            artifacts.add(artifact.getFile().getName() + " " + artifact.getClassifier());
        }
        // Order matters. The shadow jar file demo-all.jar with a null classifier comes first,
        // followed by the sources and javadoc jars with their classifiers.
        assertEquals(Arrays.asList("demo-all.jar null", "demo-sources.jar sources", "demo-javadoc.jar javadoc"), artifacts);
        // The POM name is expected to equal the project name set in evaluate.
        assertEquals("demo", publication.getPom().getName().get());
    }

    @Test
    void withoutMainClassTheManifestHasNone() {
        Project project = evaluate(null);
        assertNull(((Jar) project.getTasks().getByName("shadowJar")).getManifest().getAttributes().get("Main-Class"));
    }
}
