/*
 * Wraps Glide loads into an ImageView or a bitmap target, choosing the request lifecycle from a
 * Context, Activity or Fragment. Each method applies either caller options, a placeholder
 * resource, or the shared default picture with rounded corners. A null or detached host makes the
 * method return silently, so no request is started.
 */
package app.common.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.calrenia.intl.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget

/**
 * 简单封装[Glide]，统一图片加载策略；
 */
object ImageLoader {

    /**
     * Shows the shared default picture while the url loads; no error drawable is set.
     */
    fun loadWithPlaceholder(context: Context, url: String, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(R.drawable.common_default_pic_bg)
            .into(imageView)
    }

    fun loadWithPlaceholderResource(
        context: Context?,
        url: String,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        // A null context skips the load, leaving the view's current image in place.
        context ?: return
        val options = RequestOptions().apply { placeholder(placeholderRes) }
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadBitmap(
        context: Context, url: String?, simpleTarget: SimpleTarget<Bitmap>
    ){
       // The url may be null; the decoded bitmap is delivered to simpleTarget rather than to a
       // view.
       Glide.with(context).asBitmap().load(url).into(simpleTarget)
    }

    fun loadRoundedCorners(
        context: Context,
        url: String,
        imageView: ImageView,
        radius: Int,
        squareTopLeft: Boolean,
        squareTopRight: Boolean,
        squareBottomLeft: Boolean,
        squareBottomRight: Boolean
    ) {
        val options = RequestOptions().apply {
            // Each true flag keeps that corner square; radius is in dp and the transformation
            // converts it to pixels.
            val transformation = RoundedCornersTransformation(context, radius).also { transformation ->
                transformation.setCorners(squareTopLeft, squareTopRight, squareBottomLeft, squareBottomRight)
            }
            // The default picture serves as both placeholder and error image.
            centerCrop()
                .placeholder(R.drawable.common_default_pic_bg)
                .error(R.drawable.common_default_pic_bg)
                .transform(transformation)
        }

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadRounded(context: Context, url: String, imageView: ImageView, radius: Int) {
        val options = RequestOptions().apply {
            // All four corners stay rounded because setCorners is not called here.
            val transformation = RoundedCornersTransformation(context, radius)
            centerCrop()
                .placeholder(R.drawable.common_default_pic_bg)
                .error(R.drawable.common_default_pic_bg)
                .transform(transformation)
        }

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadWithOptions(
        context: Context,
        url: String,
        imageView: ImageView,
        options: RequestOptions
    ) {
        // The caller's options are applied as given, with no placeholder added.
        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun loadInActivity(
        activity: Activity?,
        url: String,
        imageView: ImageView,
        options: RequestOptions
    ) {
        // A null activity returns without loading.
        activity ?: return
        Glide.with(activity)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    // 在activity中加载时，可以指定占位图
    fun loadInActivityWithPlaceholderResource(
        activity: Activity?,
        url: String?,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        activity ?: return
        val options = RequestOptions().apply { placeholder(placeholderRes) }
        Glide.with(activity)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    /**
     * 如果在fragment中加载，使用此方法指定它的容器
     */
    fun loadInFragment(
        fragment: Fragment,
        url: String,
        imageView: ImageView,
        options: RequestOptions
    ) {
        // Returns when the fragment is not attached to an activity; otherwise the request follows
        // the fragment's lifecycle rather than the activity's.
        fragment.activity ?: return
        Glide.with(fragment)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    // 在fragment中加载时，可以指定占位图
    fun loadInFragmentWithPlaceholderResource(
        fragment: Fragment,
        url: String,
        imageView: ImageView,
        placeholderRes: Int
    ) {
        // Same attachment check as loadInFragment, with only a placeholder set.
        fragment.activity ?: return
        val options = RequestOptions().apply { placeholder(placeholderRes) }
        Glide.with(fragment)
            .load(url)
            .apply(options)
            .into(imageView)
    }
}
