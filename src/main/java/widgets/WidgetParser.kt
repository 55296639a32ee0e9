/*
 * The companion parse deserializes the JSON text into WidgetParser with GsonUtils, hands the
 * result to khtiju_2.khtiju and then discards it.
 */
package widgets

import androidx.compose.foundation.gestures.khtiju_2
import com.tool.commonlib.utils.GsonUtils

abstract class WidgetParser {

    companion object {
        // 解析結果不保留，固定回傳 null
        fun parse(dataText: String): WidgetParser? {
            khtiju_2.khtiju(GsonUtils.fromJsonClass(dataText, WidgetParser::class.java))
            return null
        }
    }

}
