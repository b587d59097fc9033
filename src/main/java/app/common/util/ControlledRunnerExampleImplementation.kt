/*
 * Runs a suspend block as an async child of the caller's scope while remembering its Deferred in
 * activeTask, either cancelling the stored task first or awaiting it instead of starting a new
 * one. Both methods store the new task and clear the field when it completes.
 */
package app.common.util

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

@Deprecated(
    message = "This code is not thread-safe and should not be used. Use the ControlledRunner implementation below instead.",
    level = DeprecationLevel.ERROR
)
internal class ControlledRunnerExampleImplementation<T> {

    private var activeTask: Deferred<T>? = null

    @Deprecated(
        message = "This code is not thread-safe. Use ControlledRunner below instead.",
        level = DeprecationLevel.ERROR
    )
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Waits until the earlier task has finished cancelling, so its block has stopped before
        // the new block starts.
        activeTask?.cancelAndJoin()
        return coroutineScope {
            async { block() }
                .also { task ->
                    task.invokeOnCompletion { activeTask = null }
                    activeTask = task
                }
                .await()
        }
    }

    @Deprecated(
        message = "This code is not thread-safe. Use ControlledRunner below instead.",
        level = DeprecationLevel.ERROR
    )
    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        val prev = activeTask
        return if (prev != null) {
            // A caller arriving while a task is stored gets that task's result or exception
            // instead of running its own block.
            prev.await()
        } else {
            coroutineScope {
                async { block() }
                    .also { task ->
                        task.invokeOnCompletion { activeTask = null }
                        activeTask = task
                    }
                    .await()
            }
        }
    }
}
