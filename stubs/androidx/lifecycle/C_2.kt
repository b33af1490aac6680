// Stand-in for an obfuscated androidx.lifecycle LiveData source: only carried.
package androidx.lifecycle

class C_2
