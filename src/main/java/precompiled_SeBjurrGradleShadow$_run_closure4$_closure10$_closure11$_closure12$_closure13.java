/*
 * A closure that sets classifier to null and returns null. The set goes through Groovy's property
 * setter on the closure itself, which hands it to the closure's owner or delegate according to its
 * resolve strategy.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

import java.lang.invoke.MethodHandles;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;

public final class precompiled_SeBjurrGradleShadow$_run_closure4$_closure10$_closure11$_closure12$_closure13 extends Closure implements GeneratedClosure {
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;

    public precompiled_SeBjurrGradleShadow$_run_closure4$_closure10$_closure11$_closure12$_closure13(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) throws Throwable {
        Object classifier = null;
        // The value of the assignment is also what doCall returns.
        ScriptBytecodeAdapter.setGroovyObjectProperty(classifier, precompiled_SeBjurrGradleShadow$_run_closure4$_closure10$_closure11$_closure12$_closure13.class, this, "classifier");
        return classifier;
    }

    /**
     * Keeps the ClassInfo in a static field after the first lookup; a different runtime class
     * instead gets ScriptBytecodeAdapter.initMetaClass.
     */
    protected MetaClass $getStaticMetaClass() {
        if (this.getClass() != precompiled_SeBjurrGradleShadow$_run_closure4$_closure10$_closure11$_closure12$_closure13.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        } else {
            ClassInfo localClassInfo = $staticClassInfo;
            if (localClassInfo == null) {
                localClassInfo = ClassInfo.getClassInfo(this.getClass());
                $staticClassInfo = localClassInfo;
            }
            return localClassInfo.getMetaClass();
        }
    }

    /**
     * Returns a lookup with this class's own access rights.
     */
    public MethodHandles.Lookup $getLookup() {
        return MethodHandles.lookup();
    }
}
