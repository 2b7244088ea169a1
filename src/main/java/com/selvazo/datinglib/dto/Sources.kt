/*
 * Carries only the MP4 variant of a video's sources for UploadDTO.Video.
 */
package com.selvazo.datinglib.dto

class Sources (
        val mp4: VideoType.Mp4
)
