/*
 * Wraps a QrCodeSeedDao behind one lazily created, shared repository. Reads come back as an RxJava
 * subscription: the DAO stream goes through transformThread and the caller gets the Disposable.
 * Inserts, deletes and updates are fire-and-forget on an IO worker and report only through log
 * lines. Callers never learn when a write has finished.
 */
package org.bridato.zhx.db.repository

import android.annotation.SuppressLint
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.db.dao.QrCodeSeedDao
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.transformThread

class QrCodeRepository(private val qrCodeSeedDao: QrCodeSeedDao) {
    companion object {
        /**
         * Volatile, so a thread that sees a non-null instance also sees a fully built repository
         * without taking the lock.
         */
        @Volatile
        private var instance: QrCodeRepository? = null

        /**
         * Only the first caller's dao is used; once an instance exists, the dao passed on later
         * calls is ignored.
         */
        fun getInstance(qrCodeSeedDao: QrCodeSeedDao) =
            instance
                ?: synchronized(this) {
                    // The second check inside the lock stops two threads that both passed the
                    // first null check from building two repositories.
                    instance
                        ?: QrCodeRepository(qrCodeSeedDao).also { instance = it }
                }
    }

    fun getAllQrCodeSeeds(
        result: Consumer<List<QrCodeSeed>>,
        error: Consumer<Throwable>
    ): Disposable {
        // The caller keeps the returned Disposable and disposes it to stop delivery to result and
        // error.
        return qrCodeSeedDao.getQrCodeSeed().transformThread().subscribe(result, error)
    }

    // Each write runs on an IO worker that is disposed once the work is done.
    @SuppressLint("CheckResult")
    fun insertQrCodeSeed(qrCodeSeed: QrCodeSeed) {

        val worker = Schedulers.io().createWorker()

        "插入码种子:$qrCodeSeed".logI("db")
        worker.schedule(Runnable {
            // The method has already returned by the time this runs, so a read issued right after
            // the call may not see the new row yet.
            val rowId = qrCodeSeedDao.insert(qrCodeSeed)
            "插入码种子:$rowId".logI("db")
            worker.dispose()
        })


    }

    fun deleteAllQrCode() {
        // Each call gets its own worker, so separate write calls have no set order relative to one
        // another.
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            qrCodeSeedDao.deleteAll()
            worker.dispose()
        }

    }

    @SuppressLint("CheckResult")
    fun update(qrCodeSeed: QrCodeSeed) {
        val worker = Schedulers.io().createWorker()
        worker.schedule {
            val updatedRows = qrCodeSeedDao.update(qrCodeSeed)
            "更新码种子:$updatedRows".logI("db")
            worker.dispose()
        }
    }


}
