/*
 * A Glide transcoder that records a decoded SVG into a Picture and wraps it in a PictureDrawable,
 * returned as a SimpleResource. The options argument is not used.
 */
package svg

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG

internal class SvgToPictureTranscoder: ResourceTranscoder<SVG, PictureDrawable> {
    public override fun transcode(
        toTranscode: Resource<SVG>,
        options: Options
    ): Resource<PictureDrawable> {
        val svg = toTranscode.get()
        val picture = svg.renderToPicture()
        val drawable = PictureDrawable(picture)
        return SimpleResource(drawable)
    }
}
