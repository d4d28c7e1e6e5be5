package com.minevel.internal.push

/** How push tokens are got: from the SDK's own Firebase app, or the app's default one. */
internal class PushConfig private constructor(val useMinevelFcm: Boolean) {
    class Builder {
        private var useMinevelFcm = false

        fun useMinevelFcm(value: Boolean) = apply { useMinevelFcm = value }

        fun build() = PushConfig(useMinevelFcm)
    }
}
