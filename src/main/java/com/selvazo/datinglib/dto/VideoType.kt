/*
 * Lists the video encodings a source entry can have, each with the same three string fields;
 * Sources uses only Mp4.
 */
package com.selvazo.datinglib.dto

sealed class VideoType {
    class Webm(
            val src: String,
            val src_base: String,
            val type: String
    ) : VideoType()

    class Mp4(
            val src: String,
            val src_base: String,
            val type: String
    ) : VideoType()

    class Flv(
            val src: String,
            val src_base: String,
            val type: String
    ) : VideoType()

}
