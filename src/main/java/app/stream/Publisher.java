/*
 * Source that accepts subscribers for items of T or any supertype.
 */
package app.stream;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
