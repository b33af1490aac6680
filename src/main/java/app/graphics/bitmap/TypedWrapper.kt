/*
 * Each instance wraps one object in target, and kind records which role it plays. The constructors
 * set both fields, and every method casts target to the type its role needs, so a method called on
 * an instance built for another role fails with ClassCastException. The roles cover several paths:
 * building a ContentInfo, a one-event cue source, drawing drawables into pooled bitmaps, writing
 * protobuf groups, balancing a stack of byte strings, reflective window-layout listeners, starting
 * client streams, and completing latches or result holders.
 */
package app.graphics.bitmap

import results.ResultUtils
import results.ResultHolder

import options.ClientOptions

import rpc.RequestPath

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.widget.EditText

import androidx.datastore.preferences.protobuf.H_2
import androidx.datastore.preferences.protobuf.Y_2
import androidx.datastore.preferences.protobuf.j0_2
import androidx.datastore.preferences.protobuf.q_2

import bitmaps.BitmapConfigs

import callbacks.FutureListener

import captions.CueSource

import checks.Checks

import transport.TransportListener
import transport.TransportState

import com.google.android.gms.common.api.internal.u_2
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzrz
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzsa
import com.google.android.gms.internal.mlkit_vision_face_bundled.zzse
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.datastorage.a_2
import com.google.mlkit.common.sdkinternal.n_2
import com.google.protobuf.M0_2
import com.google.protobuf.p_2

import connection.ConnectionStatus

import contentinfo.ContentInfoBuilder
import contentinfo.ContentInfoHelper
import contentinfo.ContentPayload

import decode.DecodeSizes

import encoding.Encoding

import face.FaceDetectorHolder

import fido.FidoCallback
import fido.FidoClient

import input.EditTextHelper

import layout.ConsumerHandler
import layout.ListenerSubscription

import layoutinfo.LayoutInfoConsumer

import platform.PlatformContentInfo

import pool.BitmapPool

import coil.size.OriginalSize
import sizing.Scale
import coil.size.Size

import store.DefaultStore
import store.StoreProvider

import stream.ClientStream
import stream.ClientTransportState

import tracing.Tracer

import java.io.IOException
import java.lang.reflect.Proxy
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

import kotlin.reflect.KClass

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

