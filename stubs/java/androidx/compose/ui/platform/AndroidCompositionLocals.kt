// Stands in for compose-ui's Android composition locals; the host's composer provides LocalView.
@file:JvmName("AndroidCompositionLocals_androidKt")

package androidx.compose.ui.platform

import unnamed.LocalKey

@JvmField
val LocalView = LocalKey { error("CompositionLocal LocalView not present") }

@JvmField
val LocalContext = LocalKey { error("CompositionLocal LocalContext not present") }
