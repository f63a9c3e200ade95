/*
 * Applies the java, maven-publish and shadow plugins, then runs the shadow script class against
 * the project. The plugins come first because the script configures what they add, such as the
 * shadowJar task. The script gets an empty text source named after its class, then the project and
 * its services through init, and only then runs.
 */
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.groovy.scripts.TextResourceScriptSource;
import org.gradle.internal.resource.StringTextResource;

/**
 * Applies the precompiled script plugin se.bjurr.gradle.shadow, after the plugins of its plugins block.
 */
public class SeBjurrGradleShadowPlugin implements Plugin<Project> {
    public void apply(Project target) {
        target.getPluginManager().apply("java");
        target.getPluginManager().apply("maven-publish");
        target.getPluginManager().apply("com.gradleup.shadow");
        precompiled_SeBjurrGradleShadow script = new precompiled_SeBjurrGradleShadow();
        script.setScriptSource(new TextResourceScriptSource(new StringTextResource(precompiled_SeBjurrGradleShadow.class.getSimpleName(), "")));
        script.init(target, ((ProjectInternal) target).getServices());
        script.run();
    }
}
