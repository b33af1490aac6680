// Stand-in for media3's MIDI extension extractor: only its public no-arg constructor is looked up.
package androidx.media3.decoder.midi

import extractor.MediaExtractor

class MidiExtractor : MediaExtractor
