/*
 * Answers the WebView's file-upload requests with a system chooser that offers picking an image or
 * taking a photo, and returns the choice to the page. onShowFileChooser keeps the WebView's
 * callback and the camera's target Uri, then starts the chooser for request code 1001. The host
 * activity must pass its result to onActivityResult, which answers the callback once and clears
 * it. A photo taken with the camera is announced to the media scanner before it is returned.
 */
package app.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.format.DateFormat
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import com.lorvetor.jsbridge.JsKit
import java.io.File
import java.util.Calendar
import java.util.Locale

class JsWebChromeClient : WebChromeClient() {

    /**
     * Set by onShowFileChooser and cleared after one answer; a new request replaces it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    var cameraImageUri: Uri? = null

    override fun onShowFileChooser(
        webView: WebView,
        valueCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        filePathCallback = valueCallback

        // The photo goes to the shared Pictures directory as IMG_ plus a timestamp to the second,
        // so each request gets its own file.
        val filepath = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_PICTURES + File.separator

        val timeStamp = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
        val name = "IMG_$timeStamp.jpg"

        val file = File(filepath + name)

        // The camera writes to this file through EXTRA_OUTPUT, from Android 7 as a FileProvider
        // content Uri. The file Uri is kept for scanMediaFile.
        cameraImageUri = Uri.fromFile(file)

        // 启动相机
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // With no held activity the plain file Uri is used even on newer versions; the provider
        // authority is the package name plus ".FileProvider".
        val outputUri = JsKit.activityRef?.get()?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.N }
            ?.let { FileProvider.getUriForFile(it, it.packageName + ".FileProvider", file) } ?: cameraImageUri
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)// 启动相机

        var contentIntent: Intent? = null
        var pickIntent: Intent? = null
        // 启动文件选择器
        val acceptsImages = fileChooserParams?.acceptTypes?.contains("image/*") ?: true
        if (acceptsImages) {
            // 选择图片
            contentIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        } else {
            contentIntent = Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        }

        //创建图片选择器
        pickIntent = Intent.createChooser(contentIntent, "Image Chooser")
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(cameraIntent))

        // Returning true tells the WebView this client will answer valueCallback; with no held
        // activity no chooser is started.
        JsKit.activityRef?.get()?.let {
            ActivityCompat.startActivityForResult(it, pickIntent, 1001, null)
        }
        return true
    }

    /**
     * Hands the chooser's result (request 1001) to the page: the picked Uri, else the camera file;
     * null when cancelled, which lets the page open the chooser again.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 1001) return
        // A Uri from the picker wins; only when the result carries none is the camera file used,
        // after it is scanned.
        val uris = if (resultCode != Activity.RESULT_OK) null
        else data?.data?.let { arrayOf(it) } ?: cameraImageUri?.let { scanMediaFile(); arrayOf(it) }
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    fun scanMediaFile() {
        // 通知系统相册刷新
        JsKit.activityRef?.get()?.let {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = cameraImageUri
            it.sendBroadcast(mediaScanIntent)
        }
    }
}
