/*
 * Runs the violations readme script class against the project without applying any plugin first.
 * The script gets an empty text source named after its class, then the project and its services
 * through init, before run is called.
 */
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.internal.project.ProjectInternal;
import org.gradle.groovy.scripts.TextResourceScriptSource;
import org.gradle.internal.resource.StringTextResource;

/**
 * Applies the precompiled script plugin se.bjurr.gradle.violations-readme.
 */
public class SeBjurrGradleViolationsReadmePlugin implements Plugin<Project> {
    public void apply(Project target) {
        precompiled_SeBjurrGradleViolationsReadme script = new precompiled_SeBjurrGradleViolationsReadme();
        script.setScriptSource(new TextResourceScriptSource(new StringTextResource(precompiled_SeBjurrGradleViolationsReadme.class.getSimpleName(), "")));
        script.init(target, ((ProjectInternal) target).getServices());
        script.run();
    }
}
