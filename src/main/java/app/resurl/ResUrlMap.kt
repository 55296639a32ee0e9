/*
 * Copies a loosely typed map into a String-to-String HashMap.
 */
package app.resurl

class ResUrlMap(val resUrlMap: HashMap<String,String> = HashMap()){
    companion object ResUrlMapFactory{

        fun fromJson(json:Map<*,*>):ResUrlMap{
            val result = ResUrlMap()

            for ((key,value) in json.entries){
                // Entries with a non-String key or value are dropped, so {"a":"x","b":1} keeps
                // only "a".
                if(value is String && key is String){
                    result.resUrlMap[key] = value
                }
            }

            return result
         }
    }
}
