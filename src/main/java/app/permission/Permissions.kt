/*
 * Turns the Activity Result permission request into a suspend call that returns success or the
 * list of refused permissions.
 */
package app.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * 权限申请结果
 */
sealed class PermissionResult {
    object PermissionSuccess : PermissionResult()

    /**
     * [denied] 为未被授予的权限
     */
    class PermissionDenied(val denied: List<String>) : PermissionResult()
}

/**
 * 申请权限并挂起直到用户作答；已全部授予时立即返回 [PermissionResult.PermissionSuccess]
 */
suspend fun FragmentActivity.permission(vararg permissions: String): PermissionResult =
    suspendCancellableCoroutine { cont ->
        var launcher: ActivityResultLauncher<Array<String>>? = null
        // Registering on the registry with a key made unique by nanoTime works at any point in the
        // lifecycle, which is why the launcher is unregistered by hand.
        launcher = activityResultRegistry.register(
            "permission#" + System.nanoTime(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grants ->
            launcher?.unregister()
            // Example: grants {CAMERA=true, RECORD_AUDIO=false} gives
            // PermissionDenied([RECORD_AUDIO]).
            val denied = grants.filterValues { !it }.keys.toList()
            cont.resume(if (denied.isEmpty()) PermissionResult.PermissionSuccess else PermissionResult.PermissionDenied(denied))
        }
        // Cancelling the waiting coroutine unregisters the launcher, so no result arrives
        // afterwards.
        cont.invokeOnCancellation { launcher?.unregister() }
        // The launcher is declared before register so the callback above can unregister it.
        launcher?.launch(arrayOf(*permissions))
    }

/**
 * Uses the fragment's activity, so requireActivity throws if the fragment is not attached.
 */
suspend fun awaitPermissions(fragment: Fragment, vararg permissions: String): PermissionResult =
    fragment.requireActivity().permission(*permissions)
