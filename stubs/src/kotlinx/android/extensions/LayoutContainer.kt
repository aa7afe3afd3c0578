// Stand-in for the old Kotlin Android Extensions plugin's LayoutContainer (the plugin cannot run in this build):
// a holder of the view its synthetic properties are looked up in.
package kotlinx.android.extensions

import android.view.View

interface LayoutContainer {
    val containerView: View?
}
