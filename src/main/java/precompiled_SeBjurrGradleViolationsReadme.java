/*
 * Runs as a Gradle project script that registers an extension, regenerates the README's list of
 * reporters, and fails the build when that regeneration changed the file. The run method drives
 * the whole flow. Every Groovy operation it needs goes through a private static helper that links
 * a dynamic call site on first use and then invokes it: property reads, method calls, casts,
 * string concatenation and construction. The helpers share the 22-slot CallSiteLinkage table, one
 * slot per helper plus one for the bootstrap handle. Only the first result stored in a slot is
 * ever used, and a linking failure is stored and rethrown on every later call.
 */
import groovy.lang.MetaClass;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.codehaus.groovy.reflection.ClassInfo;
import org.codehaus.groovy.runtime.ScriptBytecodeAdapter;
import org.codehaus.groovy.vmplugin.v8.IndyInterface;
import org.gradle.api.GradleException;
import org.gradle.groovy.scripts.DefaultScript;

import se.bjurr.violations.lib.util.Utils;

/**
 * Regenerates the list of reporters in README.md and fails when it was not up to date.
 */
public class precompiled_SeBjurrGradleViolationsReadme extends DefaultScript {
    /**
     * Lazily filled by $getStaticMetaClass and null until the first metaclass request for this
     * exact class.
     */
    private static ClassInfo staticClassInfo;
    public static transient boolean __$stMC;

