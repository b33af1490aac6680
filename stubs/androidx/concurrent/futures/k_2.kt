// Stand-in for an obfuscated concurrent-futures completer class; it is only passed on.
package androidx.concurrent.futures

class k_2<T>
