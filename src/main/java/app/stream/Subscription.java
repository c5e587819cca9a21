/*
 * Control handle offering request with a count and cancel.
 */
package app.stream;

public interface Subscription {
    void request(long n);

    void cancel();
}
