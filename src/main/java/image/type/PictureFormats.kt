/*
 * Guesses an image format from an http URL. It takes the text after the last dot, and failing that
 * the text after the last slash, lowercases it, and checks it against picFormat; otherwise it
 * returns "error".
 */
package image.type

class PictureFormats {
    companion object {
         var picFormat: List<String> = ArrayList<String>().apply {
            add("png")
            add("jpeg")
            add("webp")
            add("heif")
            add("gif")
            add("bmp")
            add("jpg")
        }

         fun getType(url: String?): String {
            try {
                var UrlString: String = url ?: ""
                // 确保以http开头
                if (UrlString.startsWith("http")) {
                    // 根据URL 获取图片的格式
                    // 判断包含"."
                    if (UrlString.contains(".")) {
                        var fileType: String = UrlString.substring(UrlString.lastIndexOf("."), UrlString.length)
                        fileType = fileType.lowercase(java.util.Locale.getDefault()).replace(".", "")
                        if (isPicture(fileType)) {
                            return fileType
                        }
                    }

                    // 判断包含"/"
                    if (UrlString.contains("/")) {
                        var fileType: String = UrlString.substring(UrlString.lastIndexOf("/"), UrlString.length)
                        fileType = fileType.lowercase(java.util.Locale.getDefault()).replace("/", "")
                        if (isPicture(fileType)) {
                            return fileType
                        }
                    }
                }
            } catch (e: Exception) {
            }
            // Reached for null or non-http input, for no match, and for any exception.
            return "error"
        }

        fun isPicture(type: String):Boolean = picFormat.contains(type)

    }
}
