/*
 * Parses a JSON reply into a numeric status and an optional message using Gson with default
 * settings.
 */
package com.belrito.zsdk.model.v2.response

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GeneralEncodedResponseV2 {

    @Expose
    @SerializedName("status")
    var status: Int = 0

    @Expose
    @SerializedName("message")
    var message: String? = null


    companion object {
        /**
         * The text is trimmed before parsing; a key missing from the JSON leaves status at 0 and
         * message null.
         */
        fun parse(json: String): GeneralEncodedResponseV2 {
            val builder = GsonBuilder()
            val gson = builder.create()
            return gson.fromJson(json.trim(), GeneralEncodedResponseV2::class.java)
        }

    }
}
