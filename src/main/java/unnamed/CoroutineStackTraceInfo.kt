package unnamed

// Returns the exception as it is.
fun <E : Throwable> unwrapException(exception: E): E = exception

/**
 * Evaluated once, when this file's class is first loaded.
 */
private val creationStackFrame = StackTraceProbe().createFrame()

// Class names, with a literal fallback when the name cannot be read
private val baseContinuationName: String = try {
    CoroutineImpl::class.java.canonicalName
} catch (e: Throwable) {
    "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
}

/**
 * Looks up this file's own class by name; the literal is used if that lookup fails.
 */
private val recoveryClassName: String = try {
    val className = "unnamed.CoroutineStackTraceInfoKt"
    val clazz = Class.forName(className)
    clazz.canonicalName
} catch (e: Throwable) {
    "kotlinx.coroutines.internal.StackTraceRecoveryKt"
}
