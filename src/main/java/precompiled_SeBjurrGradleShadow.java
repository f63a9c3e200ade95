/*
 * Gradle script body run as a Groovy script. run makes four calls in this order: it configures the
 * tasks container's jar entry through named with closure1, calls java with closure2, and passes
 * closure3 and then closure4 to afterEvaluate. Because afterEvaluate defers its closures, the
 * publishing setup reached through closure4 runs after the project is evaluated, not during run.
 * Every call is dispatched dynamically. Each helper owns one slot of CallSiteLinkage.cells and
 * links it on first use through the bootstrap handle cached in slot 1. It then calls the site's
 * target with invokeExact, and the slot keeps its first result or error.
 */
import groovy.lang.Closure;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.vmplugin.v8.IndyInterface;
import org.gradle.api.tasks.bundling.Jar;
import org.gradle.groovy.scripts.DefaultScript;

/**
 * Disables the plain jar, adds sources and javadoc jars, sets the shadow jar's Main-Class from the
 * mainClass property and publishes the shadow jar as mavenJava.
 */
public class precompiled_SeBjurrGradleShadow extends DefaultScript {
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;

    public Object run() {
        // getTasks reads the tasks property dynamically. Its result is the receiver of named,
        // which looks up the task called jar as type Jar and applies closure1 to it.
        invokeNamed(getTasks(this), "jar", Jar.class, new precompiled_SeBjurrGradleShadow$_run_closure1(this, this));
        invokeJava(this, new precompiled_SeBjurrGradleShadow$_run_closure2(this, this));
        invokeAfterEvaluate(this, new precompiled_SeBjurrGradleShadow$_run_closure3(this, this));
        // The value returned by the last afterEvaluate call becomes the result of run.
        return invokeAfterEvaluatePublishing(this, new precompiled_SeBjurrGradleShadow$_run_closure4(this, this));
    }

    protected groovy.lang.MetaClass $getStaticMetaClass() {
        // Subclasses go through initMetaClass. Only this exact class uses the cached ClassInfo.
        if (getClass() != precompiled_SeBjurrGradleShadow.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        } else {
            ClassInfo localClassInfo = staticClassInfo;
            if (localClassInfo == null) {
                localClassInfo = ClassInfo.getClassInfo(getClass());
                staticClassInfo = localClassInfo;
            }
            return localClassInfo.getMetaClass();
        }
    }

    public static MethodHandles.Lookup $getLookup() {
        return MethodHandles.lookup();
    }

    private static Object getTasks(precompiled_SeBjurrGradleShadow arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // tasks is linked as a getProperty site rather than a method call. getTasksType
                // gives it the shape (script) -> Object.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getTasksType(), "tasks", 12), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            // The (Object) cast keeps the call's return type Object, exactly matching getTasksType
            // as invokeExact requires.
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // All five call sites share this handle, and it is linked once into slot 1. If
                // that lookup fails, every site in the class fails with the same cached error.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(IndyInterface.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError through failure, so get can
                // throw them later.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[5];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        parameters[4] = Integer.TYPE;
        return MethodType.methodType(CallSite.class, parameters);
    }

    private static MethodType getTasksType() {
        Class[] parameters = new Class[1];
        parameters[0] = precompiled_SeBjurrGradleShadow.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object invokeNamed(java.lang.Object arg0, java.lang.String arg1, java.lang.Class arg2, groovy.lang.Closure arg3) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // named is linked with flag 0 and an Object receiver type, because its receiver is
                // the tasks value from getTasks, whose static type is only Object.
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", namedType(), "named", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            // The argument order must match namedType: receiver, task name, type (Jar.class here),
            // then the configuring closure.
            return (Object)callSite.getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType namedType() {
        Class[] parameters = new Class[4];
        parameters[0] = Object.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = Closure.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object invokeJava(precompiled_SeBjurrGradleShadow arg0, groovy.lang.Closure arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                // java is linked with THIS_CALL on the script itself, using the (script, Closure)
                // -> Object shape.
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", closureCallType(), "java", IndyInterface.THIS_CALL), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Also used for both afterEvaluate calls.
     */
    private static MethodType closureCallType() {
        Class[] parameters = new Class[2];
        parameters[0] = precompiled_SeBjurrGradleShadow.class;
        parameters[1] = Closure.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static Object invokeAfterEvaluate(precompiled_SeBjurrGradleShadow arg0, groovy.lang.Closure arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                // Both afterEvaluate sites share a name and a type but not a slot, so linking this
                // one in slot 4 leaves slot 5 unlinked until its own first call.
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", closureCallType(), "afterEvaluate", IndyInterface.THIS_CALL), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same description as invokeAfterEvaluate, kept in its own cell 5.
     */
    private static Object invokeAfterEvaluatePublishing(precompiled_SeBjurrGradleShadow arg0, groovy.lang.Closure arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", closureCallType(), "afterEvaluate", IndyInterface.THIS_CALL), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            // One slot per call site, indices 0 to 5; cell 1 holds the bootstrap handle.
            cells = new AtomicReferenceArray<CallSiteLinkage>(6);
        }

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only an empty slot is written. When threads race, every caller returns the single
            // entry that won.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A site that failed to link stays failed for as long as the class is loaded,
                // because every call rethrows the stored error.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A target of any other type would make every
                // invokeExact through the site fail, so the mismatch is reported during linking.
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                // Non-Error throwables are wrapped in BootstrapMethodError, a LinkageError that
                // the callers catch and cache.
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that reflection already wrapped is returned unchanged. Otherwise the
            // most specific matching error wins, with IncompatibleClassChangeError as the
            // fallback.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original cause when one exists, else the reflective exception
            // itself, so the first failure stays in the stack trace.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // T is inferred as RuntimeException at the callers, so a checked throwable escapes
            // through the erased cast without a throws clause.
            throw (T)t;
        }
    }

}
