package video

import player.Player

/** The player's listener for its renderers. */
class ComponentListener(val player: Player)
