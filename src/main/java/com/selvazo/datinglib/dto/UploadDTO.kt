/*
 * Models uploaded media as a closed set of shapes: photos seen by moderators, videos with their
 * MP4 source, and draft uploads. Photo and DraftUpload turn their relative paths into full image
 * URLs through the URI helper each time those properties are read, so nothing is cached.
 */
package com.selvazo.datinglib.dto

import com.selvazo.datinglib.api.URIBuildHelper

sealed class UploadDTO {

    class Photo(
            val id: Int,
            val filename: String,
            val path: String,
            val thumb: String,
            val user_id: String,
            val view_moderator: Int
    ) : UploadDTO() {

        val thumbUri: String
            get() = URIBuildHelper.getInstance().createImageUrl(thumb)

        /**
         * Joins with a slash, so path "a" and filename "b.jpg" become "a/b.jpg" before the URL is
         * built.
         */
        val photoUri: String
            get() = URIBuildHelper.getInstance().createImageUrl("$path/$filename")

        override fun toString(): String {
            return "Photo(id=$id, filename='$filename', path='$path', thumb='$thumb', user_id='$user_id', view_moderator=$view_moderator" + "thumbUri=$thumbUri)"
        }


    }

    class Video(
            val id: Int,
            val filename: String,
            val poster: String,
            val width: Int,
            val status: Int,
            val source: Sources,
            val view_moderator: Int
    ) : UploadDTO() {

        override fun toString(): String {
            return "Video(id=$id, filename='$filename', poster='$poster', width=$width, status=$status, source=$source, view_moderator=$view_moderator)"
        }

    }

    class DraftUpload(
            val id: Int,
            val filename: String,
            val path: String,
            val thumb: String
    ) : UploadDTO() {

        override fun toString(): String {
            return "DraftUpload(id=$id, filename='$filename', path='$path', thumb='$thumb')"
        }

        /**
         * Joins with no separator, so path must already end with one; path "a/" and filename
         * "b.jpg" give "a/b.jpg".
         */
        val fileUri: String
            get() = URIBuildHelper.getInstance().createImageUrl("${path}$filename")
        val thumbUri: String
            get() = URIBuildHelper.getInstance().createImageUrl(thumb)

    }

}
