/*
 * Retrofit endpoints: a version check and a streamed file download.
 */
package app.http.progress

import io.reactivex.Observable
import io.reactivex.Flowable
import okhttp3.ResponseBody
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.NewVersion
import app.http.ResponseData
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
  /**
   * Kotlin defaults are evaluated on each call, so mobile is read from the current user at call
   * time and is null when no user is set.
   */
  @GET("api/version")
  fun updateVersion(
      @Query("platform")
      platform: String = "android",
      @Query("version")
      version: Int = 211,
      @Query("mobile")
      mobile: String? = UserManager.instance.user?.mobile
  ): Observable<ResponseData<NewVersion>>

  @Streaming
  @GET
  fun downloadFile(@Url url: String): Flowable<ResponseBody>
}
