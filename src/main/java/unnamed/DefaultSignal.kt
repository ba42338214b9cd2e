/*
 * Signal over SignalValue, passing false to the BaseSignal constructor.
 */
package unnamed

class DefaultSignal : BaseSignal<SignalValue>(false)
