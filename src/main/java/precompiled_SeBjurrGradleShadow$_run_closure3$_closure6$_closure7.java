/*
 * A Groovy closure whose call passes a new nested closure, which carries the shared mainClassValue
 * box, to a method named manifest. Groovy resolves that method at run time. The call goes through
 * a call site linked on first use. bootstrapHandle finds IndyInterface.bootstrap, invokeManifest
 * asks it for a site typed by siteType, and Linkage keeps the two results in cells 1 and 0. Later
 * calls reuse the kept site or rethrow the kept failure.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;
import groovy.lang.Reference;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.GeneratedClosure;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.vmplugin.v8.IndyInterface;

public final class precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7 extends Closure<Object> implements GeneratedClosure {
    /**
     * The same Reference box the enclosing closures hold; it is passed on as is, so every nested
     * closure sees one mainClass value.
     */
    private Reference<Object> mainClassValue;
    private static ClassInfo staticClassInfo$;
    public static transient boolean __$stMC;

    public precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7(Object outerInstance, Object thisObject, Reference<Object> mainClassValue) {
        super(outerInstance, thisObject);
        this.mainClassValue = mainClassValue;
    }

    /**
     * The argument is ignored; the result is whatever the dynamic manifest call returns.
     */
    public Object doCall(Object it) {
        return invokeManifest(this, new precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7$_closure8(this, getThisObject(), this.mainClassValue));
    }

    /**
     * For exactly this class, the ClassInfo is looked up once and kept in staticClassInfo$; any
     * other runtime class goes to ScriptBytecodeAdapter.initMetaClass instead.
     */
    protected MetaClass $getStaticMetaClass() {
        if (getClass() != precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        }
        ClassInfo classInfo = staticClassInfo$;
        if (classInfo == null) {
            classInfo = ClassInfo.getClassInfo(getClass());
            staticClassInfo$ = classInfo;
        }
        return classInfo.getMetaClass();
    }

    /* Caches the linked call sites and the bootstrap handle, one cell each. */
    private static final class Linkage {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

        Linkage(Object obj, LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }

        static Linkage keep(int i, Object obj, LinkageError linkageError) {
            // compareAndSet fills only an empty cell, so when two threads link at once the first
            // stored entry wins and both return it; a stored failure is kept the same way and
            // never retried.
            cells.compareAndSet(i, null, new Linkage(obj, linkageError));
            return cells.get(i);
        }

        /**
         * A site that failed to link throws the same kept error on every later call.
         */
        Object get() {
            LinkageError linkageError = this.error;
            if (linkageError == null) {
                return this.value;
            }
            throw linkageError;
        }

        /**
         * objArr is the bootstrap's argument list: lookup, call kind, requested MethodType, method
         * name, flags. Index 2 is the type the new site's target must match exactly. Errors pass
         * through unchanged; any other throwable, including the ClassCastException and
         * WrongMethodTypeException thrown here, becomes a BootstrapMethodError, a LinkageError
         * that callers then keep.
         */
        static Object site(MethodHandle methodHandle, Object... objArr) {
            try {
                Object site = methodHandle.invokeWithArguments(objArr);
                if (site instanceof CallSite) {
                    if (!((CallSite) site).getTarget().type().equals(objArr[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return site;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * A cause that already is a LinkageError is returned as is. Otherwise the three reflective
         * exceptions map to their Error counterparts and anything else to
         * IncompatibleClassChangeError. E.g. a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError whose cause is that exception.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                error = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            error.initCause(reflectiveOperationException.getCause() != null ? reflectiveOperationException.getCause() : reflectiveOperationException);
            return error;
        }

        /**
         * T is inferred as unchecked at the call site, so checked throwables pass through
         * unwrapped; the RuntimeException return type only lets callers write throw pass(th).
         */
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    /**
     * bootstrapHandle is called inside the try, so a failed bootstrap lookup is also caught here
     * and kept in cell 0.
     */
    private static Object invokeManifest(precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7 receiver, Closure closure) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", siteType(), "manifest", IndyInterface.THIS_CALL), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly (this class and Closure
            // in, Object out), hence the Object cast; changing one side without the other makes
            // every call fail.
            return (Object) ((CallSite) linkage.get()).getTarget().invokeExact(receiver, closure);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    /**
     * A failed lookup is kept in cell 1 as a LinkageError, converted through failure when it is a
     * reflective exception.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(IndyInterface.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the argument order passed to site: lookup, call kind, requested type, method name,
     * int flags.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class, Integer.TYPE);
    }

    private static MethodType siteType() {
        return MethodType.methodType(Object.class, precompiled_SeBjurrGradleShadow$_run_closure3$_closure6$_closure7.class, Closure.class);
    }

    /**
     * Returns a lookup carrying this class's own access rights.
     */
    public MethodHandles.Lookup $getLookup() {
        return MethodHandles.lookup();
    }
}
