/*
 * Groovy closure that, when called, wraps a new closure11 and passes it to a publications call
 * that is resolved at run time, then returns that call's result. The enclosing closure4 passes
 * this closure to publishing, so the calls nest three deep: afterEvaluate, then publishing, then
 * publications. The dynamic call is linked lazily. invokePublications takes the bootstrap handle
 * from cell 1 of CallSiteLinkage, runs it to build a CallSite, stores that site in cell 0 and
 * invokes its target. Each cell keeps whatever lands in it first, a result or a LinkageError, so
 * later calls reuse it and never retry.
 */
import groovy.lang.Closure;
import groovy.lang.MetaClass;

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

public final class precompiled_SeBjurrGradleShadow$_run_closure4$_closure10 extends Closure implements GeneratedClosure {
    /**
     * Filled by the first $getStaticMetaClass call made on this exact class, then reused.
     */
    private static ClassInfo $staticClassInfo;
    public static transient boolean __$stMC;

    public precompiled_SeBjurrGradleShadow$_run_closure4$_closure10(Object _outerInstance, Object _thisObject) {
        super(_outerInstance, _thisObject);
    }

    public Object doCall(Object it) {
        // The child closure gets this closure as owner and keeps the same thisObject, so the outer
        // script stays the thisObject all the way down the chain.
        return invokePublications(this, new precompiled_SeBjurrGradleShadow$_run_closure4$_closure10$_closure11(this, getThisObject()));
    }

    protected MetaClass $getStaticMetaClass() {
        // A subclass gets its meta-class from initMetaClass, because the cached ClassInfo
        // describes this class only.
        if (this.getClass() != precompiled_SeBjurrGradleShadow$_run_closure4$_closure10.class) {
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

    public MethodHandles.Lookup $getLookup() {
        return MethodHandles.lookup();
    }

    private static Object invokePublications(final precompiled_SeBjurrGradleShadow$_run_closure4$_closure10 receiver, final Closure configuration) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap arguments are the lookup, the invoked name, the exact call type,
                // the Groovy method name and the THIS_CALL flag. site rejects any site whose
                // target type differs from publicationsInvokeType.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", publicationsInvokeType(), "publications", IndyInterface.THIS_CALL), null);
            } catch (LinkageError failure) {
                // A failed link is cached as well, so every later call throws the same error from
                // get and no new link is tried.
                linkage = CallSiteLinkage.keep(0, null, failure);
            }
        }

        try {
            // invokeExact only works when the static argument and return types (closure10,
            // Closure) -> Object match the target exactly, and the check in site ensures that.
            return ((CallSite)linkage.get()).getTarget().invokeExact(receiver, configuration);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(IndyInterface.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError failure) {
                linkage = CallSiteLinkage.keep(1, null, failure);
            }
        }

        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(CallSite.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class, String.class, Integer.TYPE});
    }

    private static MethodType publicationsInvokeType() {
        return MethodType.methodType(Object.class, new Class[]{precompiled_SeBjurrGradleShadow$_run_closure4$_closure10.class, Closure.class});
    }

    // Lazily linked call sites, one cell per site; the first stored result (or failure) wins.
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell. When two threads link at the same
            // time, both get back the entry that won, which is not always their own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object constructed = bootstrap.invokeWithArguments(arguments);
                if (!(constructed instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)constructed).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return constructed;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable failure) {
                // Any other throwable is wrapped in BootstrapMethodError. That is a LinkageError,
                // so the caller catches it and caches it.
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(error.getMessage());
                }

                failure.initCause(error.getCause() == null ? error : error.getCause());
                return failure;
            }
        }

        // Rethrows any throwable unchecked.
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // At the call site T is inferred as RuntimeException, so no throws clause is needed.
            // The erased cast lets the original checked or unchecked throwable propagate
            // unchanged.
            throw (T)error;
        }
    }
}
