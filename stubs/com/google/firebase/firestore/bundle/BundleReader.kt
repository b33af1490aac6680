// Stand-in for Firestore's BundleReader (reads a data bundle); it is only passed on.
package com.google.firebase.firestore.bundle

class BundleReader
