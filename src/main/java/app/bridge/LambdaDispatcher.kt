/*
 * Adapts five unrelated callbacks to one Kotlin function type so each can be handed over wherever
 * an (Any?) -> Any? lambda is expected. The kind, target and argument are fixed at construction.
 * Each branch then casts target, argument and arg to the types it needs, so a wrong pairing fails
 * with ClassCastException on the first call rather than at construction.
 */
package app.bridge

import app.dispatch.TaskRunnable
import callback.ResultHandler
import handler.HandlerHost
import listing.ListStream

import android.webkit.JsPromptResult

import com.google.mlkit.common.sdkinternal.r

import io.flutter.plugins.webviewflutter.ResultCompat
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi

import kotlin.jvm.internal.Ref
import kotlin.sequences.`SequencesKt___SequencesKt$minus$1`

// Single-argument function that runs one of several callbacks, selected by kind.
class LambdaDispatcher(
        private val kind: Int,
        private val target: Any?,
        private val argument: Any?
) : (Any?) -> Any? {

    /**
     * Any kind outside 0..3 falls through to completeWithNull. postTypeList, cancelPost and
     * completeWithNull produce Unit, so callers get Unit back.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                return postTypeList(arg)
            }
            1 -> {
                return handlePromptResult(arg)
            }
            2 -> {
                return filterMinus(arg)
            }
            3 -> {
                return cancelPost(arg)
            }
            else -> {
                return completeWithNull(arg)
            }
        }
    }

    private fun postTypeList(arg: Any?) {
        val holder = target as NetworkBridgeHolder
        val types = arg as List<*>

        // The task is queued on the main looper instead of run inline, so invoke returns before
        // the type list is handled.
        holder.mainHandler.post(TaskRunnable(25, argument as ListStream, types))
    }

    private fun handlePromptResult(arg: Any?): Any? {
        val impl = target as WebChromeClientProxyApi.WebChromeClientImpl
        val result = argument as JsPromptResult
        val compat = arg as ResultCompat
        // Passes the impl, the prompt result captured at construction and the ResultCompat
        // received at call time to the static helper, and returns its result unchanged.
        return WebChromeClientProxyApi.WebChromeClientImpl.a(impl, result, compat)
    }

    private fun filterMinus(arg: Any?): Any? {
        val ref = target as Ref.BooleanRef
        val callback = argument
        val element = arg

        // Passes the captured BooleanRef and callback, plus the current element, to the sequence
        // helper and returns its result unchanged.
        return `SequencesKt___SequencesKt$minus$1`.a(ref, callback, element)
    }

    private fun cancelPost(arg: Any?) {
        val outer = target as HandlerHost
        val runnable = argument as r
        // Drops every pending post of the captured runnable from the host's handler; if none is
        // queued, this does nothing.
        outer.handler.removeCallbacks(runnable)
    }

    private fun completeWithNull(arg: Any?) {
        val handler = target as ResultHandler
        // The incoming arg is ignored, and the handler is always completed with null.
        handler.complete(null)
    }
}
