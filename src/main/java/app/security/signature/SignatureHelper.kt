/*
 * Computes a Base64 SHA1 digest for each signing certificate of the running app and joins them
 * with colons. A package lookup failure or a missing algorithm yields an empty string.
 */
package app.security.signature

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureHelper {

    /**
     * 获取应用签名哈希值
     */
    @JvmStatic
    fun getSignatureHash(ctx: Context): String {
        try {
            val info = ctx.packageManager.getPackageInfo(
                ctx.packageName, PackageManager.GET_SIGNATURES
            )
            val signatures = info.signatures ?: return ""
            val sb = StringBuilder()
            val md = MessageDigest.getInstance("SHA1")
            for (signature in signatures) {
                // digest() resets md, so each hash covers only its own certificate's bytes.
                md.update(signature.toByteArray())
                // Base64.DEFAULT ends each encoded hash with a newline, which stays before the
                // colon.
                val digest = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                sb.append(digest).append(":")
            }
            if (sb.isNotEmpty()) {
                // Two certificates give "h1\n:h2\n" once the trailing colon is dropped.
                sb.setLength(sb.length - 1) // 去除最后一个冒号
            }
            return sb.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            // 包名未找到
            return ""
        } catch (e: NoSuchAlgorithmException) {
            // 哈希算法未找到
            return ""
        }
    }
}
