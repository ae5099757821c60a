/*
 * Holds a clock and a map of per-key bounds, and turns them into a retry delay; equality, hashing
 * and text all use both fields.
 */
package app.scheduling;

import java.util.HashMap;

public final class SchedulerConfig {
   public final P2.a_2 clock;
   public final HashMap values;

   public SchedulerConfig(P2.a_2 clock, HashMap values) {
      this.clock = clock;
      this.values = values;
   }

   // Delay for the given attempt: grows by powers of three, no shorter than the time left
   // until the deadline and no longer than the entry's upper bound.
   public final long a(H3.c_2 key, long deadline, int attempt) {
      long remaining = deadline - this.clock.G();
      // The key must be present; a missing entry makes the read of entry.a throw
      // NullPointerException.
      b_2 entry = (b_2)this.values.get(key);
      long minimum = entry.a;
      long base = minimum;
      if (minimum <= 1L) {
         base = 2L;
      }

      // With minimum 1000, attempt 1 takes log of 0, so the factor clamps to 1 and gives 1000;
      // attempt 2 gives 1000 × 3 × (log 10000 / log 1000 ≈ 1.33) = 4000. Clamping to remaining and
      // entry.b comes after that. A deadline already past makes remaining negative, so it never
      // raises the result.
      return Math.min(Math.max((long)((double)minimum * Math.pow(3.0D, (double)(attempt - 1)) * Math.max(1.0D, Math.log(10000.0D) / Math.log((double)(base * (long)(attempt - 1))))), remaining), entry.b);
   }

   @Override
   public final boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (!(other instanceof SchedulerConfig)) {
         return false;
      } else {
         SchedulerConfig config = (SchedulerConfig)other;
         return this.clock.equals(config.clock) && this.values.equals(config.values);
      }
   }

   @Override
   public final int hashCode() {
      return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
   }

   @Override
   public final String toString() {
      return "SchedulerConfig{clock=" + this.clock + ", values=" + this.values + "}";
   }
}
