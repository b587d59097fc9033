/*
 * Builds H5 page URLs from an appId made of three '/'-separated segments, looking them up in a
 * JSON asset chosen by environment. resolvePageUrl reads that asset and picks the project entry by
 * the first segment. It then chooses a base URL by the stored language, fills placeholders from
 * HttpConfig, and appends the path found under the second and third segments plus the caller's
 * suffix. loadPageInfo calls it with an empty suffix, and any failure along the way yields an
 * empty string.
 */
package app.data.model

import android.content.Context
import android.content.SharedPreferences
import app.bridge.PageInfoLoader
import app.common.util.LanguageUtil
import app.di.AppEnv
import app.net.client.HttpConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calrenia.circus.PageInfo
import java.io.InputStreamReader

class DistributedPageLoader(
  private val context: Context,
  private val environment: AppEnv,
  private val gson: Gson,
  private val httpConfig: HttpConfig,
  private val languageSp: SharedPreferences
) : PageInfoLoader {

  /**
   * Never returns null; a failed lookup gives a PageInfo whose url is empty.
   */
  override suspend fun loadPageInfo(appId: String): PageInfo? {
    return PageInfo(url = resolvePageUrl(appId, ""))
  }

  private fun loadDistributedUrls(): JsonObject {
    // Only PROD uses its own envName in the asset file name; every other environment reads the
    // "test" file.
    val env = if (AppEnv.PROD == environment) {
      environment.envName
    } else {
      "test"
    }
    // use closes the asset stream after parsing, and the asset is read again on every
    // resolvePageUrl call.
    return context.assets.open("h5/distributedUrls.${env}.json").use {
      gson.fromJson(InputStreamReader(it), JsonObject::class.java)
    }
  }

  private fun currentLanguage(): String {
    // A stored "simple" or "traditional" wins; otherwise LanguageUtil decides, and any result
    // other than "traditional" falls back to "simple".
    val language = languageSp.getString("language", "")
    when {
      "simple" == language -> return "simple"
      "traditional" == language -> return "traditional"
      LanguageUtil.getLanguage(languageSp) == "traditional" -> return "traditional"
      else -> return "simple"
    }
  }

  private fun resolveUrl(projectConfig: JsonObject, appId: String): String {
    return if (currentLanguage() == "traditional") {
      // In traditional mode, traditional_cn_url is preferred when the key exists; otherwise the
      // shared url is used.
      if (projectConfig.get("traditional_cn_url") != null) {
        projectConfig.get("traditional_cn_url")?.asString ?: throw IllegalArgumentException("can't find url for [$appId]")
      }else {
        projectConfig.get("url")?.asString ?: throw IllegalArgumentException("can't find url for [$appId]")
      }
    }else {
      projectConfig.get("url")?.asString ?: throw IllegalArgumentException("can't find url for [$appId]")
    }
  }

  fun resolvePageUrl(appId: String, path: String) : String {
    return try {
      // appId must consist of exactly three '/'-separated segments
      val parts = appId.split('/')
      // For example, "shop/android/home" passes, while "shop/home" is rejected and ends up as "".
      if (parts.size != 3) {
        throw IllegalArgumentException("Invalid appId:$appId")
      }

      val projectConfig =
        loadDistributedUrls().get(parts.first())?.asJsonObject ?: throw IllegalArgumentException("can't find config for [$appId]")
      var httpUrl = resolveUrl(projectConfig, appId)
      if (httpUrl.contains("#BASEURL#")) {
        // This drops the last character of httpConfig.url, so a base ending in '/' loses that
        // slash; an empty url throws here and yields "".
        httpUrl = httpUrl.replace("#BASEURL#", httpConfig.url.substring(0, httpConfig.url.length - 1))
      }
      if (httpUrl.contains("#COMMUNITY_BASEURL#")) {
        if (httpConfig.url.contains("testapp2")) {
          httpUrl = httpUrl.replace("#COMMUNITY_BASEURL#", "http://203.0.113.49")
        }else {
          httpUrl = httpUrl.replace("#COMMUNITY_BASEURL#", "http://203.0.113.61")
        }
      }
      // For "shop/android/home", the path is read as projectConfig["android"]["home"], where
      // projectConfig is the "shop" entry.
      val platformConfig = projectConfig.get(parts[1])?.asJsonObject
      val httpPath = platformConfig?.getAsJsonPrimitive(parts[2])?.asString ?: throw IllegalArgumentException("can't find path for [$appId]")

      "$httpUrl$httpPath$path"
    } catch (e: Exception) {
      // Every exception, including a missing asset or malformed JSON, is printed and swallowed, so
      // callers must treat "" as failure.
      e.printStackTrace()
      ""
    }
  }
}
