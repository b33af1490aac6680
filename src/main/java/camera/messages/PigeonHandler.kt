/*
 * Acts as one of several callback kinds, chosen by the op code fixed at construction: a value
 * mapper (apply), a value consumer (accept), a reflective extractor lookup, a channel message
 * handler for camera queries, and a channel reply handler. Every overridden method branches on op
 * and casts its argument to the type that branch expects, so pairing a handler with the wrong kind
 * of value throws ClassCastException. The only state is op and the owner callback, both set once
 * in the constructor. onMessage replies with a one-element list on success and a three-element
 * list on failure, the same shape that reply() reads back through its size check.
 */
package camera.messages

import playback.CameraSource
import playback.ChannelHolder

import events.EventData

import requests.Request
import requests.Response

import extractor.MediaExtractor

import pigeon.KeyedState
import pigeon.PigeonError
import pigeon.StateKey

import android.util.Log

import androidx.camera.core.Camera
import androidx.camera.core.CameraInfo

import data.CameraData

import io.flutter.plugin.common.BasicMessageChannel

import java.io.IOException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ExecutorService

import api.PigeonApi

import callbacks.CompletionCallback
import callbacks.ErrorCallback
import callbacks.ResultCallback

import util.ChannelUtil

import values.ValueHolder

import consumers.ValueCallback

import collections.ListFactory
import collections.MessageUtil

/**
 * The owner callback defaults to a no-op, so handlers used only as mappers, consumers or message
 * handlers can be built from op alone, as apply does with PigeonHandler(6).
 */
