/*
 * The companion parse deserializes the JSON text into StyleParser with GsonUtils, hands the result
 * to khtiju_2.khtiju and then discards it.
 */
package widgets

import androidx.compose.foundation.gestures.khtiju_2
import com.tool.commonlib.utils.GsonUtils

abstract class StyleParser {

    companion object {
        // 解析結果不保留，固定回傳 null
        fun parse(dataText: String): StyleParser? {
            khtiju_2.khtiju(GsonUtils.fromJsonClass(dataText, StyleParser::class.java))
            return null;
        }
    }

}
