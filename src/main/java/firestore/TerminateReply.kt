/*
 * Declares a FirestoreReply subclass that adds no members of its own.
 */
package firestore

import firestoreplugin.FirestoreReply
import io.flutter.plugin.common.BasicMessageChannel

class TerminateReply(reply: BasicMessageChannel.Reply<Any?>) : FirestoreReply(reply)
