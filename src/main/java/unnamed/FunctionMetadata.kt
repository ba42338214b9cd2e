package unnamed

/**
 * Represents any Kotlin function, named or anonymous.
 */
public interface FunctionMetadata<out R> : KCallable<R>, Invokable<R> {
  /** Returns `true` if this function is external. */
  public val isExternal: Boolean

  /** Returns `true` if this function is an infix function. */
  public val isInfix: Boolean

  /** Returns `true` if this function is inline. */
  public val isInline: Boolean

  /** Returns `true` if this function is an operator function. */
  public val isOperator: Boolean

  /**
   * Returns `true` if this function is a suspend function.
   */
  override fun isSuspend(): Boolean
}
