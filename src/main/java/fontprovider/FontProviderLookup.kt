package fontprovider

import android.content.Context
import android.content.Intent
import emojitext.FontMetadataLoader

class FontConfig(val loader: FontMetadataLoader)

object FontProviderLookup {
    /** A loader for the emoji font of the first provider that answers the emoji font action, or null when none does. */
    fun lookup(context: Context): FontConfig? {
        val provider = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).firstOrNull()?.providerInfo ?: return null
        return FontConfig(FontMetadataLoader(context, provider.authority, "emojicompat-emoji-font"))
    }
}
