/*
 * Computes retry delays that grow as baseDelay times factor to the power of the attempt count,
 * with optional random jitter, capped at maxDelay. Each nextDelay call moves the attempt count
 * forward, and reset starts the growth over without changing the settings. The with-methods change
 * the settings in place and return this, so calls can be chained.
 */
package app.backoff;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Exponential backoff policy. The backoff policy is mutable and will increment its
 * backoff exponentially on each call.
 */
public class BackoffPolicy {

  private long baseDelay = 100;
  private long maxDelay = 10000;
  private int attempts;
  private int factor = 2;
  private double jitterRatio;

  /**
   * Returns the next backoff delay in milliseconds.
   * @return Next backoff delay in milliseconds.
   */
  public long nextDelay() {
    // BigInteger keeps the power from overflowing before the cap is applied. With the defaults,
    // the fourth call (attempts 3) gives 100 × 2^3 = 800.
    BigInteger nextDelay = BigInteger.valueOf(baseDelay).multiply(BigInteger.valueOf(factor).pow(attempts++));
    if (jitterRatio != 0.0) {
      double random = Math.random();
      // The deviation is truncated toward zero. For example, with jitter 0.5, random 0.37 and 800,
      // it is 148; floor(3.7) = 3 is odd, so it is added, giving 948.
      BigInteger deviation = BigDecimal.valueOf(random).multiply(BigDecimal.valueOf(jitterRatio))
          .multiply(new BigDecimal(nextDelay)).toBigInteger();
      // the parity of the first decimal digit of the random value picks the direction
      if (((int) Math.floor(random * 10.0) & 1) == 0) {
        nextDelay = nextDelay.subtract(deviation);
      } else {
        nextDelay = nextDelay.add(deviation);
      }
    }
    // The cap is applied after the jitter, so a delay above maxDelay is cut down to it, and the
    // result fits in a long.
    nextDelay = nextDelay.min(BigInteger.valueOf(maxDelay));
    return nextDelay.longValue();
  }

  /**
   * Returns the number of times nextDelay has been called since the last reset.
   * @return The number of attempts since the last reset.
   */
  public int getAttempts() {
    return attempts;
  }

  /**
   * Resets the delay.
   */
  public void reset() {
    // Only the attempt count goes back to zero; the base, max, factor and jitter settings stay as
    // they are.
    attempts = 0;
  }

  /**
   * Sets the jitter ratio of this backoff. A non-zero ratio adds or subtracts a random
   * part of up to <code>ratio</code> times the calculated backoff time.
   * @param ratio The jitter ratio.
   * @return This backoff policy with changed jitter.
   */
  public BackoffPolicy withJitter(double ratio) {
    jitterRatio = ratio;
    return this;
  }

  /**
   * Returns this backoff policy configured with a new max delay in milliseconds.
   * @param delay The max delay in milliseconds.
   * @return This backoff policy with changed delay.
   */
  public BackoffPolicy withMaxDelay(long delay) {
    maxDelay = delay;
    return this;
  }

  /**
   * Returns this backoff policy configured with a new base delay in milliseconds.
   * @param delay The base delay in milliseconds.
   * @return This backoff policy with changed delay.
   */
  public BackoffPolicy withBaseDelay(long delay) {
    baseDelay = delay;
    return this;
  }
}
