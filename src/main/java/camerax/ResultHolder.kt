package camerax

/** CameraX callers settle the same one-reply holder as the rest of the library. */
typealias ResultHolder = results.ResultHolder
