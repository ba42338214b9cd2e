/*
 * Implements ThrowingHandler by rethrowing the given wrapper, so no value is ever returned.
 */
package unnamed

class ExceptionThrower<T> : ThrowingHandler<T> {
    override suspend fun throwException(ex: ThrowableWrapper): T {
        throw ex
    }
}
