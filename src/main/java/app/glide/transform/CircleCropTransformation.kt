package app.glide.transform

import com.bumptech.glide.load.resource.bitmap.CircleCrop

class CircleCropTransformation : CircleCrop()
