/*
 * Returns the constant 2 each time it is invoked, as a request type.
 */
package org.bridato.zhx.mvvm.viewmodel

object RequestTypeTwo : () -> Int {
    override fun invoke(): Int = 2
}
