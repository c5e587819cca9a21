/*
 * Follows four outer links from the face subscriber to show the open-error toast.
 */
package org.bridato.zhx.mvvm.view.activity

class SubscribeUiError(
    private val outer: SubscribeUiFace
) : () -> Unit {
    override fun invoke() {
        outer
            .outer
            .outer
            .outer
            .showOpenErrorToast()
    }
}
