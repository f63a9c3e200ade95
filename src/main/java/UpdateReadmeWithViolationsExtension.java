/*
 * Holds no state; its constructor takes an ObjectFactory and ignores it.
 */
import org.gradle.api.model.ObjectFactory;

/**
 * The extension that the violations-readme script registers as updateReadmeWithViolationsExtension.
 */
public class UpdateReadmeWithViolationsExtension {
    public UpdateReadmeWithViolationsExtension(ObjectFactory objects) {
    }
}
