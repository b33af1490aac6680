/*
 * Holds a numeric kind plus two untyped slots, receiver and argument, and when run casts those
 * slots to the types that kind expects and performs one small action. The actions cover delivering
 * fonts and values to callbacks, finishing binder connections and request timeouts, bridging a
 * ListenableFuture to a coroutine continuation, unregistering network listeners, delivering loader
 * results, forwarding stream and server events, reacting to subchannel address changes and
 * transport failures, applying name-resolution results to a channel, and driving hedged calls.
 * Every branch casts without checking, so a creator must pair each kind with matching slot types
 * or run throws ClassCastException. Kinds 25 and 26 chain: 26 creates a substream and posts 25,
 * and 25 may schedule another 26 after the hedging delay.
 */
package app.dispatch2

import android.graphics.Typeface
import android.os.IBinder
import android.os.RemoteException
import androidx.concurrent.futures.AbstractResolvableFuture
import app.dispatch.DispatchRunnable
import binder.PendingRequest
import binder.ServiceConnector
import binder.ServiceRunnable
import camera.messages.StateHolder
import connectivity.BroadcastReceiverImpl
import connectivity.SystemServices
import core.BackoffPolicy
import core.ChannelHolder
import core.ChannelState
import core.DeferredTask
import core.EmptyPicker
import core.FailingPicker
import core.HedgingEvent
import core.HedgingState
import core.InternalSubchannel
import core.ManagedChannelImpl
import core.ManagedTransport
import core.NameResolution
import core.NoopBalancer
import core.ParsedServiceConfig
import core.PolicyException
import core.PolicySelection
import core.ReconnectTask
import core.ServerHolder
import core.RealChannel
import core.ServiceConfigMonitor
import core.ServiceConfigStateHolder
import core.StreamHolder
import core.SubscriptionItem
import core.HedgingCall
import kotlinx.coroutines.CancellableContinuation
import fonts.FontHolder
import frames.Frame
import com.google.common.util.concurrent.ListenableFuture
import loader.LoaderTask
import messages.MessageEvent
import network.NetworkCallback
import remote.RpcError
import rpc.Attributes
import rpc.ConfigSelector
import rpc.ConnectivityState
import rpc.ConnectivityStateInfo
import rpc.EquivalentAddressGroup
import rpc.LoadBalancer
import rpc.LoadBalancerProvider
import rpc.PickResult
import rpc.RequestPath
import rpc.ResolutionResult
import rpc.ResolvedAddresses
import rpc.Status
import rpc.StreamEvent
import rpc.SubchannelEvent
import tasks.SerialTask
import text.FontCallback
import java.lang.ref.ReferenceQueue
import java.util.IdentityHashMap
import java.util.LinkedHashSet
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlin.Result

/**
 * Runnable that performs one of several small tasks, chosen by [kind].
 */
