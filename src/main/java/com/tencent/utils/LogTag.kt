/*
 * The log tags LogUtil can write under; ad adapters use ADS.
 */
package com.tencent.utils

enum class LogTag {
    ADS
}
