// Stand-in for Tika's Metadata (a document's metadata); it is only passed on.
package org.apache.tika.metadata

class Metadata
