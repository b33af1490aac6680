/*
 * Holds the EventCollector it was built with and has no behavior.
 */
package playback

import analytics.EventCollector

class PlaybackController(val collector: EventCollector)