class TaskDispatcher(
    val kind: Int,
    val receiver: Any?,
    val argument: Any?,
) : Runnable {
    /**
     * Fixes the kind at 4 and stores the future as receiver and the continuation as argument,
     * which is the slot layout the kind-4 branch of run casts to.
     */
    constructor(futureToObserve: ListenableFuture<*>, continuation: CancellableContinuation<Any?>) :
        this(4, futureToObserve, continuation)

    /**
     * The first parameter goes to argument and the second to receiver, the reverse of the primary
     * constructor; flag is not stored. For example, TaskDispatcher(call, hedging, 26, false)
     * stores call as argument, which is what the kind-26 branch casts to HedgingCall.
     */
    constructor(argument: Any?, receiver: Any?, kind: Int, flag: Boolean) : this(kind, receiver, argument)

    /**
     * Dispatches on kind; nothing is shared between branches except the two slots, and a kind
     * outside 0 to 28 falls to the reference-queue branch at the end.
     */
    override fun run() {
        when (kind) {
            // Delivers the loaded Typeface to the holder's callback; when no callback is set the
            // font is dropped.
            0 -> {
                val callback: FontCallback? = (this.receiver as FontHolder).callback
                callback?.onFontLoaded(this.argument as Typeface)
            }
            // Passes argument unchanged, including null, to the Acceptor.
            1 -> {
                (this.receiver as Acceptor).accept(this.argument)
            }
            // Completes a binder service connection: a null binder fails the connector, otherwise
            // the binder is wrapped, the connector marked as state 2 and a follow-up
            // ServiceRunnable posted.
            2 -> {
                val connector = this.receiver as ServiceConnector
                val binder = this.argument as IBinder?
                synchronized(connector) {
                    if (binder == null) {
                        // A null binder is treated as a failed connection rather than an error
                        // thrown from run.
                        connector.fail("Null service connection")
                    } else {
                        try {
                            // If wrapping throws RemoteException the connector is failed with its
                            // message and run returns before state 2 is set, so no ServiceRunnable
                            // is posted.
                            connector.service = TaskHolder(binder)
                        } catch (e: RemoteException) {
                            connector.fail(e.message)
                            return
                        }
                        // State 2 is written only after service has been assigned, and only then
                        // is ServiceRunnable kind 0 posted on the owner's executor.
                        connector.state = 2
                        (connector.owner.executor as ScheduledExecutorService).execute(ServiceRunnable(connector, 0))
                    }
                }
            }
            // Handles a request timeout by looking the request up by id in the connector's pending
            // map.
            3 -> {
                val connector = this.receiver as ServiceConnector
                val requestId = (this.argument as PendingRequest).id

                synchronized(connector) {
                    // If the id is absent, for example because the request was already answered or
                    // removed, nothing happens.
                    val request = connector.pendingRequests[requestId]
                    if (request != null) {
                        // The entry leaves the map before it is failed, so the map never holds a
                        // request already completed with the timeout error.
                        connector.pendingRequests.remove(requestId)
                        val rpcError = RpcError("Timed out waiting for response", null)
                        request.fail(rpcError)
                        // cleanup runs only after a request was actually timed out, not when the
                        // id was missing.
                        connector.cleanup()
                    }
                }
            }
            // Resumes a coroutine from a ListenableFuture: cancellation of the future cancels the
            // continuation, otherwise the continuation gets the future's value or its failure.
            4 -> {
                val future = this.receiver as ListenableFuture<*>
                // Cancellation is checked first because reading a cancelled future would throw
                // CancellationException rather than give a value.
                val cancelled = future.isCancelled
                val continuation = this.argument as CancellableContinuation<Any?>
                if (cancelled) {
                    // A null cause gives the continuation a plain cancellation.
                    continuation.cancel(null)
                } else {
                    try {
                        // getUninterruptibly reads the future's result while ignoring thread
                        // interrupts, and the value is wrapped as a successful Result.
                        continuation.resumeWith(Result.success(AbstractResolvableFuture.getUninterruptibly(future)))
                    } catch (e2: ExecutionException) {
                        // The ExecutionException is unwrapped so the continuation fails with the
                        // future's own exception; a missing cause makes the !! throw
                        // NullPointerException here.
                        val cause = e2.cause!!
                        continuation.resumeWith(Result.failure(cause))
                    }
                }
            }
            // Removes the network callback from ConnectivityManager; Android throws
            // IllegalArgumentException if that callback is not registered.
            5 -> {
                val services = this.argument as SystemServices
                val callback = this.receiver as NetworkCallback

                services.connectivityManager.unregisterNetworkCallback(callback)
            }
            // Removes the broadcast receiver from the context; Android throws
            // IllegalArgumentException if the receiver is not registered.
            6 -> {
                val services = this.argument as SystemServices
                val broadcastReceiver = this.receiver as BroadcastReceiverImpl

                services.context.unregisterReceiver(broadcastReceiver)
            }
            // Delivers a loader result, where receiver holds the loaded data and argument the
            // task.
            7 -> {
                val task = this.argument as LoaderTask
                val data = this.receiver
                // The task's cancelled flag picks which dispatcher callback gets the data; each
                // path is taken exactly once per run.
                if (task.cancelled.get()) {
                    task.dispatcher.dispatchOnCancelled(task, data)
                } else {
                    task.dispatcher.dispatchOnLoadComplete(task, data)
                }
                // State 3 is set after either callback returns, whether the task was cancelled or
                // completed.
                task.state = 3
            }
            // The builder's accumulated text becomes the description of a LOCAL status that
            // finishes the resolution, with true passed as the second argument.
            8 -> {
                val builder = this.receiver as StringBuilder
                val status = Status.LOCAL.withDescription(builder.toString())

                val resolution = this.argument as NameResolution
                resolution.finish(status, true)
            }
            // Cancels the resolution's handler with the code and description taken from the given
            // status.
            9 -> {
                val handler = (this.argument as NameResolution).handler
                val status = this.receiver as Status

                handler.cancel(status.code, status.description)
            }
            // Forwards receiver, whatever its type, to the resolution handler's sendMessage.
            10 -> {
                val resolution = this.argument as NameResolution
                val message = this.receiver

                resolution.handler.sendMessage(message)
            }
            // Only reads the channel's shutdown flag and passes it with a message to a helper; no
            // channel state changes here.
            11 -> {
                val channelState = this.argument as ChannelState
                val managedChannel = channelState.holder.channel as ManagedChannelImpl
                android.support.v4.media.session.b_2.o(managedChannel.shutdownFlag.get(), "Channel must have been shut down")
            }
            // Kinds 12 to 16 each forward receiver to one callback of the stream holder's
            // listener, chosen by the event type: transport, pick, subchannel, message and status.
            12 -> {
                val streamHolder = this.argument as StreamHolder
                val event = this.receiver as StreamEvent
                streamHolder.listener.onTransport(event)
            }
            13 -> {
                val streamHolder = this.argument as StreamHolder
                val pickResult = this.receiver as PickResult
                streamHolder.listener.onPick(pickResult)
            }
            14 -> {
                val streamHolder = this.argument as StreamHolder
                val event = this.receiver as SubchannelEvent
                streamHolder.listener.onSubchannel(event)
            }
            15 -> {
                val streamHolder = this.argument as StreamHolder
                val message = this.receiver as MessageEvent

                streamHolder.listener.onMessage(message)
            }
            16 -> {
                val streamHolder = this.argument as StreamHolder
                val status = this.receiver as Status
                streamHolder.listener.onStatus(status)
            }
            // Kinds 17 and 18 forward a frame or a request path to the server held in argument.
            17 -> {
                val frame = this.receiver as Frame
                (this.argument as ServerHolder).server.onFrame(frame)
            }
            18 -> {
                val request = this.receiver as RequestPath

                (this.argument as ServerHolder).server.onRequest(request)
            }
            // Applies a new address list to a subchannel, keeping a live or connecting transport
            // when its current address still appears in the new list and otherwise dropping it.
            19 -> {
                val subchannel = this.argument as InternalSubchannel

                val addressIndex = subchannel.addressIndex
                // The current socket address is read before the list is replaced and the index
                // reset; with groups [[a,b],[c]] at group 1, index 0, it is c.
                val socketAddress =
                    (addressIndex.addresses[addressIndex.group] as EquivalentAddressGroup).addresses[addressIndex.index]
                val groups = this.receiver as List<*>
                // Replacing the list and resetting the index points the subchannel at the first
                // address of the new list until a match moves it.
                addressIndex.addresses = groups
                addressIndex.reset()
                subchannel.lastAddresses = groups

                var transportToClose: ManagedTransport? = null
                // Only READY and CONNECTING states have a transport bound to an address; in other
                // states the new list is simply stored.
                if (subchannel.stateRef.state == ConnectivityState.READY || subchannel.stateRef.state == ConnectivityState.CONNECTING) {
                    var hasMatch = false
                    var groupIdx = 0
                    // The first group containing the old address wins; for the new list
                    // [[d],[c,e]] and old address c, group becomes 1 and index 0.
                    while (groupIdx < addressIndex.addresses.size) {
                        val socketAddressIdx = (addressIndex.addresses[groupIdx] as EquivalentAddressGroup).addresses.indexOf(socketAddress)
                        if (socketAddressIdx != -1) {
                            addressIndex.group = groupIdx
                            addressIndex.index = socketAddressIdx
                            hasMatch = true
                            break
                        }
                        groupIdx++
                    }

                    // No group contains the old address, so the transport bound to it is dropped.
                    if (!hasMatch) {
                        if (subchannel.stateRef.state == ConnectivityState.READY) {
                            // The ready transport is detached into transportToClose rather than
                            // shut down here, so it can be closed after a delay below.
                            transportToClose = subchannel.activeTransport

                            subchannel.activeTransport = null
                            subchannel.addressIndex.reset()
                            InternalSubchannel.setState(subchannel, ConnectivityState.IDLE)
                        } else {
                            // In CONNECTING a pending transport is assumed present; the !! throws
                            // if it is not.
                            val error = "InternalSubchannel closed pending transport due to address change"
                            val status = Status.UNAVAILABLE.withDescription(error)
                            subchannel.pendingTransport!!.shutdown(status)
                            subchannel.pendingTransport = null
                            subchannel.addressIndex.reset()
                            // After the reset, a new transport is started at the first address of
                            // the new list.
                            InternalSubchannel.startNewTransport(subchannel)
                        }
                    }
                }

                // Only set when a READY transport was detached above.
                if (transportToClose != null) {
                    // If an earlier delayed close is still outstanding, that older transport is
                    // shut down with UNAVAILABLE and shutdownNow is called on its scheduled
                    // handle, so at most one delayed close is pending.
                    if (subchannel.closingTransport != null) {
                        val error = "InternalSubchannel closed transport early due to address change"
                        val status = Status.UNAVAILABLE.withDescription(error)
                        subchannel.closingStatusHandler!!.shutdown(status)
                        subchannel.closingTransport!!.shutdownNow()

                        subchannel.closingTransport = null
                        subchannel.closingStatusHandler = null
                    }
                    // The detached transport is kept in closingStatusHandler and a SerialTask of
                    // kind 9 wrapping this dispatcher is scheduled 5 seconds later on the sync
                    // context; its handle goes into closingTransport so a later address change can
                    // cut it short.
                    subchannel.closingStatusHandler = transportToClose
                    subchannel.closingTransport = subchannel.syncContext.schedule(
                        SerialTask(this, 9),
                        5L,
                        TimeUnit.SECONDS,
                        subchannel.scheduledExecutor
                    )
                }
            }
            // Reacts to a transport of the subchannel ending: an active transport sends the
            // subchannel to IDLE, a pending one moves to the next address or into
            // TRANSIENT_FAILURE with a reconnect; a transport matching neither changes nothing.
            20 -> {
                val stateHolder = this.argument as StateHolder
                val owner = stateHolder.owner as InternalSubchannel
                // Once the subchannel is SHUTDOWN, a late transport event is ignored.
                if (owner.stateRef.state == ConnectivityState.SHUTDOWN) {
                    return
                }
                val activeTransport = owner.activeTransport
                val expected = stateHolder.expected as ManagedTransport
                // Identity comparison, so only the exact transport object that is still active
                // counts.
                if (activeTransport === expected) {
                    owner.activeTransport = null
                    owner.addressIndex.reset()
                    InternalSubchannel.setState(owner, ConnectivityState.IDLE)
                    return
                }

                if (owner.pendingTransport === expected) {
                    val connecting = owner.stateRef.state == ConnectivityState.CONNECTING
                    android.support.v4.media.session.b_2.m(
                        owner.stateRef.state,
                        "Expected state is CONNECTING, actual state is %s",
                        connecting
                    )
                    // Advances to the next address, rolling into the next group at a group's end:
                    // with groups of sizes [2,1] at group 0, index 1, index becomes 2, which is
                    // not below 2, so group becomes 1 and index 0.
                    val position = owner.addressIndex
                    val addressGroup = position.addresses[position.group] as EquivalentAddressGroup
                    position.index = position.index + 1
                    if (position.index >= addressGroup.addresses.size) {
                        position.group = position.group + 1
                        position.index = 0
                    }

                    // group equal to the number of groups means every address has been tried.
                    if (owner.addressIndex.group < owner.addressIndex.addresses.size) {
                        // In the middle of a set of addresses
                        InternalSubchannel.startNewTransport(owner)
                    } else {
                        // All addresses failed: the pending transport is cleared and the index
                        // reset so the next attempt starts at the first address.
                        owner.pendingTransport = null
                        owner.addressIndex.reset()
                        val status = this.receiver as Status
                        // The state change and reconnect scheduling below must run inside the
                        // subchannel's sync context.
                        owner.syncContext.checkInContext()
                        android.support.v4.media.session.b_2.h(!status.isOk(), "The error status must not be OK")
                        owner.gotoState(ConnectivityStateInfo(ConnectivityState.TRANSIENT_FAILURE, status))
                        // The backoff policy is created on the first failure and kept, so
                        // consecutive failures continue one nextBackoffNanos sequence.
                        if (owner.reconnectPolicy == null) {
                            owner.reconnectPolicy = BackoffPolicy()
                        }
                        // The delay is the backoff minus time already spent connecting: a 1 s
                        // backoff with 300 ms elapsed gives 700 ms; it may be zero or negative
                        // when connecting took longer than the backoff.
                        val delayNanos = owner.reconnectPolicy!!.nextBackoffNanos() - owner.connectingTimer.elapsed()
                        owner.channelLogger.log(
                            2,
                            "TRANSIENT_FAILURE ({0}). Will reconnect after {1} ns",
                            InternalSubchannel.describeStatus(status),
                            delayNanos
                        )
                        android.support.v4.media.session.b_2.o(owner.reconnectTask == null, "previous reconnectTask is not done")
                        // The reconnect runs as ReconnectTask kind 0 on the sync context and its
                        // handle is kept in reconnectTask.
                        owner.reconnectTask = owner.syncContext.schedule(
                            ReconnectTask(owner, 0),
                            delayNanos,
                            TimeUnit.NANOSECONDS,
                            owner.scheduledExecutor
                        )
                    }
                }
            }
            // Handles a name-resolution failure: logs it, clears the selector while the resolver
            // helper is IDLE, and hands the error to the load balancer.
            21 -> {
                val channelHolder = this.argument as ChannelHolder
                val channel = channelHolder.channel
                val status = this.receiver as Status
                ManagedChannelImpl.logger.log(
                    Level.WARNING,
                    "[{0}] Failed to resolve name. status={1}",
                    arrayOf<Any?>(channel.target, status)
                )
                val manager = channel.nameResolverHelper
                if (manager.state.get() === ManagedChannelImpl.IDLE) {
                    manager.updateSelector(null)
                }

                // The channel-log line is written only on the change into resolution state 3, so
                // repeated failures log it once.
                if (channel.resolutionState != 3) {
                    channel.channelLogger.log(3, "Failed to resolve name: {0}", status)
                    channel.resolutionState = 3
                }

                // Only the helper that is still the channel's current load-balancer helper
                // forwards the error; errors reaching a replaced helper are dropped.
                if (channelHolder.helper === channel.lbHelperRef) {
                    channelHolder.helper.autoBalancer.delegate.handleNameResolutionError(status)
                }
            }
            // Applies a successful name-resolution result: chooses the effective service config
            // and selector, then passes addresses and config to the load balancer.
            22 -> {
                val channelHolder = this.argument as ChannelHolder
                val channel = channelHolder.channel
                // Results carrying a version other than the channel's current one, compared by
                // identity, are ignored.
                if (channel.version !== channelHolder.version) {
                    return
                }
                val resolutionResult = this.receiver as ResolutionResult
                val addrs = resolutionResult.addresses
                channel.channelLogger.log(
                    1,
                    "Resolved address: {0}, config={1}",
                    addrs,
                    resolutionResult.attributes
                )
                // The address-resolved line is logged only on the change into resolution state 2.
                if (channel.resolutionState != 2) {
                    channel.channelLogger.log(2, "Address resolved: {0}", addrs)
                    channel.resolutionState = 2
                }

                val parsedServiceConfigOrError = resolutionResult.serviceConfig
                val serviceConfigHolder =
                    resolutionResult.attributes.data[ServiceConfigMonitor.SERVICE_CONFIG_KEY] as ServiceConfigStateHolder?
                val selector = resolutionResult.attributes.data[ConfigSelector.KEY] as ConfigSelector?

                var parsedServiceConfig: ParsedServiceConfig? = parsedServiceConfigOrError?.config as ParsedServiceConfig?
                val pscError = parsedServiceConfigOrError?.error

                // The effective config is the empty config when service config is disabled,
                // otherwise the parsed config, the last good one after a parse error, or the empty
                // config when the resolver gave neither.
                val effectiveConfig: ParsedServiceConfig
                if (!channel.allowServiceConfig) {
                    if (parsedServiceConfig != null) {
                        channel.channelLogger.logMessage(
                            2,
                            "Service config from name resolver discarded by channel settings"
                        )
                    }
                    effectiveConfig = ManagedChannelImpl.EMPTY_SERVICE_CONFIG
                    if (selector != null) {
                        channel.channelLogger.logMessage(
                            2,
                            "Config selector from name resolver discarded by channel settings"
                        )
                    }
                    // With service config disabled, the selector comes from the empty config, and
                    // any resolver-supplied selector is discarded.
                    channel.nameResolverHelper.updateSelector(effectiveConfig.config())
                } else {
                    if (parsedServiceConfig != null) {
                        // A selector from the resolver takes precedence, and method configs in the
                        // parsed config are then not used for selection.
                        if (selector != null) {
                            channel.nameResolverHelper.updateSelector(selector)
                            if (parsedServiceConfig.config() != null) {
                                channel.channelLogger.logMessage(
                                    1,
                                    "Method configs in service config will be discarded due to presence ofconfig-selector"
                                )
                            }
                        } else {
                            channel.nameResolverHelper.updateSelector(parsedServiceConfig.config())
                        }
                    } else if (pscError != null) {
                        // A parse error before any config has been applied fails the channel,
                        // notifies the service-config monitor, and returns without touching the
                        // load balancer.
                        if (!channel.useLastGoodConfig) {
                            channel.channelLogger.logMessage(
                                2,
                                "Fallback to error due to invalid first service config without default config"
                            )
                            channelHolder.fail(pscError)
                            if (serviceConfigHolder != null) {
                                val monitor = serviceConfigHolder.holder
                                // When the given status is OK the monitor's executor is drained
                                // and then given DispatchRunnable kind 21; otherwise SerialTask
                                // kind 16 runs on the monitor's helper.
                                if (pscError.isOk()) {
                                    val helper = monitor.helper
                                    val executor = helper.executor
                                    executor.drain()
                                    executor.execute(DispatchRunnable(helper, 21))
                                    return
                                }
                                monitor.helper.execute(SerialTask(monitor, 16))
                            }
                            return
                        }
                        // After a config has been applied once, a parse error falls back to the
                        // last good config.
                        parsedServiceConfig = channel.lastGoodConfig
                    } else {
                        // Neither a config nor an error: the empty config applies and the selector
                        // is cleared.
                        parsedServiceConfig = ManagedChannelImpl.EMPTY_SERVICE_CONFIG
                        channel.nameResolverHelper.updateSelector(null)
                    }

                    val newConfig = parsedServiceConfig!!
                    // Structural equality, so an unchanged config neither logs nor republishes its
                    // routing value.
                    if (newConfig != channel.lastGoodConfig) {
                        channel.channelLogger.log(
                            2,
                            "Service config changed{0}",
                            if (newConfig === ManagedChannelImpl.EMPTY_SERVICE_CONFIG) " to empty" else ""
                        )
                        channel.lastGoodConfig = newConfig
                        channel.serviceConfigHolder.value = newConfig.routing
                    }

                    try {
                        // From here on useLastGoodConfig is true, so later parse errors take the
                        // fallback branch instead of failing the channel.
                        channel.useLastGoodConfig = true
                    } catch (e: RuntimeException) {
                        ManagedChannelImpl.logger.log(
                            Level.WARNING,
                            "[" + channel.target + "] Unexpected exception from parsing service config",
                            e
                        )
                    }
                    effectiveConfig = newConfig
                }

                val attribute = resolutionResult.attributes
                // Only the channel's current load-balancer helper passes the result to the
                // balancer.
                if (channelHolder.helper === channel.lbHelperRef) {
                    val newAttrs = TaskHolder(attribute)

                    // The config selector is not passed on to the load balancer
                    if (attribute.data.containsKey(ConfigSelector.KEY)) {
                        // The attributes are copied into a new identity map without the
                        // config-selector key and rebuilt, leaving the resolver's attributes
                        // unchanged.
                        val data = IdentityHashMap<Any?, Any?>((newAttrs.value as Attributes).data)
                        data.remove(ConfigSelector.KEY)
                        newAttrs.value = Attributes(data)
                    }

                    // Extra overrides held by the builder also drop the config-selector key.
                    val overrides = newAttrs.extra as IdentityHashMap<Any?, Any?>?
                    if (overrides != null) {
                        overrides.remove(ConfigSelector.KEY)
                    }

                    // Method configs, when present, are attached under ATTR_PREFERRED for the
                    // balancer.
                    val methodConfigs = effectiveConfig.methodConfigs
                    if (methodConfigs != null) {
                        newAttrs.set(LoadBalancer.ATTR_PREFERRED, methodConfigs)
                        newAttrs.build()
                    }

                    val build = newAttrs.build()
                    val balancer = channelHolder.helper.autoBalancer
                    val resolvedAddresses = ResolvedAddresses(addrs, build, effectiveConfig.lbConfig)
                    val helper = balancer.helper

                    // Yields the status of applying addresses: OK when the default policy is
                    // missing, otherwise whatever the delegate's acceptResolvedAddresses returns.
                    val acceptStatus: Status = run selectPolicy@{
                        var selection = resolvedAddresses.loadBalancingPolicyConfig as PolicySelection?
                        if (selection == null) {
                            var provider: LoadBalancerProvider? = null
                            try {
                                val registryHolder = balancer.policyRegistry
                                val policyName = registryHolder.defaultPolicy
                                provider = registryHolder.registry.getProvider(policyName)
                                if (provider == null) {
                                    throw PolicyException(
                                        "Trying to load '" + policyName + "' because using default policy, but it's unavailable"
                                    )
                                }
                            } catch (e: PolicyException) {
                                // A missing default provider puts the channel in TRANSIENT_FAILURE
                                // with an INTERNAL failing picker, shuts the old delegate, and
                                // replaces it with a NoopBalancer.
                                val error = Status.INTERNAL.withDescription(e.message)
                                helper.updateBalancingState(ConnectivityState.TRANSIENT_FAILURE, FailingPicker(error))
                                balancer.delegate.shutdown()
                                balancer.provider = null
                                balancer.delegate = NoopBalancer()
                                return@selectPolicy Status.OK
                            }
                            selection = PolicySelection(provider, null)
                        }

                        val currentProvider = balancer.provider
                        val newProvider = selection.provider
                        // The delegate is replaced only when no provider is set yet or the policy
                        // name differs; the same name keeps the existing delegate and hands it the
                        // new config.
                        if (currentProvider == null || newProvider.policyName() != currentProvider.policyName()) {
                            // CONNECTING with an empty picker is published before the old delegate
                            // is shut down and the new one created.
                            helper.updateBalancingState(ConnectivityState.CONNECTING, EmptyPicker())
                            balancer.delegate.shutdown()
                            balancer.provider = newProvider
                            val oldBalancer = balancer.delegate
                            balancer.delegate = newProvider.newLoadBalancer(helper)
                            helper.channel.channelLogger.log(
                                2,
                                "Load balancer changed from {0} to {1}",
                                oldBalancer.javaClass.simpleName,
                                balancer.delegate.javaClass.simpleName
                            )
                        }
                        val policyConfig = selection.config
                        if (policyConfig != null) {
                            helper.channel.channelLogger.log(1, "Load-balancing config: {0}", policyConfig)
                        }
                        // The delegate receives the selection's own config in place of the
                        // lbConfig the addresses were built with.
                        balancer.delegate.acceptResolvedAddresses(
                            ResolvedAddresses(resolvedAddresses.addresses, resolvedAddresses.attributes, policyConfig)
                        )
                    }

                    // The service-config monitor learns the outcome: OK drains its executor and
                    // then posts DispatchRunnable kind 21, any other status posts SerialTask kind
                    // 16.
                    if (serviceConfigHolder != null) {
                        val monitor = serviceConfigHolder.holder
                        if (acceptStatus.isOk()) {
                            val configHelper = monitor.helper
                            val executor = configHelper.executor
                            executor.drain()
                            executor.execute(DispatchRunnable(configHelper, 21))
                        } else {
                            monitor.helper.execute(SerialTask(monitor, 16))
                        }
                    }
                }
            }
            // Handles a subscription item: while the channel is IDLE it is queued in the pending
            // set, otherwise it is cancelled at once.
            23 -> {
                val realChannel = this.argument as RealChannel

                val isIdle = realChannel.state.get() === ManagedChannelImpl.IDLE
                val item = this.receiver as SubscriptionItem

                if (isIdle) {
                    val channel = realChannel.channel
                    // The pending set is created lazily, and listenerKey is registered with the
                    // serializer only when the set is first created.
                    if (channel.pendingSet == null) {
                        channel.pendingSet = LinkedHashSet()
                        channel.serializer.register(channel.listenerKey, true)
                    }
                    // LinkedHashSet keeps insertion order and ignores an item already queued.
                    channel.pendingSet!!.add(item)
                } else {
                    item.cancel()
                }
            }
            // Runs the deferred task first; SerialTask kind 11 for the item is posted on the
            // channel executor only after run returns, and not at all if it throws.
            24 -> {
                (this.receiver as DeferredTask).run()
                val item = this.argument as SubscriptionItem
                item.owner.channel.executor.execute(SerialTask(item, 11))
            }
            // Commits a hedged attempt: argument is the kind-26 dispatcher that posted this one,
            // whose argument is the call and receiver the scheduled-hedging holder; receiver is
            // the new attempt.
            25 -> {
                var cancelled = true
                var hedging: StateHolder? = null
                val outer = this.argument as TaskDispatcher
                synchronized((outer.argument as HedgingCall).lock) {
                    // A cancelled holder leaves the call's state untouched, and the attempt is
                    // then closed below as unneeded.
                    if (!(outer.receiver as StateHolder).cancelled) {
                        val call = outer.argument as HedgingCall
                        call.state = call.state.withAttempt(this.receiver as HedgingEvent)

                        val throttle = call.throttle
                        // A null throttle means no throttling; otherwise tokens must exceed the
                        // threshold strictly: 5 tokens over a threshold of 3 allows another hedge,
                        // 3 over 3 does not.
                        if (call.canHedge(call.state) &&
                            (throttle == null || throttle.tokenCount.get() > throttle.threshold)
                        ) {
                            hedging = StateHolder(call.lock)
                            call.scheduledHedging = hedging
                        } else {
                            var hedgingState = call.state
                            // When no further hedge is allowed the state is copied with its
                            // finalized field set to true, keeping every other field.
                            if (!hedgingState.finalized) {
                                hedgingState = HedgingState(
                                    hedgingState.attempts,
                                    hedgingState.pending,
                                    hedgingState.sent,
                                    hedgingState.committed,
                                    hedgingState.frozen,
                                    hedgingState.transparent,
                                    true,
                                    hedgingState.index
                                )
                            }
                            call.state = hedgingState
                            call.scheduledHedging = null
                        }
                        // cancelled becomes false only when the holder was live and the attempt
                        // was recorded.
                        cancelled = false
                    }
                }

                val event = this.receiver as HedgingEvent
                val call = outer.argument as HedgingCall
                // Both outcomes run outside the lock; an unneeded attempt is killed and its stream
                // closed with CANCELLED.
                if (cancelled) {
                    event.stream.kill(TaskHolder(call, event, 16, false))
                    event.stream.close(Status.CANCELLED.withDescription("Unneeded hedging"))
                } else {
                    // The new holder receives the future of the next kind-26 run, scheduled
                    // hedgingDelayNanos later with the call as argument and the holder as
                    // receiver.
                    hedging?.setFuture(
                        call.scheduledExecutor.schedule(
                            TaskDispatcher(call, hedging, 26, false),
                            call.hedgingPolicy.hedgingDelayNanos,
                            TimeUnit.NANOSECONDS
                        )
                    )
                    // The attempt is drained after the next hedge has been scheduled.
                    call.drain(event)
                }
            }
            // Creates a substream at the state's current index; when none is returned nothing
            // happens, otherwise kind 25 is posted on the call executor with this dispatcher as
            // argument.
            26 -> {
                val call = this.argument as HedgingCall
                val substream = call.createSubstream(call.state.index, false)
                if (substream != null) {
                    call.callExecutor.execute(TaskDispatcher(this, substream, 25, false))
                }
            }
            // Kinds 27 and 28 forward a request path or a frame to the master listener of the call
            // held in the TaskHolder's extra.
            27 -> {
                ((this.argument as TaskHolder).extra as HedgingCall).masterListener.onRequest(this.receiver as RequestPath)
            }
            28 -> {
                ((this.argument as TaskHolder).extra as HedgingCall).masterListener.onFrame(this.receiver as Frame)
            }
            else -> {
                // Blocks on the reference queue and keeps taking enqueued references until the
                // argument set is empty; a reference is cleared only when removing it from its
                // field succeeds.
                val queue = this.receiver as ReferenceQueue<*>
                while (!(this.argument as Set<*>).isEmpty()) {
                    try {
                        val ref = queue.remove() as com.google.mlkit.common.sdkinternal.q_2
                        if (!ref.a.remove(ref)) {
                            continue
                        }
                        // Reached only after a successful removal; a failed removal skips to the
                        // next reference without clearing.
                        ref.clear()
                    } catch (e: InterruptedException) {
                        // keep waiting while references remain
                    }
                }
            }
        }
    }
}
