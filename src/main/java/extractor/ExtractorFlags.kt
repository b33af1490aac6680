package extractor

object ExtractorFlags {
    val extractorOrder: Int = 0
}
