/*
 * Shrinks the activity's content view while the soft keyboard is open so the keyboard does not
 * cover it. It listens to each global layout of the first child of android.R.id.content, compares
 * the window's visible height with the root view's height and resizes that child to fit.
 */
package app.jsbridge

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class KeyboardHeightProvider(activity: Activity) {

    private lateinit var contentView: View
    private lateinit var contentParams: FrameLayout.LayoutParams

    /**
     * Starts at 0 so the first layout pass always sets the height.
     */
    private var lastVisibleHeight = 0

    init {
        // The content frame must be a FrameLayout with a child already set whose params are
        // FrameLayout.LayoutParams, or these lookups and casts throw.
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        contentView = content.getChildAt(0)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                contentView.getWindowVisibleDisplayFrame(rect) // 获取 View 可见区域的 bottom
                val usableHeightSansKeyboard = rect.bottom - rect.top
                // Relayout runs only when the visible height changes, since requestLayout triggers
                // another global layout.
                if (usableHeightSansKeyboard != lastVisibleHeight) {
                    val height = contentView.rootView.height
                    val diff = height - usableHeightSansKeyboard
                    // Example: root 2000 and visible 1200 give diff 800, above 500, so the height
                    // becomes 1200; visible 1900 gives diff 100, so the full 2000 is kept.
                    if (diff > (height / 4)) { // 如果高度差超过屏高1/4，说明键盘弹开
                        contentParams.height = height - diff // 将总高度减去键盘高度，变成实际内容高度
                    } else {
                        contentParams.height = height
                    }
                    contentView.requestLayout()
                    lastVisibleHeight = usableHeightSansKeyboard
                }
            }
        })
        contentParams = contentView.layoutParams as FrameLayout.LayoutParams
    }

    companion object

}