class PigeonHandler(
    val op: Int,
    private val owner: (Result<Unit>) -> Unit = {},
) : PigeonApi, ResultCallback, ValueCallback, CompletionCallback, ErrorCallback,
    BasicMessageChannel.Reply<Any?>, BasicMessageChannel.MessageHandler<Any?> {

    /**
     * owner receives the Result of each reply.
     */
    constructor(owner: (Result<Unit>) -> Unit, op: Int) : this(op, owner)

    // Always returns Response.NONE, whatever the request and whatever op is set.
    override fun emptyResult(request: Request): Any {
        return Response.NONE
    }

    // op 4 only casts the value and reads its holder's class, op 5 ignores the value, op 7
    // rethrows the value, which must therefore be an IOException, and every other op shuts down
    // the given ExecutorService.
    override fun accept(value: Any?) {
        when (op) {
            4 -> (value as ChannelHolder).value.javaClass
            5 -> return
            7 -> throw value as IOException
            else -> (value as ExecutorService).shutdown()
        }
    }

    override fun apply(value: Any?): Any? {
        return when (op) {
            // op 0 wraps the event's data in a list built by ListFactory.of.
            0 -> ListFactory.of((value as EventData).data)
            2 -> (value as MediaExtractor).javaClass.simpleName
            3 -> {
                // op 3 maps each result item through a nested handler with op 6, which unwraps
                // every ValueHolder, and then copies the mapped list; for example, items
                // [holder(a), holder(b)] give [a, b].
                val results = (value as CameraSource).results()
                val mapper = PigeonHandler(6)
                ListFactory.copyOf(MessageUtil.transform(results.items, mapper))
            }
            6 -> (value as ValueHolder).value
            // Only op 11 takes first; every other op not listed above, op 1 included, falls to the
            // else branch and takes second.
            11 -> {
                val cameraData = value as CameraData
                cameraData.first
            }
            else -> {
                val cameraData = value as CameraData
                cameraData.second
            }
        }
    }

    // Reflection failures are not caught here: they reach the caller as the declared exceptions,
    // or as ClassCastException if a loaded class is not a MediaExtractor.
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun getExtractorConstructor(): Constructor<*>? {
        return when (op) {
            14 -> {
                // The static method is invoked with a null receiver, and comparing against true
                // makes a null or non-Boolean result count as unavailable, so op 14 returns null
                // rather than a constructor.
                if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                        .getMethod("isAvailable").invoke(null)
                ) {
                    // The FLAC extractor constructor takes one primitive int, while the MIDI one
                    // in the else branch takes no arguments, so whoever calls newInstance must
                    // match the op.
                    Class.forName("androidx.media3.decoder.flac.FlacExtractor")
                        .asSubclass(MediaExtractor::class.java)
                        .getConstructor(Int::class.javaPrimitiveType)
                } else {
                    null
                }
            }
            else -> {
                Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                    .asSubclass(MediaExtractor::class.java)
                    .getConstructor()
            }
        }
    }

    // The message must be a list whose first element is the target object. op 18 replies with the
    // Camera's info, op 25 with the CameraInfo's camera state, and every other op with its zoom
    // state.
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (op) {
            18 -> {
                val args = message as List<*>
                val camera = args[0] as Camera
                // Only the getter call sits inside the try; a failed cast on the message happens
                // before it and is thrown instead of being sent as an error reply.
                val result: List<Any?> = try {
                    listOf(camera.cameraInfo)
                } catch (e: Throwable) {
                    // A PigeonError keeps its own code, message and details, while any other
                    // Throwable is reported as its simple class name, its toString text, and a
                    // string joining its cause with its stack trace.
                    if (e is PigeonError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            ChannelUtil.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)),
                        )
                    }
                }
                // The reply is sent for both outcomes, so a thrown error still answers the caller
                // instead of leaving the channel without a response.
                reply.reply(result)
            }
            25 -> {
                val args = message as List<*>
                val info = args[0] as CameraInfo
                val result: List<Any?> = try {
                    // The state is wrapped with StateKey.CAMERA_STATE, while the else branch uses
                    // StateKey.ZOOM_STATE, so the two replies carry different keys.
                    listOf(KeyedState(info.cameraState, StateKey.CAMERA_STATE))
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            ChannelUtil.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)),
                        )
                    }
                }
                reply.reply(result)
            }
            else -> {
                val args = message as List<*>
                val info = args[0] as CameraInfo
                val result: List<Any?> = try {
                    listOf(KeyedState(info.zoomState, StateKey.ZOOM_STATE))
                } catch (e: Throwable) {
                    if (e is PigeonError) {
                        listOf(e.code, e.message, e.details)
                    } else {
                        listOf(
                            e.javaClass.simpleName,
                            e.toString(),
                            ChannelUtil.concat("Cause: ", e.cause, ", Stacktrace: ", Log.getStackTraceString(e)),
                        )
                    }
                }
                reply.reply(result)
            }
        }
    }

    // Turns a channel reply into a Result for owner. A non-list reply becomes a connection error,
    // a list with more than one element becomes a failure, and an empty or one-element list
    // becomes success. The branches differ only in the channel name they report: op 16 names
    // AspectRatioStrategy, 17 Camera, 19 Camera2CameraControl, 20 Camera2CameraInfo, 21
    // CameraCharacteristics, 22 CameraCharacteristicsKey, 23 CameraControl, 24 CameraInfo, 27
    // CameraIntegerRange, 28 CameraPermissionsError, and any other op names CameraSelector.
    override fun reply(reply: Any?) {
        owner(when (op) {
            16 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    // The first two elements must be Strings and the third a String or null; for
                    // example, ["code", "msg", null] gives a failure carrying PigeonError("code",
                    // "msg", null).
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    // A reply of size 0 or 1 counts as success; any payload it carries is dropped,
                    // since owner only receives Result<Unit>.
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                    "",
                )
            }
            17 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                    "",
                )
            }
            19 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                    "",
                )
            }
            20 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                    "",
                )
            }
            21 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                    "",
                )
            }
            22 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                    "",
                )
            }
            23 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                    "",
                )
            }
            24 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                    "",
                )
            }
            27 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                    "",
                )
            }
            28 -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraPermissionsError.pigeon_newInstance'.",
                    "",
                )
            }
            else -> if (reply is List<*>) {
                if (reply.size > 1) {
                    ChannelUtil.createFailure(PigeonError(reply[0] as String, reply[1] as String, reply[2] as String?))
                } else {
                    Result.success(Unit)
                }
            } else {
                // Any op without its own case lands here, including ops used only by the other
                // methods, so those report the CameraSelector channel name.
                ChannelUtil.createConnectionError(
                    "dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance",
                    "channelName",
                    "channel-error",
                    "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraSelector.pigeon_newInstance'.",
                    "",
                )
            }
        })
    }
}
