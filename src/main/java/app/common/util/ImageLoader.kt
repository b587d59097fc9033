package app.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.calrenia.intl.R
import f.d.a.b
import f.d.a.u.i_2
import f.d.a.u.m.n

/**
 * 简单封装[Glide]，统一图片加载策略；
 */
object ImageLoader {

    /**
     * Uses the shared common_default_pic_bg drawable. loadWithPlaceholderResource takes a
     * caller-chosen drawable instead.
     */
    fun loadWithPlaceholder(context: Context, url: String, imageView: ImageView) {
        b.E(context)
            .load(url)
            .C0(R.drawable.common_default_pic_bg)
            .q1(imageView)
    }

    fun loadWithPlaceholderResource(
        context: Context?,
        url: String,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        // A null context skips the load, and imageView is left untouched.
        context ?: return
        val options = i_2().apply { C0(placeholderRes) }
        b.E(context)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    fun loadBitmap(
        context: Context, url: String?, simpleTarget: n<Bitmap>
    ){
       // url may be null and is passed through unchanged. The bitmap goes to simpleTarget rather
       // than to a view.
       b.E(context).u().load(url).n1(simpleTarget)
    }

    /**
     * radius is in dp and is converted by RoundedCornersTransformation. A true flag paints that
     * corner square, so it stays sharp.
     */
    fun loadRoundedCorners(
        context: Context,
        url: String,
        imageView: ImageView,
        radius: Int,
        roundTopLeft: Boolean,
        roundTopRight: Boolean,
        roundBottomLeft: Boolean,
        roundBottomRight: Boolean
    ) {
        val options = i_2().apply {
            val transformation = RoundedCornersTransformation(context, radius).also { transformation ->
                transformation.setCorners(roundTopLeft, roundTopRight, roundBottomLeft, roundBottomRight)
            }
            s()
                .C0(R.drawable.common_default_pic_bg)
                .x(R.drawable.common_default_pic_bg)
                .P0(transformation)
        }

        b.E(context)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    fun loadRounded(context: Context, url: String, imageView: ImageView, radius: Int) {
        val options = i_2().apply {
            // No corner flags are set, so all four corners stay rounded with radius dp.
            val transformation = RoundedCornersTransformation(context, radius)
            s()
                .C0(R.drawable.common_default_pic_bg)
                .x(R.drawable.common_default_pic_bg)
                .P0(transformation)
        }

        b.E(context)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    fun loadWithOptions(
        context: Context,
        url: String,
        imageView: ImageView,
        options: i_2
    ) {
        b.E(context)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    fun loadInActivity(
        activity: Activity?,
        url: String,
        imageView: ImageView,
        options: i_2
    ) {
        // A null activity skips the load, and imageView is left untouched.
        activity ?: return
        b.C(activity)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    // 在activity中加载时，可以指定占位图
    fun loadInActivityWithPlaceholderResource(
        activity: Activity?,
        url: String?,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        activity ?: return
        val options = i_2().apply { C0(placeholderRes) }
        b.C(activity)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    /**
     * 如果在fragment中加载，使用此方法指定它的容器
     */
    fun loadInFragment(
        fragment: Fragment,
        url: String,
        imageView: ImageView,
        options: i_2
    ) {
        // A fragment that is not attached has no activity, so the load is skipped.
        fragment.activity ?: return
        b.G(fragment)
            .load(url)
            .a(options)
            .q1(imageView)
    }

    // 在fragment中加载时，可以指定占位图
    fun loadInFragmentWithPlaceholderResource(
        fragment: Fragment,
        url: String,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        fragment.activity ?: return
        val options = i_2().apply { C0(placeholderRes) }
        b.G(fragment)
            .load(url)
            .a(options)
            .q1(imageView)
    }
}
