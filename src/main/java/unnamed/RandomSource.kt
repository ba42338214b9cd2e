package unnamed

import java.util.Random

/**
 * A [RandomSource2] implementation that delegates to a [java.util.Random] instance.
 */
internal abstract class RandomSource : RandomSource2() {

  abstract val random: Random

  override fun nextBits(bitCount: Int) = Clock.takeUpperBits(random.nextInt(), bitCount)

  override fun nextInt(): Int = random.nextInt()

  override fun nextInt(until: Int): Int = random.nextInt(until)
}