class TypedWrapper : ContentInfoBuilder, CueSource, OnCompleteListener<Any?>, FutureListener, u_2,
    TransportListener, com.google.android.gms.common.internal.e_2, com.google.android.gms.common.internal.d_2, StoreProvider {

    // Selects which of the merged roles this instance plays, and so how [target] is used.
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    constructor(client: FidoClient?, options: ClientOptions?) {
        // The client is not stored; only options are kept, and accept later hands them to the Fido
        // service call.
        kind = 15
        target = options
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(context: Context) {
        kind = 27
        // The one request object is used twice, given to zzsa and read through zzb(), so both
        // receive the same module request.
        val updatedOptionalModuleRequest =
            zzrz.zzd("optional-module-face").zzd()
        val nativeFaceDetector =
            zzse(context, n_2(context), zzsa(context, updatedOptionalModuleRequest), updatedOptionalModuleRequest.zzb())
        // No method of this class casts target to FaceDetectorHolder; the detector is only held
        // here.
        target = FaceDetectorHolder(nativeFaceDetector)
    }

    constructor(bitmapPool: BitmapPool) {
        kind = 13
        target = bitmapPool
    }

    constructor(output: q_2) {
        kind = 16
        H_2.a(output, "output")
        target = output
        // Links the output back to this wrapper, so writeMessage can pass output.a to schema.h and
        // nested messages are written through this same instance.
        output.a = this
    }

    constructor(loader: ClassLoader) {
        kind = 2
        target = loader
    }

    constructor(produceNewData: a_2) {
        kind = 12
        target = produceNewData
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 11 gets a counter starting at 0, kind 19 a long counter, and kind 22 the empty
        // deque that pushByteString treats as its stack; every other kind gets a DefaultStore.
        target = when (kind) {
            11 -> AtomicInteger(0)
            19 -> AtomicLong()
            22 -> ArrayDeque<p_2>()
            else -> DefaultStore()
        }
    }

    constructor(text: EditText) {
        kind = 14
        target = EditTextHelper(text)
    }

    constructor(uuid: UUID?, i: Int, bytes: ByteArray?) {
        kind = 26
        // Only the UUID is kept; i and bytes are dropped.
        target = uuid
    }

    constructor(data: ClipData, flags: Int) {
        kind = 3
        // setExtras, setLinkUri, setFlags and build all cast target to ContentInfo.Builder, so
        // they expect an instance built this way.
        target = ContentInfoHelper.createBuilder(data, flags)
    }

    fun registerWindowLayoutListener(obj: Any, kClass: KClass<*>, args: Activity, consumer: LayoutInfoConsumer): ListenerSubscription {
        // The proxy implements Consumer as loaded through target, so target must be a ClassLoader,
        // as set by the kind 2 constructor.
        val consumerClass = loadConsumerClass()
        val proxy = Proxy.newProxyInstance(target as ClassLoader, arrayOf(consumerClass), ConsumerHandler(kClass, consumer))
        val fn = obj::class.java.getMethod("addWindowLayoutInfoListener", Activity::class.java, consumerClass)
        // The listener is added by reflection with the activity and the proxy. The returned
        // subscription keeps the remove method, obj and the same proxy, which is what removal
        // needs.
        fn.invoke(obj, args, proxy)
        val method = obj::class.java.getMethod("removeWindowLayoutInfoListener", consumerClass)
        return ListenerSubscription(method, obj, proxy)
    }

    /**
     * Consumer is resolved through the wrapped loader, so the proxy interface and the reflected
     * method signatures refer to the same Class object.
     */
    fun loadConsumerClass(): Class<*> = (target as ClassLoader).loadClass("java.util.function.Consumer")

    fun setEnabledFlag(enabled: Boolean) { (target as TransportState).run { inUseTracker.update(owner, enabled) } }

    override fun setExtras(bundle: Bundle?) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, bundle)
    }

    /**
     * On success the remote service is requested with null and the stored scopes. On failure the
     * status goes to the target of the TypedWrapper returned by zzl(), and when zzl() is null
     * nothing happens.
     */
    override fun b(status: ConnectionStatus) {
        (target as com.google.android.gms.common.internal.g_2).run {
            if (status.isSuccess()) {
                getRemoteService(null, scopes)
            } else if (zzl() != null) {
                ((zzl() as TypedWrapper).target as com.google.android.gms.common.api.internal.q_2).e(status)
            }
        }
    }

    override fun setLinkUri(uri: Uri?) {
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, uri)
    }

    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(target as ContentInfo.Builder, flags)
    }

    /**
     * There is one event, at time 0. A negative time such as -5 gives index 0, while 0 or later
     * gives -1, meaning no later event.
     */
    override fun nextEventIndex(timeUs: Long): Int = if (timeUs < 0L) 0 else -1

    override fun eventTimeAt(index: Int): Long {
        // Only index 0 is valid, matching eventCount of 1.
        Checks.checkArgument(index == 0)
        return 0L
    }

    /** Converts [drawable] to a [Bitmap]. */
    fun toBitmap(
        drawable: Drawable,
        config: Bitmap.Config,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean,
    ): Bitmap {
        // Fast path: if the input drawable is a bitmap, return it as-is if not
        // requested otherwise.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // A hardware config is compared as ARGB_8888, the same substitution the slow path
            // makes. A requested HARDWARE config therefore matches an existing ARGB_8888 bitmap.
            if (bitmap.config == (if (!BitmapConfigs.isHardware(config)) config else Bitmap.Config.ARGB_8888) &&
                (allowInexactSize || size is OriginalSize ||
                    size == DecodeSizes.computePixelSize(bitmap.width, bitmap.height, size, scale))
            ) {
                return bitmap
            }
        }

        // Slow path: draw the drawable on to a new bitmap.
        val mutableDrawable = drawable.mutate()
        // A bitmap's own dimensions win over the intrinsic ones; 512 is used when neither is positive.
        val intrinsicWidth =
            ((mutableDrawable as? BitmapDrawable)?.bitmap?.width ?: mutableDrawable.intrinsicWidth).takeIf { it > 0 } ?: 512
        val intrinsicHeight =
            ((mutableDrawable as? BitmapDrawable)?.bitmap?.height ?: mutableDrawable.intrinsicHeight).takeIf { it > 0 } ?: 512
        // A drawable with no intrinsic size, for example 0 by 0, is measured as 512 by 512 before
        // computePixelSize applies size and scale.
        val outputSize = DecodeSizes.computePixelSize(intrinsicWidth, intrinsicHeight, size, scale)
        val outputConfig = if (!BitmapConfigs.isHardware(config)) config else Bitmap.Config.ARGB_8888
        val bitmap = (target as BitmapPool).getDirty(outputSize.width, outputSize.height, outputConfig)

        // Draw the drawable on the bitmap.
        val oldBounds = mutableDrawable.bounds
        // Drawable.bounds returns the drawable's own Rect, which setBounds changes in place, so
        // the four edges are copied into locals before the bounds are overwritten.
        val oldLeft = oldBounds.left
        val oldTop = oldBounds.top
        val oldRight = oldBounds.right
        val oldBottom = oldBounds.bottom
        mutableDrawable.setBounds(0, 0, outputSize.width, outputSize.height)
        mutableDrawable.draw(Canvas(bitmap))
        // The old bounds are restored so the caller sees the drawable laid out as before. mutate()
        // above keeps the temporary bounds change from touching other drawables that share state.
        mutableDrawable.setBounds(oldLeft, oldTop, oldRight, oldBottom)

        return bitmap
    }

    /**
     * target holds the cue list, returned from time 0 onward; before that the list is empty.
     */
    override fun cuesAt(timeUs: Long): List<*> = if (timeUs >= 0L) target as List<*> else Collections.emptyList<Any>()

    override fun eventCount(): Int = 1

    @Throws(IOException::class)
    fun writeMessage(fieldNumber: Int, value: Any?, schema: j0_2) {
        val message = value as Y_2?
        val output = target as q_2
        // Protobuf wire types 3 and 4 are start-group and end-group, so the message is framed as a
        // group under fieldNumber.
        output.z(fieldNumber, 3)
        schema.h(message, output.a)
        output.z(fieldNumber, 4)
    }

    @Suppress("UNCHECKED_CAST")
    fun pushByteString(byteString: p_2) {
        if (!byteString.w()) {
            require(byteString is M0_2) { "Has a new type of ByteString been created? Found ${byteString.javaClass}" }
            // A non-flat string must be an M0_2 pair. Its halves are pushed left then right, so
            // the leaves reach the stack in order.
            pushByteString(byteString.e)
            pushByteString(byteString.f)
        } else {
            val size = byteString.size()
            // Index of the largest bin length not above the given size.
            var minDepth: Int = Arrays.binarySearch(M0_2.u, size)
            if (minDepth < 0) {
                // binarySearch returns -(insertion point)-1 on a miss, and these two steps turn
                // that into insertion point minus one. Example: a size between u[2] and u[3]
                // returns -4, becomes -3, then 2.
                minDepth++
                minDepth = -minDepth - 1
            }

            val minLength: Int = M0_2.G(minDepth + 1)
            val stack: ArrayDeque<p_2> = target as ArrayDeque<p_2>
            // A stack top shorter than the next depth's length is merged with byteString rather than left
            // beside it.
            if (!stack.isEmpty() && stack.peek().size() < minLength) {
                val maxLength: Int = M0_2.G(minDepth)
                var newTree: p_2 = stack.pop()
                // Popped pieces go on the left of newTree, which keeps the original byte order
                // while concatenating.
                while (!stack.isEmpty() && stack.peek().size() < maxLength) {
                    val left: p_2 = stack.pop()
                    newTree = M0_2(left, newTree)
                }

                var newTreeRoot = M0_2(newTree, byteString)
                while (!stack.isEmpty()) {
                    // The merged root's length d is re-binned with the same search, and the next
                    // depth's length decides whether the stack top is long enough to stop merging.
                    var depth = Arrays.binarySearch(M0_2.u, newTreeRoot.d)
                    if (depth < 0) {
                        depth++
                        depth = -depth - 1
                    }
                    depth++
                    if (stack.peek().size() >= M0_2.G(depth)) break
                    newTreeRoot = M0_2(stack.pop(), newTreeRoot)
                }

                // The stack ends with this merged tree on top, in place of the pieces it absorbed.
                stack.push(newTreeRoot)
            } else { stack.push(byteString) }
        }
    }

    /**
     * target must be the WebSettings boundary interface; the flag is passed straight through.
     */
    fun setPaymentRequestEnabled(enabled: Boolean) = (target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)

    // A payload, when given, is appended base64-encoded to the path.
    fun sendRequest(request: RequestPath?, payload: ByteArray?) {
        // startTask is paired with a Tracer.impl access on both exits. In the catch path, any
        // throwable from that access is attached as suppressed, so the original error is the one
        // rethrown.
        Tracer.startTask()
        try {
            val stream = target as ClientStream
            val sb = StringBuilder("/")
            sb.append(stream.method.fullMethodName)
            if (payload != null) {
                // With a payload the stream is flagged for GET, because the body travels in the
                // path.
                stream.useGet = true
                sb.append("?")
                sb.append(Encoding.BASE64.encode(payload))
            }
            val path = sb.toString()
            val state = stream.state
            // The stream is started while holding the transport state's lock.
            synchronized(state.lock) { ClientTransportState.startStream(state, request, path) }
        } catch (e: Throwable) {
            try {
                Tracer.impl.javaClass
            } catch (e1: Throwable) {
                e.addSuppressed(e1)
            }
            throw e
        }
        Tracer.impl.javaClass
    }

    /**
     * Builds the platform ContentInfo and wraps it, so the payload reflects earlier setFlags,
     * setLinkUri and setExtras calls.
     */
    override fun build(): ContentPayload = ContentPayload(PlatformContentInfo((target as ContentInfo.Builder).build()))

    override fun accept(o: Any?, o1: Any?) {
        val client = o as zzp
        val taskCompletionSource = o1 as TaskCompletionSource<*>

        // The completion source is wrapped in FidoCallback, and the service call receives it with
        // the options kept by the kind 15 constructor.
        val boxedTaskCompletionSource = FidoCallback(taskCompletionSource)
        (client.service as zzs).zzc(
            boxedTaskCompletionSource,
            target as ClientOptions?
        )
    }

    /**
     * The latch is counted down whether the task succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as CountDownLatch).countDown()
    }

    override fun onFailure(e: Throwable) {
        // Failures and successes are both routed into the wrapped ResultHolder through
        // ResultUtils.
        ResultUtils.fail(target as ResultHolder, e)
    }

    override fun onSuccess(o: Any?) {
        // o is cast to Void?, so a non-null value of any other type fails here.
        ResultUtils.succeed(o as Void?, target as ResultHolder)
    }
}
