/*
 * Callbacks for the subscription handle, completion, errors and each item.
 */
package app.stream;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onComplete();

    void onError(Throwable throwable);

    void onNext(T item);
}
