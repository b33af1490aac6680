// Stand-in for the file picker plugin's MethodResultWrapper (a Flutter result reply): records the calls made on it.
package com.mr.flutter.plugin.filepicker

class MethodResultWrapper {
    var calls = 0

    companion object {
        @JvmStatic fun b(wrapper: MethodResultWrapper) { wrapper.calls++ }
    }
}
