/*
 * Enumerates the two state keys: camera state and zoom state.
 */
package pigeon

enum class StateKey { CAMERA_STATE, ZOOM_STATE }
