/*
 * Stage that consumes items of type T and publishes items of type R.
 */
package app.stream;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {}
