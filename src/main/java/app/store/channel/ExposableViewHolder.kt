/*
 * Wraps an ExposableBinding and passes its expose view as the exposure target.
 */
package app.store.channel

import app.view.binding.ExposableBinding
import com.torbedor.base.ExposeViewHolder

class ExposableViewHolder(val viewBinding: ExposableBinding) : ExposeViewHolder(viewBinding.root, viewBinding.expose)