    /**
     * Returns null when the README is current or absent, or when a non-Gradle exception is
     * swallowed. It throws GradleException when regeneration changed the file.
     */
    public Object run() {
        try {
            // Calls create on project.extensions with the name
            // "updateReadmeWithViolationsExtension", the extension class and project.objects. It
            // sits outside the inner try, so a failure here is not turned into a log line and
            // propagates out of the script.
            createExtension(getExtensions(getProject(this)), "updateReadmeWithViolationsExtension", UpdateReadmeWithViolationsExtension.class, getObjects(getProjectOfScript(this)));
            try {
                // Calls Utils.findReadmeFile dynamically with Path.of("."), which resolves against
                // the process working directory. The result is coerced to Path and may be null,
                // which the checks below allow for.
                final Path readmeFile = asPath(findReadmeFile(Utils.class, pathOf(Path.class, ".")));
                // Snapshot taken before regeneration. It stays null when no README was found, so
                // Files.readString is never called with a null path.
                final String originalContent = asString(ScriptBytecodeAdapter.compareNotEqual(readmeFile, null) ? readFile(Files.class, readmeFile) : null);

                // Regeneration runs even when readmeFile is null. Only its effect on the located
                // file is checked afterwards.
                updateReadmeWithReporters(Utils.class);
                logInfo(getLogger(this), "Updated README with list of reporters");

                // With no README located there is nothing to compare, so the script ends normally.
                if (ScriptBytecodeAdapter.compareNotEqual(readmeFile, null)) {
                    final String updatedContent = asStringValue(readFileContent(Files.class, readmeFile));
                    // Groovy's null-aware inequality. If the snapshot and the reread are both "A",
                    // nothing happens. If regeneration added a reporter line, they differ and the
                    // build fails even though the file on disk is already rewritten.
                    if (ScriptBytecodeAdapter.compareNotEqual(originalContent, updatedContent)) {
                        // The helper returns Object, so the new exception is cast to Throwable to
                        // be thrown. Being checked, that throw is what the outer catch exists for.
                        throw (Throwable) newGradleException(GradleException.class, concat("README.md at was not up to date with the list of violations reporters.\n", "It has now been regenerated locally, please review and commit the changes to README.md."));
                    }
                }
                return null;
            } catch (final GradleException e) {
                // Rethrown before the general handler so the out-of-date failure fails the build
                // instead of being downgraded to an info log line.
                throw e;
            } catch (final Exception e) {
                // Any other Exception, such as an IOException from readString, is logged at info
                // level with its message. The result of that logging call is returned, and the
                // build continues.
                return logInfoObject(getLoggerOfScript(this), concatObject("Not updating README with list of reporters: ", getMessage(e)));
            }
        } catch (Throwable t) {
            // Lets checked throwables, including the thrown GradleException, leave run without a
            // throws clause. Errors from the inner block also land here and keep their type.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Subclasses are routed to initMetaClass so they get their own metaclass. Only this exact
     * class uses the cached ClassInfo.
     */
    protected groovy.lang.MetaClass $getStaticMetaClass() {
        if (getClass() != precompiled_SeBjurrGradleViolationsReadme.class) {
            return ScriptBytecodeAdapter.initMetaClass(this);
        } else {
            // The static field is read once into a local so the null check and the use see the
            // same value. Concurrent first calls can only cause a repeated lookup that stores an
            // equivalent result.
            ClassInfo localClassInfo = staticClassInfo;
            if (localClassInfo == null) {
                localClassInfo = ClassInfo.getClassInfo(getClass());
                staticClassInfo = localClassInfo;
            }
            return localClassInfo.getMetaClass();
        }
    }

    /**
     * Returns a Lookup created inside this class, carrying its full access rights, to whatever
     * calls it.
     */
    public static MethodHandles.Lookup $getLookup() {
        return MethodHandles.lookup();
    }

    /**
     * Throws t unchanged by casting to an inferred unchecked T, so checked exceptions escape
     * undeclared. It never returns; the RuntimeException return type lets callers write "throw
     * rethrowUnchecked(t)" so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw ((T) t);
    }

    /**
     * Shows the pattern every helper below repeats: read its slot, link and store a call site if
     * the slot is empty, then invoke the site's target. invokeExact requires the argument types
     * and the cast on the result to match the site's MethodType exactly, here
     * (Object,String,Class,Object)Object, or it throws WrongMethodTypeException.
     */
    private static Object createExtension(java.lang.Object arg0, java.lang.String arg1, java.lang.Class arg2, java.lang.Object arg3) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap receives the lookup, call kind "invoke", the exact MethodType, the
                // method name "create" and flag 0. CallSiteLinkage.site checks the returned site's
                // type against that MethodType.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", createExtensionType(), "create", 0), null);
            } catch (LinkageError e) {
                // Caching the LinkageError means a site that failed to link is never retried; each
                // later call rethrows the same error.
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        // get rethrows a stored linking error instead of returning a value.
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0, arg1, arg2, arg3);
        } catch (Throwable t) {
            // Exceptions thrown by the invoked Groovy method are rethrown unchanged, without
            // wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to IndyInterface.bootstrap shared by every site. A failed lookup is
     * also cached and rethrown by each helper that needs it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(IndyInterface.class, "bootstrap", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // findStatic reports problems as ReflectiveOperationException, but a slot stores
                // only LinkageError, so failure converts it.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * findStatic needs the exact signature: (Lookup, String, MethodType, String, int) returning
     * CallSite, matching the five arguments each helper passes to site after the handle.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[5];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        parameters[3] = String.class;
        parameters[4] = Integer.TYPE;
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Must equal the static types used by createExtension's invokeExact call, or that call throws
     * WrongMethodTypeException.
     */
    private static MethodType createExtensionType() {
        Class[] parameters = new Class[4];
        parameters[0] = Object.class;
        parameters[1] = String.class;
        parameters[2] = Class.class;
        parameters[3] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Reads the "extensions" property of an arbitrary object, here the project. Flag 0 is used
     * where the receiver is a plain Object rather than this script.
     */
    private static Object getExtensions(java.lang.Object arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getPropertyType(), "extensions", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by getExtensions and getObjects, whose invokeExact calls both take one Object and
     * return Object.
     */
    private static MethodType getPropertyType() {
        Class[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Reads "project" from the script itself. Flag 12 appears only on sites whose receiver is
     * statically typed as this script class.
     */
    private static Object getProject(precompiled_SeBjurrGradleViolationsReadme arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getProjectType(), "project", 12), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by getProject, getProjectOfScript, getLogger and getLoggerOfScript. All four pass the
     * script as their sole, statically typed argument.
     */
    private static MethodType getProjectType() {
        Class[] parameters = new Class[1];
        parameters[0] = precompiled_SeBjurrGradleViolationsReadme.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Reads "objects" from the project so it can be passed to create as the extension's
     * constructor argument.
     */
    private static Object getObjects(java.lang.Object arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getPropertyType(), "objects", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Links the same kind of site as getProject but keeps it in its own slot 5, giving each call
     * point in run a separate site.
     */
    private static Object getProjectOfScript(precompiled_SeBjurrGradleViolationsReadme arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getProjectType(), "project", 12), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * A "cast" site whose type (Object)Path makes the runtime convert the findReadmeFile result to
     * Path. The linked type is checked against asPathType.
     */
    private static Path asPath(java.lang.Object arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "cast", asPathType(), "()", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Path)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * The return type Path, not Object, is what makes this site a conversion.
     */
    private static MethodType asPathType() {
        Class[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(Path.class, parameters);
    }

    /**
     * The receiver is the Utils Class object, so the call resolves to a static findReadmeFile
     * taking the Path built by pathOf.
     */
    private static Object findReadmeFile(java.lang.Class arg0, java.lang.Object arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", classAndObjectType(), "findReadmeFile", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(7, null, e);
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
     * Shared by findReadmeFile and newGradleException, both of which invoke with a Class and an
     * Object.
     */
    private static MethodType classAndObjectType() {
        Class[] parameters = new Class[2];
        parameters[0] = Class.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Calls Path.of(".") dynamically on the Path class. The result reaches findReadmeFile typed as
     * Object.
     */
    private static Object pathOf(java.lang.Class arg0, java.lang.String arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", pathOfType(), "of", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(8, null, e);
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
     * The second parameter is String because run passes the "." literal directly.
     */
    private static MethodType pathOfType() {
        Class[] parameters = new Class[2];
        parameters[0] = Class.class;
        parameters[1] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Converts the snapshot, possibly null when no README exists, to String for originalContent.
     */
    private static String asString(java.lang.Object arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "cast", asStringType(), "()", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(9, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (String)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Shared by asString and asStringValue, whose sites each take Object and return String.
     */
    private static MethodType asStringType() {
        Class[] parameters = new Class[1];
        parameters[0] = Object.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Dynamically calls Files.readString on the given path. Read errors propagate and are caught
     * by run's general Exception handler.
     */
    private static Object readFile(java.lang.Class arg0, java.nio.file.Path arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", readFileType(), "readString", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(10, null, e);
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
     * Shared by readFile and readFileContent; both pass the Files class and a Path.
     */
    private static MethodType readFileType() {
        Class[] parameters = new Class[2];
        parameters[0] = Class.class;
        parameters[1] = Path.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Calls Utils.updateReadmeWithReporters with no arguments besides the Class receiver.
     */
    private static Object updateReadmeWithReporters(java.lang.Class arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", updateReadmeType(), "updateReadmeWithReporters", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(11, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType updateReadmeType() {
        Class[] parameters = new Class[1];
        parameters[0] = Class.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Calls info(String) on the logger with a String literal, so its type differs from
     * logInfoObject's.
     */
    private static Object logInfo(java.lang.Object arg0, java.lang.String arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", logInfoType(), "info", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(12, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0, arg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodType logInfoType() {
        Class[] parameters = new Class[2];
        parameters[0] = Object.class;
        parameters[1] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Reads the script's "logger" property for the success message.
     */
    private static Object getLogger(precompiled_SeBjurrGradleViolationsReadme arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getProjectType(), "logger", 12), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(13, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same conversion as asString but in slot 14, used for the reread content.
     */
    private static java.lang.String asStringValue(java.lang.Object arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "cast", asStringType(), "()", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(14, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (java.lang.String)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Second Files.readString site, in slot 15, for the content after regeneration.
     */
    private static Object readFileContent(java.lang.Class arg0, java.nio.file.Path arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", readFileType(), "readString", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(15, null, e);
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
     * The "init" call kind constructs an instance of arg0 with arg1 as the single constructor
     * argument. The instance comes back typed as Object.
     */
    private static Object newGradleException(java.lang.Class arg0, java.lang.Object arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "init", classAndObjectType(), "<init>", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(16, null, e);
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
     * Groovy "plus" on two String literals, producing the two-line failure message.
     */
    private static Object concat(java.lang.String arg0, java.lang.String arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", concatType(), "plus", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(17, null, e);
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
     * Both parameters are String because both operands are literals.
     */
    private static MethodType concatType() {
        Class[] parameters = new Class[2];
        parameters[0] = String.class;
        parameters[1] = String.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Calls info with an Object argument because the concatenated message is typed Object. A
     * distinct MethodType needs its own site and slot 18.
     */
    private static Object logInfoObject(java.lang.Object arg0, java.lang.Object arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", logInfoObjectType(), "info", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(18, null, e);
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
     * Differs from logInfoType only in the second parameter, which must match exactly for
     * invokeExact.
     */
    private static MethodType logInfoObjectType() {
        Class[] parameters = new Class[2];
        parameters[0] = Object.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Separate site in slot 19 reading "logger" for the skip message in the error path.
     */
    private static Object getLoggerOfScript(precompiled_SeBjurrGradleViolationsReadme arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "getProperty", getProjectType(), "logger", 12), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(19, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Groovy "plus" with an Object right-hand operand, since getMessage's result is typed Object
     * here.
     */
    private static Object concatObject(java.lang.String arg0, java.lang.Object arg1) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", concatObjectType(), "plus", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(20, null, e);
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
     * The String-then-Object order matches concatObject's invokeExact arguments.
     */
    private static MethodType concatObjectType() {
        Class[] parameters = new Class[2];
        parameters[0] = String.class;
        parameters[1] = Object.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Dynamically calls getMessage on the caught exception. This runs inside the catch, so a
     * failure here escapes through run's outer handler.
     */
    private static Object getMessage(java.lang.Exception arg0) {
        CallSite callSite;
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", getMessageType(), "getMessage", 0), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(21, null, e);
            }
        }
        callSite = (CallSite)linkage.get();
        try {
            return (Object)callSite.getTarget().invokeExact(arg0);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Typed on Exception because the caught variable is statically an Exception.
     */
    private static MethodType getMessageType() {
        Class[] parameters = new Class[1];
        parameters[0] = Exception.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * One slot entry holds either a linked result (a CallSite or the bootstrap MethodHandle) or
     * the LinkageError raised while producing it. Each keep call here passes exactly one non-null
     * value.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            // Twenty-two slots. Each index from 0 to 21 is used by exactly one helper, so adding a
            // helper needs a new index and a larger array.
            cells = new AtomicReferenceArray<CallSiteLinkage>(22);
        }

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs an entry only into an empty slot, and the slot is reread
         * afterwards. Threads that race all return the same winning entry, and losing results are
         * discarded.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error rather than returning null, so callers never see a missing site.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are passed to the bootstrap in order: lookup, call kind, MethodType, name, flags.
         * args[2] is therefore the expected type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                // A null result also fails this test and is reported as a ClassCastException.
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Guards the later invokeExact calls. A site whose target type differs from the
                // requested one is rejected here instead of failing on first invocation.
                if (!((CallSite)site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                // Errors, including LinkageErrors from the bootstrap, pass through as they are.
                throw e;
            } catch (Throwable t) {
                // Wrapping other throwables in BootstrapMethodError, a LinkageError, makes them
                // fit the callers' catch blocks and the slot's error field.
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as-is. Otherwise the exception is mapped by type: for
         * example, NoSuchMethodException becomes NoSuchMethodError and IllegalAccessException
         * becomes IllegalAccessError. Any other kind becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself, so the root failure stays in the stack trace.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked. Helpers use it to propagate target
         * exceptions unchanged through methods that declare none.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }

}
