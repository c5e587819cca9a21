/*
 * Extension helpers that open an editor, run the given edits on it and apply them. saveDataAsync
 * does this on an RxJava io worker that it disposes afterwards; saveDataSync does it on the
 * calling thread.
 */
package org.bridato.zhx.app

import android.annotation.SuppressLint
import android.content.SharedPreferences

import io.reactivex.schedulers.Schedulers

@SuppressLint("CommitPrefEdits")
fun SharedPreferences.saveDataAsync(action: SharedPreferences.Editor.() -> Unit) {
    val worker = Schedulers.io().createWorker()
    worker.schedule {
        val editor = edit()
        editor.action()
        editor.apply()
        worker.dispose()
    }
}

@SuppressLint("CommitPrefEdits")
fun SharedPreferences.saveDataSync(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    editor.action()
    editor.apply()
}
