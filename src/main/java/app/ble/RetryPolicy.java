/*
 * Immutable retry settings created only through the nested builder. Each setter stores one value
 * and returns the builder for chaining, and build() copies the four values into a new policy.
 * Values left unset keep the builder defaults, so defaultPolicy() gives 2 attempts, a 3000
 * millisecond timeout and 3 allowed failures.
 */
package app.ble;

import java.util.concurrent.TimeUnit;

public final class RetryPolicy {

    private final int maxAttempts;
    /**
     * The timeout is a bare count read together with getTimeUnit(): 3000 with MILLISECONDS is
     * three seconds.
     */
    private final int timeout;
    private final int maxFailures;
    private final TimeUnit timeUnit;

    public static RetryPolicy defaultPolicy() {
        return new RetryPolicyBuilder().build();
    }

    /**
     * Private, so policies come only from the builder, and the final fields mean a built policy
     * never changes.
     */
    private RetryPolicy(int maxAttempts, int timeout, int maxFailures, TimeUnit timeUnit) {
        this.maxAttempts = maxAttempts;
        this.timeout = timeout;
        this.maxFailures = maxFailures;
        this.timeUnit = timeUnit;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }

    public final int getTimeout() {
        return timeout;
    }

    public final int getMaxFailures() {
        return maxFailures;
    }

    public final TimeUnit getTimeUnit() {
        return timeUnit;
    }
    public static final class RetryPolicyBuilder {
        private static final int DEFAULT_MAX_ATTEMPTS = 2;
        private static final int DEFAULT_TIMEOUT = 3000;
        private static final int DEFAULT_MAX_FAILURES = 3;
        private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.MILLISECONDS;

        private int maxAttempts = DEFAULT_MAX_ATTEMPTS;
        private int timeout = DEFAULT_TIMEOUT;
        private int maxFailures = DEFAULT_MAX_FAILURES;
        private TimeUnit timeUnit = DEFAULT_TIME_UNIT;

        public final RetryPolicyBuilder setMaxAttempts(int maxAttempts) {
            this.maxAttempts = maxAttempts;
            return this;
        }

        public final RetryPolicyBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public final RetryPolicyBuilder setMaxFailures(int maxFailures) {
            this.maxFailures = maxFailures;
            return this;
        }

        public final RetryPolicyBuilder setTimeUnit(TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        /**
         * Each call builds a new policy from the current values, so changing the builder later
         * leaves earlier policies unaffected.
         */
        public final RetryPolicy build() {
            return new RetryPolicy(maxAttempts, timeout, maxFailures, timeUnit);
        }
    }
}
