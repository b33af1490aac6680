/*
 * Declares an empty interface for media extractors, with no members.
 */
package extractor

interface MediaExtractor
